/*
 * Lets the user enter a playlist name and either creates a new playlist or renames one passed in
 * under the "intent_folder" extra. That extra sets the mode. A rename writes the new name to the
 * local folder, pushes it to the server when a user is signed in, returns the updated folder in
 * the result intent and closes at once. A create checks that the name is unique, saves the folder
 * locally, then waits for the server's categoryId, writes it into the stored folder found by name,
 * and only then closes with RESULT_OK. Both paths trim the input and cap it at 20 characters.
 */
package com.fendevel.qmtt.main.activity.folder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置、修改歌单名称Activity
 */
@ContentView(R.layout.activity_folder_new)
public class QTFolderCreateActivity extends QTBaseActivity implements TextWatcher {

    /** 标题View **/
    @ViewInject(R.id.folder_new_head)
    private QTHeadView mHead;
    /** 名称输入框View **/
    @ViewInject(R.id.folder_name_et)
    private EditText mNameEt;
    /** 名称字数View **/
    @ViewInject(R.id.folder_name_limit_tv)
    private TextView mLimitTv;

    /** 重命名的歌单对象，仅重命名歌单时有效 **/
    private QTFolder mRenameFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mHead.getLeftTextView().setText(getString(R.string.cancel));
        mHead.getLeftTextView().setVisibility(View.VISIBLE);
        mHead.getRightTextView().setText(getString(R.string.complete));
        mNameEt.addTextChangedListener(this);

        // A folder in the intent puts the screen in rename mode; without it the screen creates a
        // new playlist.
        if (getIntent().hasExtra("intent_folder")) {
            mRenameFolder = getIntent().getParcelableExtra("intent_folder");
            // Setting the text fires afterTextChanged, so the counter starts at the existing
            // name's length.
            mNameEt.setText(mRenameFolder.getFolderName());
        }
    }

    /**
     * 点击取消按钮
     */
    @Event(R.id.head_left_tv)
    private void onCancelClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 点击完成按钮
     */
    @Event(R.id.head_right_tv)
    private void onCompleteClick(View v) {
        // A null rename folder means create mode.
        if (mRenameFolder == null) {
            if (canCreate()) {
                createNewFolder();
            }
        } else {
            if (canRename()) {
                rename();

                // The rename path does not wait for the server; the locally updated folder goes
                // back to the caller straight away.
                Intent intent = new Intent();
                intent.putExtra("intent_folder", mRenameFolder);
                setResult(RESULT_OK, intent);

                finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        int length = editable.length();
        // Counts the untrimmed text, e.g. "  ab" shows 4/20 although validation sees only 2
        // characters.
        mLimitTv.setText(length + "/20");
    }

    /**
     * 重命名歌单
     */
    private void rename() {
        // Only the name changes; the folder keeps its id, which the server update below uses to
        // find it.
        String folderName = mNameEt.getText().toString().trim();
        mRenameFolder.setFolderName(folderName);
        QTDbManager.getInstance().saveFolder(mRenameFolder, null);

        QTUser user = HelpTools.getUser();
        if (user != null) {
            QTHttpUtils.updateFolder(user.getUserLongId(), folderName, mRenameFolder.getFolderId(), null);
        }
    }

    /**
     * 创建新歌单
     */
    private void createNewFolder() {
        QTUser user = HelpTools.getUser();
        // With no signed-in user nothing is saved and the screen stays open.
        if (user == null) {
            return;
        }
        final String folderName = mNameEt.getText().toString().trim();
        final QTFolder folder = new QTFolder();
        folder.setFolderName(folderName);
        // Saved locally before the server answers; the server's id is written in later by
        // onResponse.
        QTDbManager.getInstance().saveFolder(folder, null);
        QTHttpUtils.addFolder(user.getUserLongId(), folder.getFolderName(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_bg_color,
                        getResources().getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The screen closes only when data.categoryId is present; otherwise the folder
                    // stays stored locally without the server's id and no message is shown.
                    if (!jsonObject.isNull("data")) {
                        JSONObject cJson = jsonObject.getJSONObject("data");
                        if (!cJson.isNull("categoryId")) {
                            int folderId = cJson.getInt("categoryId");
                            // Found again by name, which canCreate has already checked is not used
                            // by another folder.
                            QTFolder f = QTDbManager.getInstance().getFolderByName(folderName);
                            f.setFolderId(folderId);
                            QTDbManager.getInstance().saveFolder(f, null);

                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed shows the same network error banner as a
                    // failed request.
                    e.printStackTrace();
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_bg_color,
                            getResources().getString(R.string.net_error));
                }
            }
        });
    }

    /**
     * 检测是否可以创建歌单
     *
     * @return 歌单名称可用：true        歌单名称不可用：false
     */
    private boolean canCreate() {
        String name = mNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                    getResources().getString(R.string.create_playlist_failure_empty));
        } else if (name.length() > 20) {
            // The message is given the excess length, e.g. a 23-character name formats it with
            // "3".
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                    String.format(getResources().getString(R.string.create_playlist_failure_count),
                            String.valueOf(name.length() - 20)));
        } else if (QTDbManager.getInstance().getFolderByName(name) != null) {
            // Rejects a name that already exists locally.
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                    getResources().getString(R.string.create_playlist_failure_exists));
        } else {
            return true;
        }

        return false;
    }

    /**
     * Same checks as canCreate but with no duplicate-name check, so a rename may keep its own name
     * or reuse another folder's name.
     */
    private boolean canRename() {
        String name = mNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                    getResources().getString(R.string.create_playlist_failure_empty));
        } else if (name.length() > 20) {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                    String.format(getResources().getString(R.string.create_playlist_failure_count),
                            String.valueOf(name.length() - 20)));
        } else {
            return true;
        }

        return false;
    }
}
