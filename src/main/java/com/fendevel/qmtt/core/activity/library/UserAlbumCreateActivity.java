/*
 * A form that creates a new user album, or edits the one passed in the "intent_user_album" extra.
 * It has a cover image, a title capped at 50 characters and a description capped at 500. The cover
 * comes from the gallery or camera through SelectPhotoPresenter, and showPhoto stores and displays
 * the image it is given. The upload button calls the view model's create or edit method, and
 * mCreateObs turns the request's START, FINISH, ERROR and SUCCESS states into a progress dialog, a
 * guard flag, error messages and a success animation. On success a UserAlbumEvent is posted, and
 * the page closes when the animation ends.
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
import com.fendevel.qmtt.core.event.UserAlbumEvent;
import com.fendevel.qmtt.core.model.UserAlbumViewModel;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的专辑创建、编辑页面
 */

@ContentView(R.layout.activity_user_album_create)
public class UserAlbumCreateActivity extends BaseActivity implements ISelectPhotoView, HeadView.OnAnimationCallback {

    /**
     * 头部
     */
    @ViewInject(R.id.user_create_album_head)
    private HeadView mHead;

    /**
     * 相册图片
     */
    @ViewInject(R.id.user_create_album_img_sdv)
    private NetImageView mImgSdv;

    /**
     * 相册名称输入框
     */
    @ViewInject(R.id.user_create_album_title_et)
    private EditText mTitleEt;

    /**
     * 相册名称字数限制
     */
    @ViewInject(R.id.user_create_album_title_limit_tv)
    private TextView mTitleLimitTv;

    /**
     * 相册描述输入框
     */
    @ViewInject(R.id.user_create_album_desc_et)
    private EditText mDescEt;

    /**
     * 相册描述字数限制
     */
    @ViewInject(R.id.user_create_album_desc_limit_tv)
    private TextView mDescLimitTv;

    /**
     * 上传按钮
     */
    @ViewInject(R.id.user_create_album_upload_tv)
    private TextView mUploadTv;

    /**
     * 创建相册加载对话框
     */
    private ProgressDialog mProgressDialog;

    /**
     * 编辑状态下相册对象
     */
    private UserAlbum mUserAlbum;

    /**
     * 提交相册控制标志是否已经执行
     */
    private boolean mIsExecute;

    /**
     * 相册图片本地路径
     */
    private String mAlbumImgPath;

