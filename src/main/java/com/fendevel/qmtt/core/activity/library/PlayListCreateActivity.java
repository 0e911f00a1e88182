/*
 * Creates a new playlist or, when the launching intent carries a Folder under "intent_folder",
 * edits that folder's name and cover. The name field is held to 50 characters with a live counter.
 * The cover comes from the gallery or camera through SelectPhotoPresenter, which reports back
 * through showPhoto and sets mPath. Submitting asks PlayListViewModel to create or edit. This
 * activity observes both result streams itself, and onChanged drives the progress dialog, the busy
 * flag and the header animations. On success, the end of the header animation posts a
 * PlayListEvent on EventBus and closes the screen.
 */
package com.fendevel.qmtt.core.activity.library;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.event.PlayListEvent;
import com.fendevel.qmtt.core.model.PlayListViewModel;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 创建听单或编辑听单信息
 */

@ContentView(R.layout.activity_user_playlist_create)
public class PlayListCreateActivity extends BaseActivity implements TextWatcher, ISelectPhotoView, HeadView.OnAnimationCallback,
        Observer<ResultData<Object>> {
    @ViewInject(R.id.user_create_playlist_head)
    private HeadView mHead;
    @ViewInject(R.id.user_create_playlist_img_sdv)
    private NetImageView mImgSdv;
    @ViewInject(R.id.user_create_playlist_title_et)
    private EditText mNameEt;
    @ViewInject(R.id.user_create_playlist_title_limit_tv)
    private TextView mLimitTv;
    @ViewInject(R.id.user_create_playlist_upload_tv)
    private TextView mSubmitTv;

    /**
     * Obtained from ViewModelProviders, so it is scoped to this activity and its LiveData
     * observers are lifecycle-bound.
     */
    private PlayListViewModel mViewModel;
    private ProgressDialog mProgressDialog;

    /**
     * True between a START and a FINISH result; while set, onSubmitClick ignores taps so only one
     * request runs at a time.
     */
    private boolean mIsExecute;
    /**
     * Null means create mode, non-null means edit mode; this choice sets the title, which
     * view-model call is made, the dialog text, the success message and the event type.
     */
    private Folder mFolder;
    /**
     * Local path of the picked cover, or null when no photo was chosen; it is passed to the view
     * model as is in both modes.
     */
    private String mPath;
    private SelectPhotoPresenter mPhotoPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run first: the @ViewInject fields stay null until here, and the next
        // lines already use mNameEt and mHead.
        x.view().inject(this);

        if (getIntent().hasExtra("intent_folder")) {
            mFolder = getIntent().getParcelableExtra("intent_folder");
        }

        mViewModel = ViewModelProviders.of(this).get(PlayListViewModel.class);
        mPhotoPresenter = new SelectPhotoPresenter(this);
        mNameEt.addTextChangedListener(this);
        mNameEt.requestFocus();

        addObserve();
        refresh();
    }

    private void refresh() {
        if (mFolder != null) {
            mHead.setTitleText("编辑听单");
            mImgSdv.setImageURI(mFolder.getFolderImg());
            mNameEt.setText(mFolder.getFolderName());
            mSubmitTv.setText(getResources().getString(R.string.edit_playlist));
        }
    }

    private void addObserve() {
        // Both streams share one observer; onChanged tells create from edit by mFolder, not by
        // which stream fired.
        mViewModel.getCreatePlayList().observe(this, this);
        mViewModel.getEditPlayList().observe(this, this);
    }

    /**
     * 选择封面
     *
     * @param view
     */
    @Event(R.id.user_create_playlist_remark_action_iv)
    private void onPhotoClick(View view) {
        final BottomMenu mMenu = new BottomMenu(PlayListCreateActivity.this);
        LayoutInflater mInflater = LayoutInflater.from(PlayListCreateActivity.this);

        // The no-title feature must be requested before setContentView, or the dialog window
        // rejects it.
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);

        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相册
                mPhotoPresenter.pickPhoto(PlayListCreateActivity.this);
                mMenu.dismiss();
            }
        });
        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 照相
                mPhotoPresenter.takePhoto(PlayListCreateActivity.this);
                mMenu.dismiss();
            }
        });
        mMenu.setCancelMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
            }
        });

        mMenu.setMenuEnabled(true, true, false, false);
        mMenu.show();

        // Set Params
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
    }

    /**
     * 创建编辑听单
     *
     * @param view
     */
    @Event(R.id.user_create_playlist_upload_tv)
    private void onSubmitClick(View view) {
        if (!mIsExecute) {
            if (mFolder == null) {
                // The name is trimmed before sending; an empty name is not blocked here and is
                // left to the view model.
                mViewModel.createPlayList(mNameEt.getText().toString().trim(), mPath);
            } else {
                mViewModel.editPlayList(mNameEt.getText().toString().trim(), mFolder.getFolderId(), mPath);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        mLimitTv.setText(String.valueOf(length));
        // Example: pasting text to reach 53 characters briefly shows 53, then the field is
        // replaced by at most the first 50 trimmed characters. That setText fires onTextChanged
        // again with length 50 or less, which resets the counter and ends the recursion. The
        // cursor is then moved to the end.
        if (length > 50) {
            String name = mNameEt.getText().toString().trim();
            mNameEt.setText(name.substring(0, Math.min(50, name.length())));
            mNameEt.setSelection(mNameEt.getText().toString().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter matches the request codes it started and calls showPhoto when an image is
        // returned.
        mPhotoPresenter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void showPhoto(Uri mUri) {
        // Only the path part of the URI is kept for upload, while the full URI is used for the
        // preview.
        mPath = mUri.getPath();
        mImgSdv.setImageURI(mUri);
    }

    @Override
    public void onAnimationEnd() {
        // The event type mirrors the mode so listeners can refresh, and finish() waits for the
        // animation so the success message is seen.
        EventBus.getDefault().post(new PlayListEvent(mFolder == null ? PlayListEvent.EVENT_CREATE : PlayListEvent.EVENT_MODIFY, null));
        finish();
    }

    @Override
    public void onChanged(@Nullable ResultData<Object> objectResultData) {
        // START and FINISH bracket each request; ERROR only animates the header, leaving the
        // screen open for a retry.
        switch (objectResultData.getNetStatus()) {
            case START:
                mIsExecute = true;

                // Skips creating a second dialog if START arrives while one is already showing.
                if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                    mProgressDialog = new ProgressDialog(this, mFolder == null ? "正在创建听单，请稍候..." : "正在修改听单信息，请稍候...");
                    mProgressDialog.show();
                }

                break;
            case FINISH:
                mIsExecute = false;

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                break;
            case ERROR:
                mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg
                        , objectResultData.getDescription());
                break;
            case SUCCESS:
                // The callback is attached only on success, so failure animations played before it
                // do not close the activity.
                mHead.setOnAnimationCallback(this);

                if (mFolder == null) {
                    mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, "创建听单成功");
                } else {
                    mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, "修改听单信息成功");
                }
                break;
        }
    }
}
