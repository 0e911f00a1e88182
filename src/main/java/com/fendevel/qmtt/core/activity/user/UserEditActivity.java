/*
 * Lets the logged-in user edit their profile and submit it: avatar, intro, identity, nickname,
 * baby name, sex and birthday, region and WeChat account. onCreate reads the login user from
 * UserViewModel, fills the rows through refreshUserInfo and refreshViewByIdentity, and subscribes
 * to LiveData for the edit result and the honour level. Row clicks open menus, pickers or child
 * activities whose results are written back into mUser or into the fields mAvatarPath,
 * mWxqrcodePath, mWeixinAccount and mProvince/mCity/mCounty. On the complete button,
 * onCompleteClick validates and then either uploads local images through UserEditPresenter
 * (editUser is then called from onUploadPhotoSuccess) or calls editUser directly. The SUCCESS
 * branch of mUserObs caches the returned user and closes the screen once the head animation ends.
 */
package com.fendevel.qmtt.core.activity.user;

import android.app.DatePickerDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.Constant;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.BottomListMenu;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.event.UserEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.presenter.UserTaskPresenter;
import com.fendevel.qmtt.core.presenter.account.UserEditPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.core.view.account.IUserEditView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.entity.user.UserLevel;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.item.ItemImageView;
import com.fendevel.qmtt.widget.item.ItemTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description: 用户信息编辑页
 */

