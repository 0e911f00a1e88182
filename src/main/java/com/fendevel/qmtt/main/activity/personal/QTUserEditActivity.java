/*
 * Android screen where a signed-in user edits profile fields (avatar, introduction, identity,
 * nickname, baby name, sex and birthday) and submits them. onCreate injects the views through
 * xUtils, loads the user and asks the edit presenter for the cached copy. onUserInfoUpdate writes
 * a user into the item views. Menus, the date picker and the introduction screen write their
 * choices back into the views, and some also write into the shared mUser. onCompleteClick copies
 * the view text into mUser and passes it, with the avatar file path, to the presenter. The
 * presenter reports through callbacks that drive a progress dialog and a head animation, and the
 * screen closes when that animation ends.
 */
package com.fendevel.qmtt.main.activity.personal;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.entity.user.QTUserLevel;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.dialog.QTBottomListMenu;
import com.fendevel.qmtt.main.dialog.QTProgressDialog;
import com.fendevel.qmtt.main.presenter.QTSelectPhotoPresenter;
import com.fendevel.qmtt.main.presenter.QTUserEditPresenter;
import com.fendevel.qmtt.main.view.QTSelectPhotoView;
import com.fendevel.qmtt.main.view.QTUserEditView;
import com.fendevel.qmtt.widget.custom.QTItemImageView;
import com.fendevel.qmtt.widget.custom.QTItemTextView;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.io.File;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户基本信息编辑
 */