    /**
     * Built with this activity as its view. It starts the gallery and camera requests and receives
     * their results from onActivityResult.
     */
    private SelectPhotoPresenter mPhotoPresenter;
    private UserAlbumViewModel mUserViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);

        // Whether this extra is present decides the mode. With it, the page edits that album.
        // Without it, mUserAlbum stays null and the page creates a new one.
        if (getIntent().hasExtra("intent_user_album")) {
            mUserAlbum = getIntent().getParcelableExtra("intent_user_album");
        }

        mUserViewModel = ViewModelProviders.of(this).get(UserAlbumViewModel.class);
        // mCreateObs is set by a field initializer, so it already exists when onCreate registers
        // it here.
        mUserViewModel.getAlbumCtrlFlag().observe(this, mCreateObs);

        mPhotoPresenter = new SelectPhotoPresenter(this);

        mTitleEt.requestFocus();
        mTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: pasting text that brings the title to 53 characters first shows 53 in
                // pink. The cut below then sets 50 characters, which fires this watcher again with
                // 50 and turns the counter back to grey.
                int len = s.length();
                mTitleLimitTv.setText(String.valueOf(len));
                mTitleLimitTv.setTextColor(len > 50 ? getResources().getColor(R.color.pink) : getResources().getColor(R.color.black_8e8e93));
                if (len > 50) {
                    // The text is trimmed before the cut, so leading whitespace is dropped. If
                    // trimming leaves fewer than 50 characters, the trimmed text is kept whole.
                    String title = mTitleEt.getText().toString().trim();
                    // setText calls this watcher again. The new length is at most 50, so the
                    // nested call skips this branch and the re-entry stops after one level.
                    mTitleEt.setText(title.substring(0, Math.min(50, title.length())));
                    // The cursor is moved to the end of the shortened text so typing can continue
                    // there.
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
                // Uses the same scheme as the title with a 500-character cap. A trimmed result
                // shorter than 500 is kept whole in the same way.
                int len = s.length();
                mDescLimitTv.setText(String.valueOf(len));
                mDescLimitTv.setTextColor(len > 500 ? getResources().getColor(R.color.pink) : getResources().getColor(R.color.black_8e8e93));
                // Re-entry works as for the title. The cut text is at most 500 characters, so the
                // nested call does not cut again.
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
     * Runs only in edit mode. It fills the form from the album and relabels the button and the
     * header. Setting the texts also runs the watchers, so the counters show the loaded lengths.
     */
    private void refreshView() {
        if (mUserAlbum != null) {
            mImgSdv.setImageURI(mUserAlbum.getAlbumImg());
            mTitleEt.setText(mUserAlbum.getAlbumName());
            mDescEt.setText(mUserAlbum.getAlbumDesc());
            mUploadTv.setText("保存修改");
            mHead.setTitleText("编辑专辑");
        }
    }

    /**
     * 添加相册图片
     */
    @Event(R.id.user_create_album_img_sdv)
    private void onPhototClick(View v) {
        final BottomMenu mMenu = new BottomMenu(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));

        final Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery,
                R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo,
                R.drawable.improve_menu_take_photo);

        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The presenter starts the gallery request, and its result comes back through
                // onActivityResult.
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

        // Applied after show(): the decor padding is zeroed and the width is set to the full
        // screen width, so the menu spans edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
    }

    /**
     * 点击创建相册或编辑相册
     */
    @Event(R.id.user_create_album_upload_tv)
    private void onUploadClick(View v) {
        // mIsExecute is true from a request's START until its FINISH, so taps made while a request
        // runs are ignored.
        if (!mIsExecute) {
            // A null mUserAlbum means create. After a successful create it holds the returned
            // album, so a later tap edits that album instead of creating another. mAlbumImgPath
            // stays null until a photo is chosen and is passed on as it is.
            if (mUserAlbum == null) {
                mUserViewModel.createUserAlbum(mTitleEt.getText().toString(), mDescEt.getText().toString(), mAlbumImgPath);
            } else {
                mUserViewModel.editUserAlbum(mUserAlbum.getAlbumId(), mTitleEt.getText().toString(), mDescEt.getText().toString(), mAlbumImgPath);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the presenter along with its request code; this
        // activity handles none itself.
        mPhotoPresenter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void showPhoto(Uri uri) {
        // Keeps only the path part of the uri for the upload, while the image view is given the
        // whole uri.
        mAlbumImgPath = uri.getPath();
        mImgSdv.setImageURI(uri);
    }

    /**
     * Observes the view model's album flag, through which both create and edit requests report.
     */
    private Observer<ResultData<UserAlbum>> mCreateObs = new Observer<ResultData<UserAlbum>>() {

        @Override
        public void onChanged(@Nullable ResultData<UserAlbum> createAlbum) {
            switch (createAlbum.getNetStatus()) {

                case START:
                    mIsExecute = true;
                    // A dialog that is already showing is kept, so a repeated START does not stack
                    // dialogs. The dialog text follows the current mode.
                    if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                        mProgressDialog = new ProgressDialog(UserAlbumCreateActivity.this, mUserAlbum == null ? "正在创建专辑，请稍候..." : "正在修改专辑，请稍候...");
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
                    String description = createAlbum.getDescription();
                    // A switch on a String needs a non-null description. The "login_first" value
                    // sends the user through the login check with the create-album prompt. Any
                    // other text is shown in the header as a failure.
                    switch (description) {

                        case "login_first":
                            HelpUtils.checkIsLogin(UserAlbumCreateActivity.this, getResources().getString(R.string.login_for_create_album));
                            break;
                        default:
                            mHead.showFail(createAlbum.getDescription());
                            break;
                    }
                    break;
                case SUCCESS:
                    // 记录提交前是创建还是编辑
                    boolean isCreate = mUserAlbum == null;
                    if (createAlbum.getData() != null) {
                        // Null data keeps the current album, so an edit whose response carries no
                        // album still posts the old one.
                        mUserAlbum = createAlbum.getData();
                    }
                    // Registering here makes onAnimationEnd run after the success animation, which
                    // closes the page. The event below is posted with EVENT_MODIFY for both create
                    // and edit.
                    mHead.setOnAnimationCallback(UserAlbumCreateActivity.this);
                    mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, isCreate ? "专辑创建成功" : "专辑编辑成功");
                    // 3: 刷新专辑
                    EventBus.getDefault().post(new UserAlbumEvent(UserAlbumEvent.EVENT_MODIFY, mUserAlbum));
                    break;
            }
        }
    };

    /**
     * Runs when the head animation tied to this callback ends; on the success path this finishes
     * the activity.
     */
    @Override
    public void onAnimationEnd() {
        if (mUserAlbum != null) {
            Intent intent = new Intent();
            intent.putExtra("intent_user_album", mUserAlbum);
        }
        finish();
    }
}
