/*
 * Shows the logged-in user's masked phone number and whether each of three third-party accounts is
 * bound, and lets the user change the phone, bind a site or unbind it. onCreate asks
 * AccountWebsiteStatePresenter for the bound site ids, and its success callback restyles the three
 * rows. From then on each row's tag holds whether that row is bound. A row tap records the row in
 * mTempItv, then either opens an unbind menu or calls AccountBindPresenter.authBind; the
 * presenters' start and finish callbacks show and dismiss a progress dialog, and their success
 * callbacks restyle mTempItv. The nested AccountBindPwdActivity collects and checks a login
 * password, sends it with the passed-in user's social fields, and completes login.
 */
package com.fendevel.qmtt.core.activity.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.BottomListMenu;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.LoginSuccessPresenter;
import com.fendevel.qmtt.core.presenter.account.AccountBindPresenter;
import com.fendevel.qmtt.core.presenter.account.AccountUnBindPresenter;
import com.fendevel.qmtt.core.presenter.account.AccountWebsiteStatePresenter;
import com.fendevel.qmtt.core.view.account.IAccountBindView;
import com.fendevel.qmtt.core.view.account.IAccountUnbindView;
import com.fendevel.qmtt.core.view.account.IAccountWebsiteStateView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.StringUtils;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.item.ItemTextView;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Site ids used throughout are 1 for the mWxItv row, 2 for the mWbItv row and 3 for the mQqItv
 * row. The same ids are passed to the bind and unbind presenters and come back from the state
 * request.
 */
