/*
 * Edits the logged-in user's profile and closes the screen when nobody is logged in. Rows are
 * filled from the presenter's user through onUserInfoUpdate and from the view model's level
 * result. Tapping rows opens a bottom menu, a date picker, the photo picker or the introduction
 * editor, and each writes its result back into the row. mState records which menu is open so that
 * onItemClick knows which row and field to update. The complete button copies the row contents
 * into mUser and submits them with any chosen avatar path. The success animation's end posts an
 * edit event and finishes.
 */
package com.fendevel.qmtt.core.activity.personal;

import android.app.DatePickerDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.Constant;
import com.fendevel.qmtt.core.activity.user.UserLevelActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.BottomListMenu;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.event.UserEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.presenter.UserEditPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.core.view.IUserEditView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.entity.user.UserLevel;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.item.ItemImageView;
import com.fendevel.qmtt.widget.item.ItemTextView;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：完善用户信息界面
 */

@ContentView(R.layout.activity_user_edit)
public class UserEditActivity extends BaseActivity implements IUserEditView,
        DatePickerDialog.OnDateSetListener, BottomListMenu.OnMyItemClickListener,
        ISelectPhotoView, HeadView.OnAnimationCallback {

    @ViewInject(R.id.item_nickname_tv)
    private ItemTextView mUserNicknameTv;

    @ViewInject(R.id.item_avatar_iv)
    private ItemImageView mUserAvatarIv;

    @ViewInject(R.id.item_introduction_tv)
    private ItemTextView mUserIntroductionTv;

    @ViewInject(R.id.item_id_tv)
    private ItemTextView mUserIdTv;

    @ViewInject(R.id.item_level_tv)
    private ItemTextView mUserLevelTv;

    @ViewInject(R.id.item_identity_tv)
    private ItemTextView mUserIdentityTv;

    @ViewInject(R.id.item_baby_name_tv)
    private ItemTextView mBabyNameTv;

    @ViewInject(R.id.item_baby_sex_tv)
    private ItemTextView mBabySexTv;

    @ViewInject(R.id.item_baby_birthday_tv)
    private ItemTextView mBabyBirthdayTv;

    @ViewInject(R.id.user_edit_head)
    private HeadView mHead;

    private ProgressDialog mProDialog;

    private UserEditPresenter mPresenter;
    private SelectPhotoPresenter mPicPresenter;

    /**
     * Supplies the user-level LiveData observed in addObserve.
     */
    private UserViewModel mViewModel;//用户相关业务逻辑类

    private User mUser;

    /**
     * Path of a newly chosen avatar. It stays null until showPhoto runs, and it is sent with the
     * update in onCompleteClick.
     */
    private String mAvatarPath;

    public UserEditActivity() {
        // These are blank final fields, so they must be assigned in the constructor even though
        // they are declared below it.
        STATE_IDENTITY = 1;
        STATE_SEX = 2;

        REQUEST_CODE = 10010;
    }

    private final int STATE_IDENTITY;
    private final int STATE_SEX;
    /**
     * Set when a bottom menu is shown, then read by onItemClick to tell an identity choice from a
     * baby-sex choice.
     */
    private int mState;

    private final int REQUEST_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the first use of the @ViewInject fields, such as mHead on the
        // next line.
        x.view().inject(this);

        mHead.getRightTextView().setText(getString(R.string.complete));
        mHead.getRightTextView().setVisibility(View.VISIBLE);

        mUser = UserViewModel.getLoginUser();

        if (mUser == null) {
            finish();
        } else {
            mPresenter = new UserEditPresenter(this, this);
            mPresenter.getUserFromCache();
            mPicPresenter = new SelectPhotoPresenter(this);

            mViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
            // The observer is registered before loadUserLevel starts the request, so the level
            // result reaches the level row.
            addObserve();

            mViewModel.loadUserLevel(mUser.getUserId());

            refreshViewByIdentity();
        }
    }

    private void addObserve() {
        mViewModel.getUserLevel().observe(this, new Observer<ResultData<UserLevel>>() {
            @Override
            public void onChanged(@Nullable ResultData<UserLevel> userLevelResultData) {
                // Only SUCCESS changes the row; any other status leaves the level text as it was.
                switch (userLevelResultData.getNetStatus()) {
                    case SUCCESS:
                        // Every "v" is removed from the level name and "级" is appended; for
                        // example, "v3" becomes "3级".
                        mUserLevelTv.setContent(userLevelResultData.getData().getLevelName()
                                .replace("v", "") + "级");
                        break;
                }
            }
        });
    }

    private void refreshViewByIdentity() {
        int identity = mUser.getIdentity();
        int identities[] = getResources().getIntArray(R.array.user_identity_id);

        // If the identity id matches either of the first two entries in user_identity_id, the
        // three baby rows are shown and the nickname row is hidden. Any other id shows only the
        // nickname row.
        if (identity == identities[0] || identity == identities[1]) {
            mBabySexTv.setVisibility(View.VISIBLE);
            mBabyBirthdayTv.setVisibility(View.VISIBLE);
            mBabyNameTv.setVisibility(View.VISIBLE);
            mUserNicknameTv.setVisibility(View.GONE);
        } else {
            mBabySexTv.setVisibility(View.GONE);
            mBabyBirthdayTv.setVisibility(View.GONE);
            mBabyNameTv.setVisibility(View.GONE);
            mUserNicknameTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserInfoUpdate(User user) {
        // A null user leaves every row unchanged.
        if (user != null) {
            mUserAvatarIv.setImageUrl(user.getAvatar());
            mUserIdTv.setContent(String.valueOf(user.getUserId()));
            mUserIntroductionTv.setContent(user.getIntro());
            mUserIdentityTv.setContent(user.getIdentityName());
            mUserNicknameTv.setContent(user.getNickname());

            mBabyNameTv.setContent(user.getBabyName());
            mBabySexTv.setContent(user.getBabyGenderName());
            mBabyBirthdayTv.setContent(user.getBabyBirthday());
        }
    }


    @Override
    public void onUpdateStart() {
        // The progress dialog is created on first use and reused for later submissions.
        if (mProDialog == null) {
            mProDialog = new ProgressDialog(this, "正在提交用户信息...");
        }
        // The dialog is neither shown nor dismissed while the activity is finishing, because its
        // window is being torn down.
        if (!this.isFinishing()) {
            mProDialog.show();
        }
    }

    @Override
    public void onUpdateFinish() {
        if (!this.isFinishing() && mProDialog != null) {
            mProDialog.dismiss();
        }
    }

    @Override
    public void onUpdateFail(String desc) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, desc);
    }

    @Override
    public void onUpdateSuccess(User user) {
        if (!this.isFinishing()) {
            // The callback is set only on success, so only a successful update ends in
            // onAnimationEnd posting the event and closing the screen. A failure animation alone
            // keeps the screen open.
            mHead.setOnAnimationCallback(this);
            mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink,
                    getResources().getString(R.string.improve_baby_info_success));
        }
    }

    @Override
    public void showPhoto(Uri uri) {
        mAvatarPath = uri.getPath();
        mUserAvatarIv.setImageUrl(uri);
    }

    @Override
    public void onTakePhotoClick() {
        mPicPresenter.takePhoto(this);
    }

    @Override
    public void onPickPhotoClick() {
        mPicPresenter.pickPhoto(this);
    }

    @Event(R.id.head_right_tv)
    private void onCompleteClick(View view) {
        mUser.setIntro(mUserIntroductionTv.getContent());
        mUser.setNickname(mUserNicknameTv.getContent());
        mUser.setBabyName(mBabyNameTv.getContent());
        // Gender comes from the row's text: exactly "男宝宝" gives BOY, and any other text gives
        // GIRL. This overwrites the value onItemClick set earlier.
        mUser.setBabyGender(mBabySexTv.getContent().equals("男宝宝") ? Constant.BOY : Constant.GIRL);
        mUser.setBabyBirthday(mBabyBirthdayTv.getContent());

        mPresenter.updateUserInformation(mUser, mAvatarPath);
    }

    @Event(R.id.item_introduction_fl)
    private void onIntroductionClick(View view) {
        Intent intent = new Intent(this, IntroductionEditActivity.class);
        // REQUEST_CODE marks this result so onActivityResult can tell it apart from the photo
        // requests.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Event(R.id.item_avatar_fl)
    private void onAvatarClick(View view) {
        mPresenter.showPickPhotoMenu();
    }

    @Event(R.id.item_level_fl)
    private void onLevelClick(View view) {
        startActivity(new Intent(this, UserLevelActivity.class));
    }

    @Event(R.id.item_identity_fl)
    private void onIdentityClick(View view) {
        BottomListMenu menu = new BottomListMenu(this, getResources()
                .getStringArray(R.array.user_identity));
        menu.setOnMyItemClickListener(this);
        menu.show();

        mState = STATE_IDENTITY;
    }

    @Event(R.id.item_baby_sex_fl)
    private void onSexClick(View view) {
        BottomListMenu menu = new BottomListMenu(this, getResources()
                .getStringArray(R.array.user_sex));
        menu.setOnMyItemClickListener(this);
        menu.show();

        mState = STATE_SEX;
    }

    @Event(R.id.item_baby_birthday_fl)
    private void onBirthdayClick(View view) {
        // The picker opens on the current date.
        Calendar mCalendar = Calendar.getInstance();

        DatePickerDialog mDatePickerDialog = new DatePickerDialog(this,
                R.style.Translucent_NoTitle, this, mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The introduction editor's result updates the row only when it carries a "data" extra.
        // Every other request code is handed to the photo presenter, which handles the camera and
        // gallery results.
        if (requestCode == REQUEST_CODE) {
            if (data != null && data.hasExtra("data")) {
                mUserIntroductionTv.setContent(data.getStringExtra("data"));
            }
        } else {
            mPicPresenter.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from zero, so 1 is added, and single-digit months and days get a
        // leading zero. For example, monthOfYear 2 and dayOfMonth 5 give "03月05日".
        String birthDate = year + "年" + (monthOfYear + 1 > 9 ? monthOfYear + 1 : "0" +
                (monthOfYear + 1)) + "月" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth) + "日";
        mBabyBirthdayTv.setContent(birthDate);
    }

    @Override
    public void onItemClick(int pos, String content) {
        // Any state other than STATE_IDENTITY is handled as the sex menu.
        if (mState == STATE_IDENTITY) {
            mUserIdentityTv.setContent(content);
            // pos indexes user_identity_id in parallel with the user_identity labels shown in the
            // menu. The rows are then toggled for the new identity.
            mUser.setIdentity(getResources().getIntArray(R.array.user_identity_id)[pos]);
            refreshViewByIdentity();
        } else {
            mBabySexTv.setContent(content);
            // pos indexes user_sex_id in parallel with the user_sex labels shown in the menu.
            mUser.setBabyGender(getResources().getIntArray(R.array.user_sex_id)[pos]);
        }
    }

    @Override
    public void onAnimationEnd() {
        //发送用户信息已更新的事件
        EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_EDIT));
        // The event is posted before finishing, so listeners receive it while this screen closes.
        finish();
    }
}