@ContentView(R.layout.activity_user_edit)
public class UserEditActivity extends BaseActivity
        implements DatePickerDialog.OnDateSetListener, BottomListMenu.OnMyItemClickListener, ISelectPhotoView,
        HeadView.OnAnimationCallback, AddressPicker.OnAddressPickListener, IUserEditView {
    /**
     * 用户身份状态码
     */
    private final int STATE_IDENTITY = 1;
    /**
     * 用户性别状态码
     */
    private final int STATE_SEX      = 2;
    /**
     * 标题头部的View
     */
    @ViewInject(R.id.user_edit_head)
    private HeadView mHead;
    /**
     * 标识头像的ItemImageView
     */
    @ViewInject(R.id.item_avatar_iv)
    private ItemImageView mUserAvatarIv;
    /**
     * 标识用户ID的ItemTextView
     */
    @ViewInject(R.id.item_id_tv)
    private ItemTextView mUserIdTv;
    /**
     * 标识签名或者简介的ItemTextView
     */
    @ViewInject(R.id.item_introduction_tv)
    private ItemTextView mUserIntroductionTv;
    /**
     * 标识用户身份的ItemTextView
     */
    @ViewInject(R.id.item_identity_tv)
    private ItemTextView mUserIdentityTv;
    /**
     * 标识用户昵称的ItemTextView
     */
    @ViewInject(R.id.item_nickname_tv)
    private ItemTextView mUserNicknameTv;
    /**
     * 标识宝宝姓名的ItemTextView
     */
    @ViewInject(R.id.item_baby_name_tv)
    private ItemTextView mBabyNameTv;
    /**
     * 标识宝宝性别的ItemTextView
     */
    @ViewInject(R.id.item_baby_sex_tv)
    private ItemTextView mBabySexTv;
    /**
     * 标识宝宝生日的ItemTextView
     */
    @ViewInject(R.id.item_baby_birthday_tv)
    private ItemTextView mBabyBirthdayTv;
    /**
     * 标识地址信息的ItemTextView
     */
    @ViewInject(R.id.item_address_tv)
    private ItemTextView mAddrTv;

    /**
     * 标识用户微信信息的ItemTextView
     */
    @ViewInject(R.id.item_weixin_tv)
    private ItemTextView mWxTv;
    /**
     * 用户实体类
     */
    private User mUser;

    /**
     * 选择照片与拍照
     */
    private SelectPhotoPresenter mPhotoPresenter;
    /**
     * 当前底部选择菜单的类型：身份或性别
     */
    private int    mState;
    /**
     * Local path of a newly picked or shot avatar, set by showPhoto; when non-empty,
     * onCompleteClick must upload it before editUser, and mUserObs skips its own START dialog
     * because onUploadStart has already shown one.
     */
    private String mAvatarPath;
    /**
     * 加载动画
     */
    private ProgressDialog  mProDialog;
    /**
     * Created in onCreate only when a login user exists; both observers and both submit paths go
     * through it.
     */
    private UserViewModel   mViewModel;
    /**
     * Reacts to each network state of the editUser request; START only opens a dialog when no
     * image upload ran, because otherwise onUploadStart has already assigned mProDialog, so FINISH
     * dismisses whichever dialog is current.
     */
    private Observer<ResultData<User>> mUserObs = new Observer<ResultData<User>>() {

        @Override
        public void onChanged(@Nullable ResultData<User> userResultData) {
            switch (userResultData.getNetStatus()) {
                case START:
                    if (TextUtils.isEmpty(mAvatarPath) && TextUtils.isEmpty(mWxqrcodePath)) {
                        mProDialog = new ProgressDialog(UserEditActivity.this, "正在提交用户信息...");
                        mProDialog.show();
                    }
                    break;
                case FINISH:
                    mProDialog.dismiss();
                    break;
                case ERROR:
                    mHead.showFail(userResultData.getDescription());
                    break;
                case SUCCESS:
                    final User user = userResultData.getData();
                    /** 标记个人信息已完善 */
                    user.setImprove(true);
                    // 保留当前登录用户的密码
                    user.setPassword(UserViewModel.getLoginUser().getPassword());
                    // 保存用户信息
                    UserViewModel.setUser(user);
                    // 发送用户信息变更的消息
                    EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_EDIT));
                    //新增用户完善个人资料成功任务
                    new UserTaskPresenter().addNewTask(2);

                    // The callback is registered before showSuccess, so onAnimationEnd runs after
                    // the success animation, posts another edit event and finishes the activity.
                    mHead.setOnAnimationCallback(UserEditActivity.this);
                    mHead.showSuccess(getResources().getString(R.string.improve_baby_info_success));
                    break;
            }
        }
    };

    /**
     * 监听用户荣誉等级变化
     */
    private Observer<ResultData<UserLevel>> mUserLevelObs = new Observer<ResultData<UserLevel>>() {

        @Override
        public void onChanged(@Nullable ResultData<UserLevel> userLevelResultData) {
            switch (userLevelResultData.getNetStatus()) {
                case SUCCESS:
                    // Only SUCCESS is handled; every "v" is stripped from the level name and "级"
                    // is appended, so a name "v3" is shown as "3级".
                    mUserLevelTv.setContent(
                            userLevelResultData.getData().getLevelName().replace("v", "") + "级");
                    break;
            }
        }
    };

    /**
     * 个人等级
     */
    @ViewInject(R.id.item_level_tv)
    private ItemTextView mUserLevelTv;

    /**
     * Set to 1 when the caller opened this screen because the profile is incomplete; in that state
     * the back icon is hidden and the back key is consumed. Any other value, default 0, keeps
     * normal navigation.
     */
    private int mNotFinishInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any mHead or row access below, since the @ViewInject fields
        // stay null until then; it also binds the @Event click methods.
        x.view().inject(this);
        // 1:个人信息未完善
        mNotFinishInfo = getIntent().getIntExtra("notFinishInfo", 0);
        mHead.getRightTextView().setText(getString(R.string.complete));
        mHead.getRightTextView().setVisibility(View.VISIBLE);
        mHead.setLeftIconVisibility(mNotFinishInfo == 1 ? View.GONE : View.VISIBLE);
        /** 获取当前登录的User对象 */
        mUser = UserViewModel.getLoginUser();
        // Without a logged-in user the screen closes at once, and none of the presenters, the view
        // model or the observers are set up.
        if (mUser == null) {
            finish();
        } else {
            mPhotoPresenter = new SelectPhotoPresenter(this);
            mViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
            // Level loading starts right away; its result fills mUserLevelTv through
            // mUserLevelObs.
            mViewModel.getUserLevel().observe(this, mUserLevelObs);
            mViewModel.getUser().observe(this, mUserObs);
            mViewModel.loadUserLevel(mUser.getUserId());

            // Handles image uploads and reports back through the IUserEditView callbacks at the
            // end of this class.
            mUserEditPresenter = new UserEditPresenter(this);
            // Besides filling the rows, refreshUserInfo seeds mProvince/mCity/mCounty and the
            // WeChat fields that onCompleteClick and onWeixinClick later read.
            refreshUserInfo();
            refreshViewByIdentity();
        }
    }

    /**
     * 根据身份刷新界面上的UI
     */
    private void refreshViewByIdentity() {
        int identity = mUser.getIdentity();
        // The first two ids of R.array.user_identity_id are the identities that show baby name,
        // sex and birthday instead of the nickname; onCompleteClick uses the same two ids to
        // decide which fields are required.
        int[] identities = getResources().getIntArray(R.array.user_identity_id);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 个人信息未完善时拦截返回键
            return mNotFinishInfo == 1 || super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 刷新当前用户信息并显示到界面上
     */
    private void refreshUserInfo() {
        // 加载用户头像
        mUserAvatarIv.setImageUrl(mUser.getAvatar());
        //加载ID
        mUserIdTv.setContent(String.valueOf(mUser.getUserId()));
        // 加载用户简介
        mUserIntroductionTv.setContent(mUser.getIntro());
        // 加载用户身份
        mUserIdentityTv.setContent(mUser.getIdentityName());
        // 加载用户昵称
        mUserNicknameTv.setContent(mUser.getNickname());
        // 加载宝宝名字
        mBabyNameTv.setContent(mUser.getBabyName());
        // 加载宝宝性别
        mBabySexTv.setContent(mUser.getBabyGenderName());
        // 加载宝宝生日
        mBabyBirthdayTv.setContent(mUser.getBabyBirthday());
        // 加载地址信息
        if (mUser.getLoc() == null || TextUtils.isEmpty(mUser.getLoc().getProvince()) ||
                TextUtils.isEmpty(mUser.getLoc().getCity()) || TextUtils.isEmpty(mUser.getLoc()
                .getCounty())) {
            // A missing province, city or county marks the row as required in red and leaves
            // mProvince/mCity/mCounty unset, so onCompleteClick rejects the submit until a region
            // is picked.
            mAddrTv.setContent(getString(R.string.must_input));
            mAddrTv.setContentTextColor(getResources().getColor(R.color.pink_ff3131));
            mAddrTv.setTitleTipVisibility(true);
            mAddrTv.setTagContentVisibility(true);
        } else {
            // Only the city is shown, but all three names are kept as picker entities because
            // editUser sends province, city and county by area name.
            mAddrTv.setContent(mUser.getLoc().getCity());
            mAddrTv.setTagContentVisibility(false);
            mAddrTv.setTitleTipVisibility(false);
            mProvince = new Province(mUser.getLoc().getProvince());
            mCity = new City(mUser.getLoc().getCity());
            mCounty = new County(mUser.getLoc().getCounty());
        }
        /**
         * 加载用户微信信息
         * */
        if (mUser.getIsFx() == 1) {
            // The WeChat row is shown only when getIsFx() is 1; mHasQrcodePath (1 when a QR code
            // key exists) and mWeixinAccount are what onWeixinClick hands to
            // UserWeixinAccountActivity.
            mWxTv.setVisibility(View.VISIBLE);
            if (mUser.getWx() != null && !TextUtils.isEmpty(mUser.getWx().getWxcode())) {
                mHasQrcodePath = 1;
            } else {
                mHasQrcodePath = 0;
            }
            if (mUser.getWx() != null && !TextUtils.isEmpty(mUser.getWx().getWeixin())) {
                mWeixinAccount = mUser.getWx().getWeixin();
            }

            // The row counts as bound only when both the account and the QR code are present; if
            // either is missing, the unbound icon and the tip markers are shown.
            if (mUser.getWx() != null && !TextUtils.isEmpty(mUser.getWx().getWeixin()) && !TextUtils.isEmpty
                    (mUser.getWx().getWxcode())) {
                mWxTv.setContentBackGroundResource(R.drawable.bound_wechat_icon);
                mWxTv.setTagContentVisibility(false);
                mWxTv.setTitleTipVisibility(false);
            } else {
                mWxTv.setTagContentVisibility(true);
                mWxTv.setTitleTipVisibility(true);
                mWxTv.setContentBackGroundResource(R.drawable.unbounded_wechat_icon);
            }

        } else {
            mWxTv.setVisibility(View.GONE);
        }
    }

    /**
     * 点击右上角的完成时提交所有信息到服务器
     *
     * @param view 触发事件的View
     */
    @Event(value = R.id.base_head_right_tv)
    private void onCompleteClick(View view) {
        /** 先将界面上的信息写入到User的对象以防数据丢失 */
        mUser.setIntro(mUserIntroductionTv.getContent());
        // Text rows are copied into mUser first, so validation and editUser see the current screen
        // values even if a later check fails.
        mUser.setNickname(mUserNicknameTv.getContent());
        mUser.setBabyName(mBabyNameTv.getContent());
        // The gender comes from the displayed text: exactly "男宝宝" gives Constant.BOY, and anything
        // else, including empty, gives Constant.GIRL. This overrides the id stored by onItemClick.
        mUser.setBabyGender(
                mBabySexTv.getContent().equals("男宝宝") ? Constant.BOY : Constant.GIRL);
        mUser.setBabyBirthday(mBabyBirthdayTv.getContent());

        // Checks run in order: avatar, then region, then the identity-dependent fields; each
        // failure shows a message in the head and nothing is sent.
        if (TextUtils.isEmpty(mUser.getAvatar()) && TextUtils.isEmpty(mAvatarPath) && !FileUtils
                .isFileExists(mAvatarPath)) {
            mHead.showFail(getResources().getString(R.string.improve_baby_avatar_empty));
        } else if (mProvince == null || mCity == null || mCounty == null || TextUtils.isEmpty
                (mProvince.getAreaName()) || TextUtils.isEmpty(mCity.getAreaName()) ||
                TextUtils.isEmpty(mCounty.getAreaName())) {
            mHead.showFail(getResources().getString(R.string.address_null_tip));
        } else {
            // Identities equal to the first two ids require a baby name and birthday; all others
            // require a nickname.
            int[] identities = x.app().getResources().getIntArray(R.array.user_identity_id);
            if (mUser.getIdentity() == identities[0] || mUser.getIdentity() == identities[1]) {
                if (TextUtils.isEmpty(mUser.getBabyName())) {
                    mHead.showFail(getResources().getString(R.string.user_edit_baby_name_empty));
                    return;
                }

                if (TextUtils.isEmpty(mUser.getBabyBirthday())) {
                    mHead.showFail(
                            getResources().getString(R.string.user_edit_baby_birthday_empty));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(mUser.getNickname())) {
                    mHead.showFail(getResources().getString(R.string.user_edit_nickname_empty));
                    return;
                }
            }

            // Images are uploaded avatar first, then QR code, and onUploadPhotoSuccess relies on
            // that order to map the returned keys: with both paths set, keys [a, q] become avatar
            // a and QR code q.
            if (!TextUtils.isEmpty(mAvatarPath) || !TextUtils.isEmpty(mWxqrcodePath)) {
                List<String> mPathList = new ArrayList<>();
                if (!TextUtils.isEmpty(mAvatarPath)) {
                    mPathList.add(mAvatarPath);
                }
                if (!TextUtils.isEmpty(mWxqrcodePath)) {
                    mPathList.add(mWxqrcodePath);
                }
                /**
                 * 若有本地图片则先发起图片上传请求
                 * 当两张图都需要上传时，此处顺序为头像，二维码
                 * 当需要上传的图片只有一张时，此处只上传一张
                 * */
                mUserEditPresenter.uploadData(mPathList);

            } else {
                // 无需上传图片时直接提交用户信息
                mViewModel.editUser(mUser.getUserId(), mUser.getNickname(), "", mUser.getIdentity(), mUser
                                .getBabyName(), mUser.getBabyBirthday(), mUser.getBabyGender(), mUser.getIntro(), "", mProvince.getAreaName(),
                        mCity.getAreaName(), mCounty.getAreaName(), mWeixinAccount, (mUser.getWx() != null && !TextUtils.isEmpty(mUser
                                .getWx().getWxcode())) ? mUser.getWx().getWxcode() : "");
            }
        }
    }

    /**
     * 记录跳转标志
     */
    private final int REQUEST_CODE    = 10010;
    /**
     * RESULT_CODE_WX is compared with the result code in onActivityResult, while REQUEST_CODE_WX
     * is only used to start UserWeixinAccountActivity.
     */
    private final int RESULT_CODE_WX  = 10011;
    private final int REQUEST_CODE_WX = 10012;
    private UserEditPresenter mUserEditPresenter;

    /**
     * 点击简介修改部分的信息
     *
     * @param view 触发事件的UI控件
     */
    @Event(value = R.id.item_introduction_tv)
    private void onIntroductionClick(View view) {
        // The edited intro comes back under the extra "data" and is handled by the REQUEST_CODE
        // branch of onActivityResult.
        Intent intent = new Intent(this, IntroductionEditActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 点击头像修改部分的信息
     *
     * @param view 触发事件的UI控件
     */
    @Event(value = R.id.item_avatar_iv)
    private void onAvatarClick(View view) {

        BottomMenu mMenu = new BottomMenu(this);
        LayoutInflater mInflater = LayoutInflater.from(this);

        //设置无标题
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //第一项为从相册获取，第二项为拍照，第三项为取消
        View view2 = mInflater.inflate(R.layout.view_new_songs_menu, null);
        mMenu.setContentView(view2);
        Window window = mMenu.getWindow();
        // 设置显示位置与动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);

        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo,
                R.drawable.improve_menu_take_photo);

        // Both photo actions hand this activity to SelectPhotoPresenter; the image comes back
        // through the fallback branch of onActivityResult and ends in showPhoto.
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.pickPhoto(UserEditActivity.this);
                mMenu.dismiss();
            }
        });

        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.takePhoto(UserEditActivity.this);
                mMenu.dismiss();
            }
        });

        mMenu.setCancelMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();

            }
        });

        // Only the gallery and take-photo items are enabled through these flags.
        mMenu.setMenuEnabled(true, true, false, false);
        mMenu.show();

        //设置弹窗大小
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Padding and width are applied after show(), with the width set to the full screen width
        // so the menu spans edge to edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
    }

    /**
     * 点击荣誉等级展示部分的信息
     *
     * @param view 触发事件的UI控件
     */
    @Event(value = R.id.item_level_tv)
    private void onLevelClick(View view) {
        /**
         * 点击后跳转到荣誉等级界面
         * */
        startActivity(new Intent(this, UserLevelActivity.class));
    }

    /**
     * 点击身份部分的信息
     *
     * @param view 触发事件的UI控件
     */
    @Event(value = R.id.item_identity_tv)
    private void onIdentityClick(View view) {
        BottomListMenu menu = new BottomListMenu(this, getResources().getStringArray(R.array
                .user_identity));
        menu.setOnMyItemClickListener(this);
        menu.show();
        // onItemClick is shared by the identity and sex menus, so mState records which one is
        // open; it is set right after show(), before any item can be tapped.
        mState = STATE_IDENTITY;
    }

    /**
     * 点击性别部分的信息
     *
     * @param view 触发事件的UI控件
     */
    @Event(value = R.id.item_baby_sex_tv)
    private void onSexClick(View view) {
        BottomListMenu menu = new BottomListMenu(this, getResources().getStringArray(R.array
                .user_sex));
        menu.setOnMyItemClickListener(this);
        menu.show();
        mState = STATE_SEX;
    }

    /**
     * 地址部分
     * */
    private City    mCity;
    /**
     * Unset until refreshUserInfo seeds them or onAddressPicked replaces them; onCompleteClick
     * refuses to submit while any of them is null or has an empty area name.
     */
    private County  mCounty;
    private Province mProvince;
    /**
     * 点击地址ItemTextView
     *
     * @param view 触发事件的UI控件
     */
    @Event(value = R.id.item_address_tv)
    private void onAddressClick(View view) {
        showAddress();
    }

    /**
     * 点击微信ItemTextView
     *
     * @param view 触发事件的UI控件
     */
    @Event(value = R.id.item_weixin_tv)
    private void onWeixinClick(View view) {
        // Passes the current account and QR-code flag; the result is read in onActivityResult by
        // result code RESULT_CODE_WX, with the optional extras wxqrcode, weixin and hasQrcodePath.
        Intent intent = new Intent(this, UserWeixinAccountActivity.class);
        intent.putExtra("weixinAccount", mWeixinAccount);
        intent.putExtra("hasQrcodePath", mHasQrcodePath);
        startActivityForResult(intent, REQUEST_CODE_WX);
    }

    /**
     * WeChat account sent to editUser; it stays null when the user has none and has not set one on
     * the WeChat screen.
     */
    private String mWeixinAccount;
    /**
     * 1 when a QR code is known (stored with the user or newly chosen), otherwise 0.
     */
    private int    mHasQrcodePath;

    /**
     * 点击生日部分的信息
     *
     * @param view 触发事件的UI控件
     */
    @Event(value = R.id.item_baby_birthday_tv)
    private void onBirthdayClick(View view) {
        // The dialog opens on today's date rather than on the stored birthday; the chosen date is
        // written by onDateSet.
        final Calendar mCalendar = Calendar.getInstance();
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(this, R.style.Translucent_NoTitle, this,
                mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The WeChat result is recognised by result code, whatever request code started it. Each
        // extra overwrites its field only when present, and a non-empty local QR path forces
        // mHasQrcodePath to 1.
        if (resultCode == RESULT_CODE_WX) {
            if (data != null && data.hasExtra("wxqrcode")) {
                mWxqrcodePath = data.getStringExtra("wxqrcode");
            }
            if (data != null && data.hasExtra("weixin")) {
                mWeixinAccount = data.getStringExtra("weixin");
            }
            if (data != null && data.hasExtra("hasQrcodePath")) {
                mHasQrcodePath = data.getIntExtra("hasQrcodePath", 0);
            }
            if (!TextUtils.isEmpty(mWxqrcodePath)) {
                mHasQrcodePath = 1;
            }
            // Both branches hide the title tip; only the icon and the tag marker differ between
            // bound and unbound.
            if (!TextUtils.isEmpty(mWeixinAccount) && mHasQrcodePath == 1) {
                mWxTv.setTitleTipVisibility(false);
                mWxTv.setContentBackGroundResource(R.drawable.bound_wechat_icon);
                mWxTv.setTagContentVisibility(false);
            } else {
                mWxTv.setTitleTipVisibility(false);
                mWxTv.setContentBackGroundResource(R.drawable.unbounded_wechat_icon);
                mWxTv.setTagContentVisibility(true);
            }
        } else if (requestCode == REQUEST_CODE) {
            // Without the extra, for example after backing out, the intro row keeps its text.
            if (data != null && data.hasExtra("data")) {
                mUserIntroductionTv.setContent(data.getStringExtra("data"));
            }
        } else {
            // Every other result is handed to the photo presenter, which covers the gallery and
            // camera requests started from the avatar menu.
            mPhotoPresenter.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Local path of a newly chosen QR-code image; when non-empty it must be uploaded, second after
     * the avatar if both exist.
     */
    private String mWxqrcodePath;

    /**
     * 点击时间确认按钮之后
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        //设置日期格式
        mBabyBirthdayTv.setContent(
                year + "年" + (monthOfYear + 1 > 9 ? (monthOfYear + 1) : "0" + (monthOfYear + 1)) + "月" +
                        (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth) + "日");
    }

    /**
     * 点击身份或性别的选择器的某一项后
     */
    @Override
    public void onItemClick(int pos, String content) {
        // pos indexes both the displayed string array and its parallel id array, so the two must
        // keep the same length and order; for example, tapping item 1 stores user_identity_id[1].
        if (mState == STATE_IDENTITY) {
            mUserIdentityTv.setContent(content);
            // 设定身份ID，指定数组里String和int一一对应！
            mUser.setIdentity(getResources().getIntArray(R.array.user_identity_id)[pos]);
            // 根据不同身份刷新UI
            refreshViewByIdentity();
        } else {
            // 显示宝宝性别
            mBabySexTv.setContent(content);
            // 设定宝宝性别，指定数组里String和int一一对应！
            mUser.setBabyGender(
                    getResources().getIntArray(R.array.user_sex_id)[pos]);
        }
    }

    @Override
    public void onAnimationEnd() {
        // 发送用户信息变更的消息
        EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_EDIT));
        // Called after the head animation once the SUCCESS branch has registered this callback;
        // another edit event is posted before the screen closes.
        finish();
    }

    @Override
    public void showPhoto(Uri uri) {
        // Only the local path is kept here; the server key for the image comes later from the
        // upload.
        mAvatarPath = uri.getPath();
        mUserAvatarIv.setImageUrl(uri);
    }

    /**
     * Province tree parsed once from assets/city.json and reused on later opens, so the loading
     * dialog only shows the first time.
     */
    private final ArrayList<Province> mProvinces = new ArrayList<>();
    private void showAddress() {
        // Parsing runs on a new cached thread pool; onPostExecute returns early when the activity
        // is finishing, so no picker is shown on a closing screen.
        new AsyncTask<Void,Void,ArrayList<Province>>(){
            private ProgressDialog dialog;
            @Override
            protected void onPreExecute() {
                if (mProvinces.size() == 0) {
                    dialog = new ProgressDialog(UserEditActivity.this, "正在初始化数据...");
                    dialog.show();
                }
            }
            @Override
            protected ArrayList<Province> doInBackground(Void... params) {
                if(mProvinces.size() > 0){
                    return mProvinces;
                }
                try {
                    // A failed read or parse is only logged; the list then stays empty and
                    // onPostExecute reports the failure in the head.
                    String json = ConvertUtils.toString(getAssets().open("city.json"));
                    List<Province> data = JSON.parseArray(json, Province.class);
                    mProvinces.addAll(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mProvinces;
            }
            @Override
            protected void onPostExecute(ArrayList<Province> result) {
                if(isFinishing()){
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result.size() > 0) {
                    AddressPicker picker = new AddressPicker(UserEditActivity.this, result);
                    picker.setHideProvince(false);//显示省份
                    picker.setHideCounty(false);
                    picker.setSubmitTextColor(getResources().getColor(R.color.black_2d3037));
                    picker.setCancelTextColor(getResources().getColor(R.color.black_2d3037));
                    picker.setTopLineColor(getResources().getColor(R.color.black_7e8497));
                    picker.setCycleDisable(true);//隐藏循环滚动
                    picker.setDividerVisible(false);//隐藏分割线
                    // The picker always starts on this fixed default rather than on the user's
                    // saved region.
                    picker.setSelectedItem("北京", "北京", "海淀");//默认选中项
                    picker.setTextColor(getResources().getColor(R.color.black_2d3037));
                    picker.setColumnWeight(0.8f, 1.0f, 1.0f);//省级、市级、县级宽度
                    picker.setOnAddressPickListener(UserEditActivity.this);
                    picker.show();
                } else {
                    mHead.showFail("初始化地址数据失败");
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onAddressPicked(Province province, City city, County county) {
        // The picked entities replace the seeded ones and are later read by onCompleteClick and
        // onUploadPhotoSuccess.
        mProvince = province;
        mCity = city;
        mCounty = county;
        // A province named "其他" leaves the row text empty, otherwise the city name is shown; the
        // title tip is not changed here.
        mAddrTv.setContent(province.getAreaName().equals("其他") ? "" : city.getAreaName());
        mAddrTv.setContentTextColor(getResources().getColor(R.color.black_2d3037));
        mAddrTv.setTagContentVisibility(false);
    }

    @Override
    public void onUploadStart() {
        // mProDialog is created here when images are uploaded, which is why mUserObs does not
        // create its own dialog in START.
        mProDialog = new ProgressDialog(this, "正在提交用户信息...");
        mProDialog.show();
    }

    /**
     * Left empty; the dialog is closed by mUserObs on FINISH after editUser, or by onUploadError.
     */
    @Override
    public void onUploadFinish() {

    }

    @Override
    public void onUploadError(String msg) {
        // The null check allows an error to arrive without a prior onUploadStart.
        if (mProDialog != null) {
            mProDialog.dismiss();
        }
        mHead.showFail(msg);
    }

    @Override
    public void onFirstPhotoUploadSuccess() {

    }

    @Override
    public void onSecondPhotoUploadSuccess() {

    }

    @Override
    public void onUploadSuccess() {

    }

    @Override
    public void onUploadPhotoSuccess(List<String> imgKeys) {
        // Keys are mapped back according to which local paths were set, because the list holds
        // only the uploaded images, in avatar-then-QR order. With only a QR path, [q] becomes the
        // QR key; with only an avatar, [a] becomes the avatar key and the stored QR code key is
        // reused.
        String avatarImgKey = "";
        String qrCodeImgKey = "";
        // With an empty key list, editUser is not called.
        if (!imgKeys.isEmpty()) {
            // If both paths are set but fewer than two keys came back, no branch matches and both
            // keys stay empty.
            if (!TextUtils.isEmpty(mAvatarPath) && !TextUtils.isEmpty(mWxqrcodePath) && imgKeys.size() > 1) {
                avatarImgKey = imgKeys.get(0);
                qrCodeImgKey = imgKeys.get(1);
            } else if (!TextUtils.isEmpty(mAvatarPath) && TextUtils.isEmpty(mWxqrcodePath)) {
                avatarImgKey = imgKeys.get(0);
                if (mUser.getWx() != null && !TextUtils.isEmpty(mUser.getWx().getWxcode())) {
                    qrCodeImgKey = mUser.getWx().getWxcode();
                }
            } else if (TextUtils.isEmpty(mAvatarPath) && !TextUtils.isEmpty(mWxqrcodePath)) {
                qrCodeImgKey = imgKeys.get(0);
            }
            // Unlike the direct call in onCompleteClick, this one passes the current avatar URL
            // together with the uploaded avatar key; an empty key is sent for any image type that
            // had no new upload.
            mViewModel.editUser(mUser.getUserId(), mUser.getNickname(), mUser.getAvatar(), mUser.getIdentity(), mUser
                            .getBabyName(), mUser.getBabyBirthday(), mUser.getBabyGender(), mUser.getIntro(), avatarImgKey, mProvince.getAreaName(),
                    mCity.getAreaName(), mCounty.getAreaName(), mWeixinAccount, qrCodeImgKey);
        }
    }
}