@ContentView(R.layout.activity_account_manage)
public class AccountManageActivity extends BaseActivity implements
        IAccountUnbindView, IAccountWebsiteStateView, IAccountBindView {
    @ViewInject(R.id.account_manage_head)
    private HeadView mHead;
    @ViewInject(R.id.account_manage_phone_itv)
    private ItemTextView mPhoneItv;
    @ViewInject(R.id.account_manage_wx_itv)
    private ItemTextView mWxItv;
    @ViewInject(R.id.account_manage_qq_itv)
    private ItemTextView mQqItv;
    @ViewInject(R.id.account_manage_wb_itv)
    private ItemTextView mWbItv;

    private AccountBindPresenter mBindPresenter;

    private AccountUnBindPresenter mUbBindPresenter;

    private AccountWebsiteStatePresenter mStatePresenter;

    /**
     * Holds the row the user last tapped among the three site rows. The bind and unbind success
     * callbacks restyle this row, so it must be set before a presenter call starts, and it keeps
     * that value until the next tap.
     */
    private ItemTextView mTempItv;

    /**
     * A new dialog is created in each onBindStart or onUnbindStart. The matching finish callback
     * dismisses it, so it relies on the start callback having run first.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);

        User user = UserViewModel.getLoginUser();
        // Masks the middle four digits of an 11-character phone: the first 3 characters (0–3),
        // then four stars, then characters 7–11, so 13812345678 becomes 138****5678. A phone of
        // any other length is shown unchanged.
        if (user.getPhone().length() == 11) {
            String phone = user.getPhone().substring(0, 3) + "****" + user.getPhone().substring(7, 11);
            mPhoneItv.setContent(phone);
        } else {
            mPhoneItv.setContent(user.getPhone());
        }

        // 微信item设置
        mWxItv.setClickable(false);
        // All three rows stay unclickable until the state request succeeds, so no bind or unbind
        // can start before the bound state is known. The fixed 55x25 dp content box holds the
        // badge shown for unbound rows.
        mWxItv.setContentWidthAndHeight(DensityUtil.dip2px(55), DensityUtil.dip2px(25));

        // qq
        mQqItv.setClickable(false);
        mQqItv.setContentWidthAndHeight(DensityUtil.dip2px(55), DensityUtil.dip2px(25));

        // 微博
        mWbItv.setClickable(false);
        mWbItv.setContentWidthAndHeight(DensityUtil.dip2px(55), DensityUtil.dip2px(25));

        mBindPresenter = new AccountBindPresenter(this, this);
        mUbBindPresenter = new AccountUnBindPresenter(this);
        mStatePresenter = new AccountWebsiteStatePresenter(this);
        // Starts the state query, keyed by the login user's phone; the result arrives in
        // onGetWebsiteStateSuccess.
        mStatePresenter.getWebsiteState(UserViewModel.getLoginUser().getPhone());
    }

    @Event(R.id.account_manage_phone_itv)
    private void onPhoneClick(View view) {
        // Item 0 opens AccountCheckPhoneActivity. Any choice, including the cancel item at
        // position 1, also dismisses the menu.
        final BottomListMenu menu = new BottomListMenu(this, new String[]{"更换手机号", "取消"});

        menu.setOnMyItemClickListener(new BottomListMenu.OnMyItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                if (position == 0) {
                    startActivity(new Intent(AccountManageActivity.this, AccountCheckPhoneActivity.class));
                }

                menu.dismiss();
            }
        });
        menu.setShowPos(0);
        menu.show();
    }

    @Event(R.id.account_manage_wx_itv)
    private void onWxClick(View view) {
        mTempItv = (ItemTextView) view;
        // The row's tag is the bound flag written by refresh and by the bind and unbind callbacks.
        // A row that was never tagged counts as unbound, so tapping it starts binding.
        doByClick(1, view.getTag() == null ? false : (boolean) view.getTag());
    }

    @Event(R.id.account_manage_qq_itv)
    private void onQQClick(View view) {
        mTempItv = (ItemTextView) view;
        doByClick(3, view.getTag() == null ? false : (boolean) view.getTag());
    }

    @Event(R.id.account_manage_wb_itv)
    private void onWbClick(View view) {
        mTempItv = (ItemTextView) view;
        doByClick(2, view.getTag() == null ? false : (boolean) view.getTag());
    }

    /**
     * A bound row gets a two-item menu whose first item unbinds the site. An unbound row goes
     * straight to authorization-based binding with no confirmation.
     */
    private void doByClick(final int website, boolean bind) {
        if (bind) {
            final BottomListMenu menu = new BottomListMenu(this, new String[]{"解绑", "取消"});

            menu.setOnMyItemClickListener(new BottomListMenu.OnMyItemClickListener() {
                @Override
                public void onItemClick(int position, String content) {
                    if (position == 0) {
                        unbind(website);
                    }

                    menu.dismiss();
                }
            });

            menu.setShowPos(0);
            menu.show();
        } else {
            mBindPresenter.authBind(website);
        }
    }

    /**
     * Unbinding is keyed by the login user's phone. With no login user nothing happens; with an
     * empty phone only a failure banner is shown.
     */
    private void unbind(final int website) {
        if (UserViewModel.getLoginUser() != null) {
            String phone = UserViewModel.getLoginUser().getPhone();

            if (TextUtils.isEmpty(phone)) {
                mHead.showFail("未查询到您的电话号码，请重新登录后再尝试");
            } else {
                mUbBindPresenter.unbind(this, phone, website);
            }
        }
    }

    /**
     * Applies the bound style to the row for a site id (grey, right-aligned text with no
     * background) and tags that row true. Ids other than 1, 2 and 3 are ignored.
     */
    private void refresh(int website) {
        switch (website) {
            case 1:
                // 微信已绑定
                mWxItv.setContentTextColor(getResources().getColor(R.color.black_999999));
                mWxItv.setContent(getResources().getString(R.string.account_manage_bind));
                mWxItv.setContentGravity(Gravity.RIGHT | Gravity.CENTER);
                mWxItv.setContentBackGroundResource(0);
                mWxItv.setTag(true);
                break;
            case 2:
                // 微博已绑定
                mWbItv.setContentTextColor(getResources().getColor(R.color.black_999999));
                mWbItv.setContent(getResources().getString(R.string.account_manage_bind));
                mWbItv.setContentGravity(Gravity.RIGHT | Gravity.CENTER);
                mWbItv.setContentBackGroundResource(0);
                mWbItv.setTag(true);
                break;
            case 3:
                // QQ已绑定
                mQqItv.setContentTextColor(getResources().getColor(R.color.black_999999));
                mQqItv.setContent(getResources().getString(R.string.account_manage_bind));
                mQqItv.setContentGravity(Gravity.RIGHT | Gravity.CENTER);
                mQqItv.setContentBackGroundResource(0);
                mQqItv.setTag(true);
                break;
        }
    }

    @Override
    public void onUnbindSuccess() {
        mHead.showSuccess("解绑成功");
        // Puts the unbound pink badge back on the tapped row and tags it false, so the next tap on
        // it binds again.
        if (mTempItv != null) {
            mTempItv.setTag(false);
            mTempItv.setContentTextColor(getResources().getColor(R.color.pink));
            mTempItv.setContent(getResources().getString(R.string.account_manage_unbind));
            mTempItv.setContentGravity(Gravity.CENTER);
            mTempItv.setContentBackGroundResource(R.drawable.sharp_corner_stroke_ff325a_4);
        }
    }

    @Override
    public void onUnbindError(String description) {
        mHead.showFail(description);
    }

    @Override
    public void onUnbindFinish() {
        // The isFinishing check avoids dismissing a dialog whose window is already being torn down
        // along with the activity.
        if (!isFinishing() && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onUnbindStart() {
        mDialog = new ProgressDialog(this, "正在解绑，请稍候...");
        mDialog.show();
    }

    @Override
    public void onGetWebsiteStateSuccess(List<Integer> data) {
        // A null list leaves every row unclickable. Otherwise every row is first reset to the
        // unbound badge and made clickable, then each id in the list is switched to bound. For
        // example, [1, 3] leaves only the mWbItv row unbound.
        if (data != null) {
            mWxItv.setClickable(true);
            mWxItv.setContent(getResources().getString(R.string.account_manage_unbind));
            mWxItv.setContentBackGroundResource(R.drawable.sharp_corner_stroke_ff325a_4);
            mWxItv.setContentGravity(Gravity.CENTER);
            mWxItv.setContentTextColor(getResources().getColor(R.color.pink));

            mQqItv.setClickable(true);
            mQqItv.setContent(getResources().getString(R.string.account_manage_unbind));
            mQqItv.setContentBackGroundResource(R.drawable.sharp_corner_stroke_ff325a_4);
            mQqItv.setContentGravity(Gravity.CENTER);
            mQqItv.setContentTextColor(getResources().getColor(R.color.pink));

            mWbItv.setClickable(true);
            mWbItv.setContent(getResources().getString(R.string.account_manage_unbind));
            mWbItv.setContentBackGroundResource(R.drawable.sharp_corner_stroke_ff325a_4);
            mWbItv.setContentGravity(Gravity.CENTER);
            mWbItv.setContentTextColor(getResources().getColor(R.color.pink));

            for (int website : data) {
                refresh(website);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to this activity's Umeng share API instance, which is how
        // that SDK receives the outcome of screens it opened for authorization.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBindSuccess() {
        mHead.showSuccess("绑定成功");
        if (mTempItv != null) {
            mTempItv.setTag(true);
            mTempItv.setContentTextColor(getResources().getColor(R.color.black_999999));
            mTempItv.setContent(getResources().getString(R.string.account_manage_bind));
            mTempItv.setContentGravity(Gravity.RIGHT | Gravity.CENTER);
            mTempItv.setContentBackGroundResource(0);
        }
    }

    @Override
    public void onBindError(String description) {
        mHead.showFail(description);
    }

    @Override
    public void onBindFinish() {
        if (!isFinishing() && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onBindStart() {
        mDialog = new ProgressDialog(this, "正在绑定，请稍候...");
        mDialog.show();
    }

    /**
     * Reuses the register layout with the verification-code rows hidden, leaving only the two
     * password fields and the submit button. It expects a User parcelable under intent_user and a
     * site id under intent_website, which defaults to -1 when absent.
     */
    @ContentView(R.layout.activity_register)
    public static class AccountBindPwdActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {
        @ViewInject(R.id.register_head)
        private HeadView mHead;

        @ViewInject(R.id.register_tips)
        private TextView mSubTitle;

        @ViewInject(R.id.register_code_input)
        private EditText mUserCodeInput;
        @ViewInject(R.id.register_get_user_code)
        private TextView mGetUserCode;
        @ViewInject(R.id.register_password_input)
        private EditText mUserPasswordInput;
        @ViewInject(R.id.register_password_confirm_input)
        private EditText mUserPasswordConfirmInput;
        @ViewInject(R.id.register_button)
        private TextView mRegister;
        // 动画
        @ViewInject(R.id.register_state_layout)
        private LinearLayout mAnimLayout;
        @ViewInject(R.id.register_state)
        private TextView mAnimText;
        private Animation mInAnim;

        /**
         * 密码为空
         */
        private static final int CHECK_PASSWORD_EMPTY = 3;
        /**
         * 两次密码输入不一致
         */
        private static final int CHECK_PASSWORD_INEQUALITY = 6;
        /**
         * 密码长度不正确
         */
        private static final int CHECK_PASSWORD_LENGTH_INVALID = 7;

        /**
         * These flags serve only as keys for setRegisterStateLayout, which picks the banner icon,
         * text and background color from them.
         */
        private final int REGISTER_SUCCESS = 1;
        private final int REGISTER_FAILURE = 2;

        private int mWebsite;
        private User mUser;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            x.view().inject(this);
            setHeadAnimCallBack(mHead);

            // mUser must be present, because bindingPassword reads its phone, openId, uId,
            // nickname and avatar.
            mUser = getIntent().getParcelableExtra("intent_user");
            mWebsite = getIntent().getIntExtra("intent_website", -1);

            init();
        }

        private void init() {
            // One entrance animation serves every validation and server message.
            // setCheckInputStateLayout clears it and starts it again, so each new message replays
            // the banner.
            mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
            mInAnim.setAnimationListener(this);

            ((View) mGetUserCode.getParent()).setVisibility(View.GONE);
            ((View) mUserCodeInput.getParent()).setVisibility(View.GONE);

            mHead.setTitleText("填写密码");
            mHead.setLeftIconListener(this);
            mRegister.setOnClickListener(this);
            mGetUserCode.setOnClickListener(this);

            mSubTitle.setText("请设置当您用手机号登录时，需要使用的登录密码！");
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_password_clear:
                    mUserPasswordInput.setText("");
                    break;
                case R.id.register_password_confirm_clear:
                    mUserPasswordConfirmInput.setText("");
                    break;
                case R.id.register_button:
                    // The trimmed password is both what checkInput validated and what gets hashed
                    // and sent.
                    if (checkInput()) {
                        String password = mUserPasswordInput.getText().toString().trim();
                        bindingPassword(password);
                    }
                    break;
                case R.id.head_back:
                    finish();
                    break;
            }
        }

        /**
         * Checks run in a fixed order and only the first failure is shown: empty, then a trimmed
         * length outside 6–16, then a mismatch with the confirmation. For example, "abc" fails on
         * length before the confirmation is compared; isPass stays false unless every check
         * passes.
         */
        private boolean checkInput() {
            boolean isPass = false;

            String pwd = mUserPasswordInput.getText().toString().trim();
            String confirmPwd = mUserPasswordConfirmInput.getText().toString().trim();

            // 校验密码
            if (TextUtils.isEmpty(pwd)) {
                setCheckInputStateLayout(CHECK_PASSWORD_EMPTY);
            } else if (pwd.length() < 6 || pwd.length() > 16) {
                setCheckInputStateLayout(CHECK_PASSWORD_LENGTH_INVALID);
            } else if (!pwd.equals(confirmPwd)) {
                setCheckInputStateLayout(CHECK_PASSWORD_INEQUALITY);
            } else {
                isPass = true;
            }

            return isPass;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        /**
         * A flag other than the three password constants leaves the text null but still shows the
         * failure icon and color.
         */
        private void setCheckInputStateLayout(int flag) {
            mAnimLayout.clearAnimation();

            String displayText = null;
            switch (flag) {
                case CHECK_PASSWORD_EMPTY:
                    displayText = getResources().getString(R.string.register_password_empty);
                    break;
                case CHECK_PASSWORD_INEQUALITY:
                    displayText = getResources().getString(R.string.register_password_ineqality);
                    break;
                case CHECK_PASSWORD_LENGTH_INVALID:
                    displayText = getResources().getString(R.string.register_invalid_password_length);
                    break;
            }

            Drawable drawable = getResources().getDrawable(R.drawable.ic_head_failure);
            int color = getResources().getColor(R.color.head_failure_bg);

            mAnimText.setText(displayText);
            mAnimLayout.setBackgroundColor(color);
            mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            // 显示动画
            mAnimLayout.startAnimation(mInAnim);
        }

        /**
         * The password is sent as its MD5 hash, together with the user's phone, openId, uId, site
         * id, nickname and avatar. Each value goes through getStringWithoutNull first.
         */
        private void bindingPassword(String password) {
            WebService.bindingPassword(StringUtils.getStringWithoutNull(mUser.getPhone()),
                    StringUtils.getStringWithoutNull(MD5.md5(password)),
                    StringUtils.getStringWithoutNull(mUser.getOpenId()),
                    StringUtils.getStringWithoutNull(mUser.getuId()),
                    StringUtils.getStringWithoutNull(mWebsite + ""),
                    StringUtils.getStringWithoutNull(mUser.getNickname()),
                    StringUtils.getStringWithoutNull(mUser.getAvatar()),
                    null, new TokenCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Success requires both state 1 and a non-zero user id. Anything else
                            // shows the failure text followed by the server's description.
                            ResultData<User> registerRes = new JsonModel().json2Object(response, User.class);

                            User user = registerRes.getData();
                            // 注册成功
                            if (registerRes.getState() == 1 && user.getUserId() != 0) {
                                // The user is marked improved and given the site id before being
                                // handed to LoginSuccessPresenter. The channel id is then saved,
                                // the result screen opens, and finish removes this screen so back
                                // does not return to it.
                                setRegisterStateLayout(REGISTER_SUCCESS, "");
                                // 登录成功
                                user.setImprove(true);
                                user.setWebSite(mWebsite);

                                new LoginSuccessPresenter().loginSuccess(user);

                                // 向服务器保存渠道号
                                WebService.insertChannel(user.getUserId(), user.getPhone(), GlobalVar.APP_CHANNEL_ID, null, null);

                                // 前往注册结果界面并关闭当前界面
                                Intent intent = new Intent(AccountBindPwdActivity.this, AccountRegisterResultActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                setRegisterStateLayout(REGISTER_FAILURE, registerRes.getDescription());
                            }
                        }
                    });
        }

        /**
         * Builds the banner from the flag. On failure the text is the failure string, a space,
         * then msg; on success msg is ignored.
         */
        private void setRegisterStateLayout(int flag, String msg) {
            Drawable drawable = null;
            String displayText = null;
            int color = 0;

            switch (flag) {
                case REGISTER_SUCCESS:
                    drawable = getResources().getDrawable(R.drawable.ic_head_success);
                    displayText = getResources().getString(R.string.register_success);
                    color = getResources().getColor(R.color.pink);
                    break;
                case REGISTER_FAILURE:
                    drawable = getResources().getDrawable(R.drawable.ic_head_failure);
                    displayText = getResources().getString(R.string.registe_failure) + " " + msg;
                    color = getResources().getColor(R.color.head_failure_bg);
                    break;
            }

            mAnimText.setText(displayText);
            mAnimLayout.setBackgroundColor(color);
            mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            // 显示动画
            mAnimLayout.startAnimation(mInAnim);
        }
    }
}
