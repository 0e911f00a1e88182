/*
 * Lets the user create a new album, or edit the one passed in the "intent_user_album" extra, and
 * upload it. onCreate picks the mode from that extra, builds the create, edit and photo
 * presenters, caps the title and description lengths, and in edit mode fills the form from the
 * album. Tapping the image opens a bottom menu that starts a gallery pick or a camera capture
 * through the photo presenter. The chosen picture comes back through onActivityResult and
 * showPhoto, and showPhoto keeps its path for upload. Upload routes to the create or edit
 * presenter, whose start, finish, error and success callbacks toggle mIsExecute, show a progress
 * dialog, play a head banner and post a UserAlbumEvent on EventBus before closing.
 */
package com.fendevel.qmtt.core.activity.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.fendevel.qmtt.core.event.UserAlbumEvent;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.presenter.album.CreateUserAlbumPresenter;
import com.fendevel.qmtt.core.presenter.album.EditUserAlbumPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.core.view.album.ICreateUserAlbumView;
import com.fendevel.qmtt.core.view.album.IEditUserAlbumView;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 创建用户专辑页面
 */
@ContentView(R.layout.activity_user_album_create)
public class UserAlbumCreateActivity extends BaseActivity implements ICreateUserAlbumView, ISelectPhotoView, HeadView.OnAnimationCallback, IEditUserAlbumView {

    @ViewInject(R.id.user_create_album_head)
    private HeadView mHead;
    @ViewInject(R.id.user_create_album_upload_tv)
    private TextView mUploadTv;
    @ViewInject(R.id.user_create_album_img_sdv)
    private NetImageView mImgSdv;
    @ViewInject(R.id.user_create_album_title_et)
    private EditText mTitleEt;
    @ViewInject(R.id.user_create_album_title_limit_tv)
    private TextView mTitleLimitTv;
    @ViewInject(R.id.user_create_album_desc_et)
    private EditText mDescEt;
    @ViewInject(R.id.user_create_album_desc_limit_tv)
    private TextView mDescLimitTv;

    /**
     * Set by both start callbacks and cleared by both finish callbacks, so onUploadClick ignores
     * taps while a request is running.
     */
    private boolean mIsExecute;
    //创建专辑
    private CreateUserAlbumPresenter mCreatePresenter;
    //编辑专辑
    private EditUserAlbumPresenter mEditPresenter;
    //选择图片
    private SelectPhotoPresenter mPhotoPresenter;
    //专辑
    private UserAlbum mUserAlbum;
    //进度条
    private ProgressDialog mProgressDialog;
    //图片路径
    private String mAlbumImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields, which stay null until this call, so it has to run before
        // any view below is touched.
        x.view().inject(this);
        setHeadAnimCallBack(mHead);
        // The extra's presence decides the mode for the whole screen: present means edit, and
        // absent leaves mUserAlbum null, which means create.
        if (getIntent().hasExtra("intent_user_album")) {
            mUserAlbum = getIntent().getParcelableExtra("intent_user_album");
        }
        mCreatePresenter = new CreateUserAlbumPresenter(this);
        mEditPresenter = new EditUserAlbumPresenter(this);
        mPhotoPresenter = new SelectPhotoPresenter(this);

        mTitleEt.requestFocus();

        mTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the programmatic setText calls made by
                // refreshView and by the truncation below.
                int len = s.length();
                mTitleLimitTv.setText(String.valueOf(len));
                mTitleLimitTv.setTextColor(len > 50 ? getResources().getColor(R.color.pink) : getResources().getColor(R.color.black_8e8e93));
                // Example: pasting 60 characters makes len 60, so the counter briefly shows 60 in
                // pink. The text is then trimmed, cut to its first 50 characters and set again,
                // which re-enters this method with len 50. That call resets the counter to 50 in
                // the normal colour without truncating, so there is no loop. Trimming also removes
                // leading spaces.
                if (len > 50) {
                    String title = mTitleEt.getText().toString().trim();
                    mTitleEt.setText(title.substring(0, Math.min(50, title.length())));
                    // setText moves the cursor to the start, so it is put back at the end of the
                    // shortened text.
                    mTitleEt.setSelection(mTitleEt.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mDescEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                mDescLimitTv.setText(String.valueOf(len));
                mDescLimitTv.setTextColor(len > 500 ? getResources().getColor(R.color.pink) : getResources().getColor(R.color.black_8e8e93));
                // Same scheme as the title with a 500-character cap. Setting the trimmed, cut text
                // re-enters this watcher, and that call fixes the counter.
                if (len > 500) {
                    String desc = mDescEt.getText().toString().trim();
                    mDescEt.setText(desc.substring(0, Math.min(500, desc.length())));
                    mDescEt.setSelection(mDescEt.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refreshView();
    }

    /**
     * 刷新
     */
    private void refreshView() {
        // Changes nothing in create mode. In edit mode the setText calls also fire the watchers,
        // so both counters show the loaded lengths.
        if (mUserAlbum != null) {
            mImgSdv.setImageURI(mUserAlbum.getAlbumImg());
            mTitleEt.setText(mUserAlbum.getAlbumName());
            mDescEt.setText(mUserAlbum.getAlbumDesc());
            mUploadTv.setText("保存修改");
            //设置标题
            mHead.setTitleText("编辑专辑");
        }
    }

    /**
     * Builds a new bottom menu on each tap. The first item picks from the gallery, the second
     * takes a photo and cancel only dismisses, and each item closes the menu after acting.
     */
    @Event(R.id.user_create_album_img_sdv)
    private void onPhototClick(View view) {
        //菜单
        final BottomMenu mMenu = new BottomMenu(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        //设置菜单内容
        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.pickPhoto(UserAlbumCreateActivity.this);
                mMenu.dismiss();
            }
        });
        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.takePhoto(UserAlbumCreateActivity.this);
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
        // These window changes come after show(): the decor padding is removed and the width is
        // set to the screen width so the menu spans the full bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
    }

    @Event(R.id.user_create_album_upload_tv)
    private void onUploadClick(View view) {
        if (!mIsExecute) {
            // A null album means create mode, so the create presenter gets the typed text and the
            // picked image path.
            if (mUserAlbum == null) {
                mCreatePresenter.createAlbum(mTitleEt.getText().toString(), mDescEt.getText().toString(), mAlbumImgPath, this);
            } else {
                // In edit mode the image is re-uploaded only when a picked file exists at
                // mAlbumImgPath. Otherwise the three-argument overload sends just the id, title
                // and description.
                if (FileUtils.isFileExists(mAlbumImgPath)) {
                    mEditPresenter.editAlbum(mUserAlbum.getAlbumId(), mTitleEt.getText().toString(), mDescEt.getText().toString(), mAlbumImgPath);
                    return;
                }
                mEditPresenter.editAlbum(mUserAlbum.getAlbumId(), mTitleEt.getText().toString(), mDescEt.getText().toString());
            }
        }
    }

    @Override
    public void onCreateAlbumStart() {
        mIsExecute = true;
        // A new dialog is built only when none is showing, so repeated start callbacks don't stack
        // dialogs. Its text is chosen by whether an album was passed in.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(this, mUserAlbum == null ? "正在创建专辑，请稍候..." : "正在修改专辑，请稍候...");
            mProgressDialog.show();
        }
    }

    @Override
    public void onCreateAlbumFinish() {
        mIsExecute = false;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCreateAlbumError(String desc) {
        // No animation callback is set here, so after a failure the screen stays open for another
        // attempt.
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, desc);
    }

    @Override
    public void onCreateAlbumSuccess(UserAlbum album) {
        // Keeps the server's album so listeners get it in the event, and sets the animation
        // callback only now so that onAnimationEnd closes the screen after success only.
        mUserAlbum = album;
        mHead.setOnAnimationCallback(this);
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, "创建专辑成功");
        EventBus.getDefault().post(new UserAlbumEvent(UserAlbumEvent.EVENT_ADD, mUserAlbum));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, from the gallery or from the camera, goes to the photo presenter. That
        // presenter was given this view when it was built, and showPhoto is the view callback for
        // the chosen image.
        mPhotoPresenter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void showPhoto(Uri uri) {
        // This path is what onUploadClick checks with isFileExists and sends to the presenters.
        mAlbumImgPath = uri.getPath();
        mImgSdv.setImageURI(uri);
    }

    @Override
    public void onAnimationEnd() {
        if (mUserAlbum != null) {
            Intent intent = new Intent();
            intent.putExtra("intent_user_album", mUserAlbum);

        }
        // Runs once the success banner animation ends, because the callback is only set in the two
        // success handlers.
        this.finish();
    }

    @Override
    public void onEditAlbumStart() {
        mIsExecute = true;
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            // In edit mode this dialog text is used. onCreateAlbumStart has its own wording for
            // the same case.
            mProgressDialog = new ProgressDialog(this, "正在修改专辑信息，请稍候...");
            mProgressDialog.show();
        }
    }

    @Override
    public void onEditAlbumFinish() {
        mIsExecute = false;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onEditAlbumError(String desc) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, desc);
    }

    @Override
    public void onEditAlbumSuccess() {
        mHead.setOnAnimationCallback(this);
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, "操作专辑成功");
        // UserAlbumSongsActivity handles EVENT_MODIFY by reloading its first page from the view
        // model, so it re-fetches the edited data instead of reading this object.
        EventBus.getDefault().post(new UserAlbumEvent(UserAlbumEvent.EVENT_MODIFY, mUserAlbum));
    }
}