@ContentView(R.layout.activity_user_edit)
public class QTUserEditActivity extends QTBaseActivity implements QTUserEditView, DatePickerDialog.OnDateSetListener,
        QTBottomListMenu.OnMyItemClickListener, QTSelectPhotoView, QTHeadView.OnAnimationCallback {

    /**
     * Both bottom menus share one listener, so mState records which menu was opened last and tells
     * onItemClick whether the picked position is an identity or a sex.
     */
    private final int STATE_IDENTITY = 1;           //身份状态
    private final int STATE_SEX = 2;                //性别状态
    /**
     * onActivityResult keys on this code: only results with it are read as introduction text, and
     * any other request code is handed to the photo presenter.
     */
    private final int REQUEST_CODE = 10010;         //简介页面请求编码

    @ViewInject(R.id.item_avatar_iv)
    private QTItemImageView mUserAvatarIv;          //头像展示部分
    @ViewInject(R.id.item_id_tv)
    private QTItemTextView mUserIdTv;               //ID展示部分
    @ViewInject(R.id.item_identity_tv)
    private QTItemTextView mUserIdentityTv;         //身份展示部分
    @ViewInject(R.id.item_level_tv)
    private QTItemTextView mUserLevelTv;            //等级展示部分
    @ViewInject(R.id.item_nickname_tv)
    private QTItemTextView mUserNicknameTv;         //昵称展示部分
    @ViewInject(R.id.item_introduction_tv)
    private QTItemTextView mUserIntroductionTv;     //简介展示部分
    @ViewInject(R.id.item_baby_name_tv)
    private QTItemTextView mBabyNameTv;             //宝宝姓名展示部分
    @ViewInject(R.id.item_baby_sex_tv)
    private QTItemTextView mBabySexTv;              //宝宝性别展示部分
    @ViewInject(R.id.item_baby_birthday_tv)
    private QTItemTextView mBabyBirthdayTv;         //宝宝生日展示部分
    @ViewInject(R.id.user_edit_head)
    private QTHeadView mHead;                       //头部动画

    private int mState;                             //修改状态
    /**
     * One fixed file path. It is given to the photo presenter when that presenter is created and
     * passed again to updateUserInformation on submit.
     */
    private final String mAvatarPath =              //头像地址
            Environment.getExternalStorageDirectory() + File.separator + "/QMTT/avatar.jpg";

    private QTUser mUser;                           //用户实体
    private QTUserEditPresenter mPresenter;         //逻辑处理器
    private QTSelectPhotoPresenter mPicPresenter;   //图片选择逻辑处理器
    private QTProgressDialog mProDialog;            //进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run first, since every view field and the head used just below stay null
        // until it does.
        x.view().inject(this);

        mHead.getRightTextView().setText(getString(R.string.complete));
        mHead.getRightTextView().setVisibility(View.VISIBLE);
        mHead.setOnAnimationCallback(this);
        //获取用户实体
        mUser = HelpTools.getUser();
        // With no user, the screen closes and neither presenter is created.
        if (mUser == null) {
            finish();
        } else {
            mPresenter = new QTUserEditPresenter(this, this);
            mPresenter.getUserFromCache();
            mPicPresenter = new QTSelectPhotoPresenter(this, mAvatarPath);
            // This must come after the null check, because refreshViewByIdentity reads mUser.
            refreshViewByIdentity();
        }
    }

    /**
     * 根据身份切换宝宝视图显示状态
     */
    private void refreshViewByIdentity() {
        // The first two ids in user_identity_id select the baby layout: baby name, sex and
        // birthday are shown and the nickname row is hidden. Any other identity gives the reverse.
        // For example, an identity equal to userIdentity[1] shows the baby rows.
        int[] userIdentity = getResources().getIntArray(R.array.user_identity_id);
        int idetity = mUser.getIdentity();
        if (idetity == userIdentity[0] || idetity == userIdentity[1]) {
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
    public void onUserInfoUpdate(QTUser user) {
        if (user != null) {
            // 获取等级
            QTUserLevel level = QTDbManager.getInstance().getLevelByUserId(user.getUserId());
            // 设置头像
            mUserAvatarIv.setImageUrl(user.getAvatar());
            // 设置ID
            mUserIdTv.setContent(String.valueOf(user.getUserLongId()));
            // 设置简介
            mUserIntroductionTv.setContent(user.getIntro());
            // 设置等级
            if (level != null && !TextUtils.isEmpty(level.getLevelName())) {
                // Every "v" in the level name is removed and "级" is appended, so "v3" becomes
                // "3级". A missing level or an empty name falls back to "1级".
                mUserLevelTv.setContent(level.getLevelName().replace("v", "") + "级");
            } else {
                mUserLevelTv.setContent("1级");
            }

            // 身份
            mUserIdentityTv.setContent(user.getIdentityName());
            // 设置昵称
            mUserNicknameTv.setContent(user.getNickname());
            // 宝宝姓名
            mBabyNameTv.setContent(user.getBabyName());
            // 宝宝性别
            mBabySexTv.setContent(user.getBabyGenderName());
            // 生日
            mBabyBirthdayTv.setContent(user.getBabyBirthday());
        }
    }

    @Override
    public void onUpdateStart() {
        // The dialog is created on the first submission and reused on later ones.
        if (mProDialog == null) {
            mProDialog = new QTProgressDialog(this, "正在提交用户信息...");
        }
        mProDialog.show();
    }

    @Override
    public void onUpdateFinish() {
        if (mProDialog != null) {
            mProDialog.dismiss();
        }
    }

    @Override
    public void onUpdateFail(String desc) {
        // The failure text is shown in the head animation. Because this activity is the animation
        // callback, the screen closes via onAnimationEnd once the head reports that its animation
        // has finished.
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, desc);
    }

    @Override
    public void onUpdateSuccess(QTUser user) {
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink,
                getResources().getString(R.string.improve_baby_info_success));
    }

    @Override
    public void onTakePhotoClick() {
        mPicPresenter.takePhoto(this);
    }

    @Override
    public void onPickPhotoClick() {
        mPicPresenter.pickPhoto(this);
    }

    /**
     * 完成
     */
    @Event(R.id.tv_right)
    private void onCompleteClick(View v) {
        // Every row is read, including rows hidden by refreshViewByIdentity, so the hidden fields
        // keep whatever text they already showed.
        mUser.setIntro(mUserIntroductionTv.getContent());
        mUser.setNickname(mUserNicknameTv.getContent());
        mUser.setBabyName(mBabyNameTv.getContent());
        // Gender is derived from the displayed text, not kept from onItemClick. Exactly "男宝宝"
        // gives BOY, and any other text gives GIRL. This overwrites the id that onItemClick set.
        mUser.setBabyGender(mBabySexTv.getContent().equals("男宝宝") ? QTConstant.BOY : QTConstant.GIRL);
        mUser.setBabyBirthday(mBabyBirthdayTv.getContent());
        mPresenter.updateUserInformation(mUser, mAvatarPath);
    }

    /**
     * 简介
     */
    @Event(R.id.ll_user_edit_introduction)
    private void onIntroductionClick(View v) {
        Intent intent = new Intent(this, QTMyIntroductionEditActivity.class);
        // The returned introduction text arrives in onActivityResult under REQUEST_CODE. It only
        // updates the view, and it reaches mUser when complete is pressed.
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 头像
     */
    @Event(R.id.ll_user_edit_avatar)
    private void onAvatarClick(View v) {
        mPresenter.showPickPhotoMenu();
    }

    /**
     * 等级
     */
    @Event(R.id.ll_user_edit_level)
    private void onLevelClick(View v) {
        Intent intent = new Intent(this, QTMyLevelActivity.class);
        startActivity(intent);
    }

    /**
     * 身份
     */
    @Event(R.id.ll_user_edit_identity)
    private void onIdentityClick(View v) {
        QTBottomListMenu menu = new QTBottomListMenu(this, getResources().getStringArray(R.array.user_identity));
        menu.setOnMyItemClickListener(this);
        menu.show();
        // The menu reports picks later through onItemClick, so setting the state after show still
        // happens before any pick can arrive.
        mState = STATE_IDENTITY;
    }

    /**
     * 性别
     */
    @Event(R.id.ll_user_edit_sex)
    private void onSexClick(View v) {
        QTBottomListMenu menu = new QTBottomListMenu(this, getResources().getStringArray(R.array.user_sex));
        menu.setOnMyItemClickListener(this);
        menu.show();
        mState = STATE_SEX;
    }

    /**
     * 宝宝生日
     */
    @Event(R.id.ll_user_edit_baby_birthday)
    private void onBirthdayClick(View view) {
        Calendar mCalendar = Calendar.getInstance();
        // The picker opens on today's date, and this activity receives the chosen date in
        // onDateSet.
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(this, R.style.Translucent_NoTitle,
                this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // The view is updated only when the result carries a "data" extra. Otherwise the
            // introduction shown before stays as it was.
            if (data != null && data.hasExtra("data")) {
                mUserIntroductionTv.setContent(data.getStringExtra("data"));
            }
        } else {
            // Photo results go to the photo presenter, which can then call showPhoto.
            mPicPresenter.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, so one is added. Month and day below 10 get a leading
        // zero, so year 2020, monthOfYear 2, day 5 gives "2020年03月05日".
        mBabyBirthdayTv.setContent(year + "年" +
                ((monthOfYear + 1) > 9 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "月" +
                (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth)) + "日");
    }

    @Override
    public void onItemClick(int pos, String content) {
        // Any state other than STATE_IDENTITY, including the initial 0, is handled as a sex pick.
        if (mState == STATE_IDENTITY) {
            mUserIdentityTv.setContent(content);
            // The position indexes the label array shown in the menu and the parallel id array.
            // The visibility is then refreshed, because the new identity may switch between the
            // baby and nickname layouts.
            mUser.setIdentity(getResources().getIntArray(R.array.user_identity_id)[pos]);
            refreshViewByIdentity();
        } else {
            mBabySexTv.setContent(content);
            // This id is overwritten in onCompleteClick, which derives the gender again from the
            // displayed text.
            mUser.setBabyGender(getResources().getIntArray(R.array.user_sex_id)[pos]);
        }
    }

    @Override
    public void onAnimationEnd() {
        finish();
    }

    @Override
    public void showPhoto(Uri file) {
        // Shows the photo the photo presenter delivers after taking or picking one.
        mUserAvatarIv.setImageUrl(file);
    }
}
