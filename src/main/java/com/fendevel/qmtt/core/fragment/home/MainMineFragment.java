/*
 * Drives the "mine" tab: it shows the logged-in user's identity, membership styling, counters and
 * promoter income, and routes taps to other activities or to web pages built from format string
 * resources. xUtils inflates the layout and binds the annotated views and click handlers;
 * initViewsAndData then obtains an activity-scoped UserViewModel and a fragment-scoped
 * BannerViewModel and subscribes to their LiveData. Loads are started from onResume, from
 * pull-to-refresh and, for the banner, from onFirstUserVisible; results come back through the
 * observers, which repaint the matching views. The logged-in user is read through the static
 * UserViewModel.getLoginUser(), so each repaint reflects whatever user that call returns at that
 * moment.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.activity.account.AccountLoginActivity;
import com.fendevel.qmtt.core.activity.account.AccountSettingActivity;
import com.fendevel.qmtt.core.activity.ebook.EBooksActivity;
import com.fendevel.qmtt.core.activity.home.ShadowActivity;
import com.fendevel.qmtt.core.activity.album.AlbumExclusiveActivity;
import com.fendevel.qmtt.core.activity.library.FolderDownloadActivity;
import com.fendevel.qmtt.core.activity.library.FolderRecentDisplayActivity;
import com.fendevel.qmtt.core.activity.library.PlayListsActivity;
import com.fendevel.qmtt.core.activity.library.UserAudiosActivity;
import com.fendevel.qmtt.core.activity.setting.FeedbackActivity;
import com.fendevel.qmtt.core.activity.task.TaskCoinActivity;
import com.fendevel.qmtt.core.activity.task.TaskMedalActivity;
import com.fendevel.qmtt.core.activity.task.TaskMineActivity;
import com.fendevel.qmtt.core.activity.user.UserLevelActivity;
import com.fendevel.qmtt.core.activity.user.UserMsgBoxActivity;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.model.BannerViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.Banner;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.entity.user.UserCount;
import com.fendevel.qmtt.entity.user.UserLevel;
import com.fendevel.qmtt.entity.user.UserShop;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.item.ItemMineView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页我的fragment
 */
@ContentView(R.layout.fragment_main_home)
public class MainMineFragment extends BaseLazyFragment implements OnRefreshListener {

    //刷新控件
    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;

    //vip广告
    @ViewInject(R.id.main_mine_vip_ad_iv)
    private NetImageView mVipAdIv;

    //用户布局
    @ViewInject(R.id.main_mine_user_rl)
    private RelativeLayout mUserFl;
    //用户皇冠
    @ViewInject(R.id.main_mine_user_crown_iv)
    private ImageView mUserCrownIv;
    //用户头像
    @ViewInject(R.id.main_mine_avatar_av)
    private AvatarView mUserAvatarAv;
    //用户v
    @ViewInject(R.id.main_mine_user_v_iv)
    private ImageView mUserVIv;
    //用户名称
    @ViewInject(R.id.main_mine_user_name_tv)
    private TextView mUserNameTv;
    //用户id
    @ViewInject(R.id.main_mine_user_id_tv)
    private TextView mUserIdTv;
    //用户等级
    @ViewInject(R.id.main_mine_user_level_tv)
    private TextView mUserLevelTv;
    //用户快捷功能
    @ViewInject(R.id.main_mine_user_fun_ll)
    private LinearLayout mUserFunLl;

    //消息小红点
    @ViewInject(R.id.main_mine_msg_iv)
    private ImageView mMsgIv;

    //音频数量
    @ViewInject(R.id.main_mine_audio_imv)
    private ItemMineView mAudioCountImv;
    //订单数量
    @ViewInject(R.id.main_mine_order_imv)
    private ItemMineView mOrderCountImv;
    //购物车数量
    @ViewInject(R.id.main_mine_cart_imv)
    private ItemMineView mCartCountImv;
    //红包
    @ViewInject(R.id.main_mine_bonus_imv)
    private ItemMineView mBonusCountImv;

    //推广者布局
    @ViewInject(R.id.main_mine_promoters_fl)
    private FrameLayout mPromotersFl;
    //月收益
    @ViewInject(R.id.main_mine_month_income_tv)
    private TextView mMonthIncomeTv;
    //总收益
    @ViewInject(R.id.main_mine_total_income_tv)
    private TextView mTotalIncomeTv;
    //订单
    @ViewInject(R.id.main_mine_total_order_tv)
    private TextView mTotalOrderTv;
    //好友数
    @ViewInject(R.id.main_mine_fans_tv)
    private TextView mFriendTv;
    //好友小红点
    @ViewInject(R.id.main_mine_friend_iv)
    private ImageView mFriendIv;
    //会员数
    @ViewInject(R.id.main_mine_friend_tv)
    private TextView mMemberTv;
    //推广者等级
    @ViewInject(R.id.main_mine_promoters_tv)
    private TextView mPromotersTv;
    //商城更多
    @ViewInject(R.id.main_mine_shop_iv)
    private ImageView mShopMoreIv;
    //商城需购买会员后显示
    @ViewInject(R.id.main_mine_shop_ll)
    private LinearLayout mShopLl;

    //横幅view model
    private BannerViewModel mBannerViewModel;
    //用户 view model
    private UserViewModel mUserViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // x.view().inject inflates the layout named by @ContentView into the container, fills
        // every @ViewInject field and wires each @Event method, so none of those fields may be
        // touched before this returns.
        return x.view().inject(this,inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        // Scoped to the hosting activity, so any other fragment of that activity that asks
        // ViewModelProviders for UserViewModel gets this same instance and the same LiveData.
        mUserViewModel = ViewModelProviders.of(getActivity()).get(UserViewModel.class);
        // Scoped to this fragment alone, so its banner data is not shared with other fragments.
        mBannerViewModel = ViewModelProviders.of(this).get(BannerViewModel.class);

        // Observers are registered first; the two repaints that follow paint the current login
        // state right away, before any network result arrives.
        addObserve();
        refreshByIsMember();
        refreshByUser();

        // Only pull-down refresh is used; load-more is switched off so the layout never asks for a
        // next page.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);

    }

    /**
     * The banner load and guide check happen here rather than in onResume, so a plain resume does
     * not reload the banner; onRefresh reloads it with the same argument.
     */
    @Override
    protected void onFirstUserVisible() {
        //加载vip广告
        mBannerViewModel.loadBanners(16);
        //未展示过时显示好友指南
        showGuide();
    }

    /**
     * 添加观察
     */
    private void addObserve(){
        // Only SUCCESS is acted on: non-null data is stored through UserViewModel.setUser, then
        // both repaint methods rerun and read the user back through getLoginUser(). A SUCCESS with
        // null data still repaints, using the user already stored.
        mUserViewModel.getUser().observe(this, new Observer<ResultData<User>>() {
            @Override
            public void onChanged(@Nullable ResultData<User> userResultData) {
                switch (userResultData.getNetStatus()){
                    case SUCCESS:
                        if(userResultData.getData() != null){
                            UserViewModel.setUser(userResultData.getData());
                        }
                        refreshByIsMember();
                        refreshByUser();
                        break;
                }
            }
        });

        // This is the only observer that calls finishRefresh, on the FINISH status, so the
        // pull-to-refresh spinner stops when the level request finishes, whatever state the other
        // three loads are in.
        mUserViewModel.getUserLevel().observe(this, new Observer<ResultData<UserLevel>>() {
            @Override
            public void onChanged(@Nullable ResultData<UserLevel> integerResultData) {
                switch (integerResultData.getNetStatus()){
                    case SUCCESS:
                        UserLevel level = integerResultData.getData();
                        // Every lowercase v is removed from the level name before display; a level
                        // name "v5" is shown as "5".
                        mUserLevelTv.setText(String.valueOf(level.getLevelName().replace("v","")));
                        break;
                    case FINISH:
                        mRefreshLayout.finishRefresh();
                        break;

                }
            }
        });

        // Counts go to refreshUserCount on SUCCESS; any other status leaves the previous counts on
        // screen.
        mUserViewModel.getUserCount().observe(this, new Observer<ResultData<UserCount>>() {
            @Override
            public void onChanged(@Nullable ResultData<UserCount> userCountResultData) {
                switch (userCountResultData.getNetStatus()){
                    case SUCCESS:
                        refreshUserCount(userCountResultData.getData());
                        break;
                }
            }
        });

        // Income data is handed to refreshUserIncome, which ignores a null value.
        mUserViewModel.getUserIncome().observe(this, new Observer<ResultData<UserShop>>() {
            @Override
            public void onChanged(@Nullable ResultData<UserShop> userShopResultData) {
                switch (userShopResultData.getNetStatus()){
                    case SUCCESS:
                        refreshUserIncome(userShopResultData.getData());
                        break;
                }
            }
        });

        // A value above zero switches the invite icon to its new-item drawable; zero or below
        // shows the plain one. refreshUserIncome and onAddFriendClick both call setShopNewDot.
        mUserViewModel.getShopNewDot().observe(this, new Observer<ResultData<Integer>>() {
            @Override
            public void onChanged(@Nullable ResultData<Integer> objectResultData) {
                switch (objectResultData.getNetStatus()){
                    case SUCCESS:
                        mFriendIv.setImageResource(objectResultData.getData() > 0 ? R.drawable.ic_mine_friend_new :
                                R.drawable.ic_mine_friend);
                        break;
                }
            }
        });

        // Only the first banner is shown; a null list, an empty list or a null first entry leaves
        // the VIP ad image as it was.
        mBannerViewModel.getBanners().observe(this, new Observer<ResultData<List<Banner>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Banner>> listResultData) {
                switch (listResultData.getNetStatus()){
                    case SUCCESS:
                        if(listResultData.getData() != null && listResultData.getData().size() > 0){
                            Banner banner = listResultData.getData().get(0);
                            if(banner != null){
                                mVipAdIv.setImageURI(banner.getBannerImg());
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 刷新根据是否会员刷新
     */
    private void refreshByIsMember(){

        // A logged-in user gets the shortcut row and the id line; the title string then picks the
        // badge, with "6" and "7" choosing different drawables and any other title hiding the
        // badge.
        if(UserViewModel.getLoginUser() != null){
            mUserFunLl.setVisibility(View.VISIBLE);
            mUserIdTv.setVisibility(View.VISIBLE);
            switch (UserViewModel.getLoginUser().getTitle()){
                //用户v
                case "6":
                    mUserVIv.setVisibility(View.VISIBLE);
                    mUserVIv.setImageResource(R.drawable.ic_auth_user_v);
                    break;
                //机构v
                case "7":
                    mUserVIv.setVisibility(View.VISIBLE);
                    mUserVIv.setImageResource(R.drawable.ic_auth_organization_v);
                    break;
                default:
                    mUserVIv.setVisibility(View.GONE);
                    break;
            }
        }else {
            // Logged-out state: default avatar and placeholder name. The id line goes INVISIBLE
            // rather than GONE, so it keeps its space in the layout.
            mUserFunLl.setVisibility(View.GONE);
            mUserVIv.setVisibility(View.GONE);
            mUserAvatarAv.setImageResource(R.drawable.ic_avatar_default);
            mUserNameTv.setText("未登录");
            // The trailing icon is cleared here, but for a logged-out user the non-member branch
            // below runs next and sets the normal level icon again.
            mUserNameTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            mUserIdTv.setVisibility(View.INVISIBLE);
        }
        // Membership styling is decided apart from login: a logged-out user fails this test and
        // gets the non-member look, with the VIP ad visible and the promoter and shop panels
        // hidden.
        if(UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().isBuyMember()){
            //是vip
            mUserFl.setBackgroundResource(R.drawable.bg_mine_user_vip);
            mUserNameTv.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_mine_user_level_vip,0);
            mUserLevelTv.setTextColor(getResources().getColor(R.color.yellow_bf9b41));
            mPromotersFl.setVisibility(View.VISIBLE);
            mUserCrownIv.setVisibility(View.VISIBLE);
            // Members do not see the VIP ad, but the banner is still loaded in onFirstUserVisible
            // and onRefresh.
            mVipAdIv.setVisibility(View.GONE);
            mShopLl.setVisibility(View.VISIBLE);
        }else {
            //不是vip
            mUserFl.setBackgroundResource(R.drawable.bg_mine_user_normal);
            mUserNameTv.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_mine_user_level_normal,0);
            mUserLevelTv.setTextColor(getResources().getColor(R.color.pink));
            mPromotersFl.setVisibility(View.GONE);
            mUserCrownIv.setVisibility(View.GONE);
            mVipAdIv.setVisibility(View.VISIBLE);
            mShopLl.setVisibility(View.GONE);

        }
    }

    /**
     * 刷新用户数据
     *
     * @param userCount user count
     */
    private void refreshUserCount(UserCount userCount){
        // Any message count above zero shows the new-message icon; zero or a negative count shows
        // the normal one.
        int msgNum = userCount.getMessageCount();
        if(msgNum <= 0){
            mMsgIv.setImageResource(R.drawable.ic_mine_msg_normal);
        }else {
            mMsgIv.setImageResource(R.drawable.ic_mine_msg_new);
        }
        mAudioCountImv.setDesc(String.valueOf(userCount.getSongCount())+"条已发布");
        mOrderCountImv.setDesc(String.valueOf(userCount.getOrderCount()));
        mCartCountImv.setDesc(String.valueOf(userCount.getCartCount()));
        // Only the number is colored: with 3 coupons the text is "3个可用" and the pink span covers
        // index 0 up to 1; with 12 it covers 0 up to 2, because the span end is the length of the
        // number's own string form.
        String couponCount = userCount.getCouponCount() + "个可用";
        SpannableString strSpan = new SpannableString(couponCount);
        strSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)),0,
                String.valueOf(userCount.getCouponCount()).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBonusCountImv.setDesc(strSpan);
    }

    /**
     * 刷新用户收益
     *
     * @param userShop user shop
     */
    private void refreshUserIncome(UserShop userShop){
        // Null income data leaves every promoter field unchanged.
        if(userShop != null){
            mMonthIncomeTv.setText(userShop.getFxMonthAmt());
            mTotalIncomeTv.setText(userShop.getFxAllAmt());
            mTotalOrderTv.setText(userShop.getFxOrderNum());
            mFriendTv.setText(userShop.getFxFriend());
            mMemberTv.setText(userShop.getVipCount());
            mPromotersTv.setText(userShop.getLvl());
            // The shop arrow is made visible when the shop URL is non-empty; an empty URL leaves
            // its visibility as it was.
            if(!TextUtils.isEmpty(userShop.getShopUrl())){
                mShopMoreIv.setVisibility(View.VISIBLE);
            }
            // Passes the friend-red status to setShopNewDot; onAddFriendClick passes 0 through the
            // same call.
            mUserViewModel.setShopNewDot(userShop.getFriendRedStatus());
        }
    }

    /**
     * 刷新当前用户
     */
    private void refreshByUser(){
        // Only fills the identity views for a logged-in user; the logged-out texts and avatar come
        // from refreshByIsMember. showVip is passed false for every user, while member status is
        // shown by the crown and background set in refreshByIsMember.
        User user = UserViewModel.getLoginUser();
        if(user != null){
            mUserAvatarAv.setUser(user);
            mUserAvatarAv.showVip(false);
            mUserNameTv.setText(user.getShowName());
            mUserIdTv.setText("用户ID：" + user.getUserId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume with a logged-in user requests level, user, counts and income again, so
        // coming back from another screen refreshes the page; a logged-out user triggers no
        // request and keeps the logged-out rendering.
        if(UserViewModel.getLoginUser() != null){
            mUserViewModel.loadUserLevel(UserViewModel.getLoginUserId());
            mUserViewModel.loadUser(UserViewModel.getLoginUserId());
            mUserViewModel.loadUserCount(UserViewModel.getLoginUserId());
            mUserViewModel.loadUserIncome(UserViewModel.getLoginUserId());
        }
    }

    /**
     * 显示指南
     */
    private void showGuide(){
        // The guide activity starts whenever the cached "guide_friends" flag reads false; the flag
        // is only read in this class.
        if(!SharedPreferencesCtrl.getSpBoolCache(getActivity(), "guide_friends")){
            Intent intent = new Intent(getActivity(), ShadowActivity.class);
            intent.putExtra("guide_type",ShadowActivity.FRIENDS);
            startActivity(intent);
        }
    }

    /**
     * 头像点击
     */
    @Event(R.id.main_mine_avatar_av)
    private void onAvatarClick(View view){
        // A logged-in user goes to their home page through MusicUtils; a logged-out user is sent
        // to the login screen instead.
        if(UserViewModel.getLoginUser() != null){
            MusicUtils.toHomePageActivity(getActivity(),UserViewModel.getLoginUser());
        }else {
            startActivity(new Intent(getActivity(), AccountLoginActivity.class));
        }
    }

    /**
     * 邀请好友点击
     */
    @Event(R.id.main_mine_friend_iv)
    private void onAddFriendClick(View view){
        // The dot is cleared with setShopNewDot(0) before the login check, so the tap clears it
        // even when checkIsLogin returns false and the page does not open.
        PointConstant.bPoint("mine_invite","");
        mUserViewModel.setShopNewDot(0);
        if(HelpUtils.checkIsLogin(getActivity(),getResources().getString(R.string.login_for_attention))){
            // Fills the url_mall_fans format resource with one base-address argument; onFansClick
            // opens the same page without clearing the dot or checking login.
            ActivityUtils.toWebViewActivity(getActivity(),getResources().getString(R.string
                    .url_mall_fans,"https://mall.example/"),"");
        }
    }

    /**
     * 消息点击
     */
    @Event(R.id.main_mine_msg_iv)
    private void onMessageClick(View view){
        // The message box opens only when checkIsLogin returns true; the string passed in is the
        // login prompt text.
        if(HelpUtils.checkIsLogin(getActivity(),getResources().getString(R.string.login_for_attention))){
            startActivity(new Intent(getActivity(), UserMsgBoxActivity.class));
        }
    }

    /**
     * 设置点击
     */
    @Event(R.id.main_mine_setting_iv)
    private void onSettingClick(View view){
        PointConstant.bPoint("mine_setting","");
        // Settings opens with no login check.
        startActivity(new Intent(getActivity(), AccountSettingActivity.class));
    }

    /**
     * 下载点击
     */
    @Event(R.id.main_mine_download_fl)
    private void onDownloadClick(View view){
        PointConstant.bPoint("mine_download","");
        Intent intent = new Intent(getActivity(), FolderDownloadActivity.class);
        startActivity(intent);
    }

    /**
     * 歌单点击
     */
    @Event(R.id.main_mine_playlist_fl)
    private void onPlaylistClick(View view){
        PointConstant.bPoint("mine_playlist","");
        Intent intent = new Intent(getActivity(), PlayListsActivity.class);
        // Passes the current login user under "intent_user"; no login check is made, so a
        // logged-out user passes null.
        intent.putExtra("intent_user",UserViewModel.getLoginUser());
        startActivity(intent);
    }

    /**
     * 电子书点击
     */
    @Event(R.id.main_mine_ebook_fl)
    private void onEBookClick(View view){
        PointConstant.bPoint("mine_e_book","");
        Intent intent = new Intent(getActivity(), EBooksActivity.class);
        startActivity(intent);
    }

    /**
     * 历史点击
     */
    @Event(R.id.main_mine_history_fl)
    private void onHistoryClick(View view){
        PointConstant.bPoint("mine_history","");
        startActivity(new Intent(getActivity(), FolderRecentDisplayActivity.class));
    }

    /**
     * 音频点击
     */
    @Event(R.id.main_mine_audio_imv)
    private void onAudioClick(View view){
        PointConstant.bPoint("mine_audio","");
        Intent intent = new Intent(getActivity(), UserAudiosActivity.class);
        // Same "intent_user" handoff as the playlist tap, again with no login check.
        intent.putExtra("intent_user",UserViewModel.getLoginUser());
        startActivity(intent);
    }

    /**
     * 专属专辑
     */
    @Event(R.id.main_mine_exclusive_album_imv)
    private void onExclusiveAlbumClick(View view){
        PointConstant.bPoint("mine_vip","");
        Intent intent = new Intent(getActivity(), AlbumExclusiveActivity.class);
        // The exclusive-album screen receives the login user under the same "intent_user" key.
        intent.putExtra("intent_user",UserViewModel.getLoginUser());
        startActivity(intent);
    }

    /**
     * 推广者点击
     */
    @Event(R.id.main_mine_promoters_fl)
    private void onPromotersClick(View view){
        // Opens the url_open_vip page with no login check and no bPoint call, unlike most handlers
        // here.
        ActivityUtils.toWebViewActivity(getActivity(),getResources().getString(R.string
                .url_open_vip, "https://mall.example/"),"");
    }

    /**
     * 课程点击
     */
    @Event(R.id.main_mine_lesson_iv)
    private void onLessonClick(View view){
        PointConstant.bPoint("mine_lesson","");
        startActivity(new Intent(getActivity(), TaskMineActivity.class));
    }

    /**
     * 签到点击
     */
    @Event(R.id.main_mine_sign_iv)
    private void onSignClick(View view){
        PointConstant.bPoint("mine_sign","");
        // The sign tap opens UserLevelActivity.
        startActivity(new Intent(getActivity(), UserLevelActivity.class));
    }

    /**
     * 金币点击
     */
    @Event(R.id.main_mine_coins_iv)
    private void onCoinsClick(View view){
        PointConstant.bPoint("mine_coin","");
        startActivity(new Intent(getActivity(), TaskCoinActivity.class));
    }

    /**
     * 成就点击
     */
    @Event(R.id.main_mine_medal_iv)
    private void onMedalClick(View view){
        PointConstant.bPoint("mine_medal","");
        startActivity(new Intent(getActivity(), TaskMedalActivity.class));
    }

    /**
     * 反馈点击
     */
    @Event(R.id.main_mine_feedback_fl)
    private void onFeedbackClick(View view){
        PointConstant.bPoint("mine_feedback","");
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }

    /**
     * banner点击
     */
    @Event(R.id.main_mine_vip_ad_iv)
    private void onBannerClick(View view){
        // Acts only when the banner model holds at least one banner, then delegates to the first
        // entry's own onBannerClick, the same index whose image the observer shows.
        if(mBannerViewModel != null && mBannerViewModel.getBanner() != null
                && mBannerViewModel.getBanner().size() > 0){
            mBannerViewModel.getBanner().get(0).onBannerClick(getActivity());
        }
    }

    /**
     * 我的商城
     */
    @Event(R.id.main_mine_shop_fl)
    private void onShopClick(View view){
        // Reads the last income result cached in the LiveData instead of loading again; with no
        // result yet, null data or an empty shop URL the tap does nothing.
        if(mUserViewModel.getUserIncome() != null && mUserViewModel.getUserIncome().getValue() != null){
            UserShop shop = mUserViewModel.getUserIncome().getValue().getData();
            if(shop != null && !TextUtils.isEmpty(shop.getShopUrl())){
                // The bPoint call is made only after the checks pass, so it runs only when the
                // page actually opens.
                PointConstant.bPoint("mine_shop","");
                ActivityUtils.toWebViewActivity(getActivity(),shop.getShopUrl(),"");
            }
        }
    }

    /**
     * 订单点击
     */
    @Event(R.id.main_mine_total_order_fl)
    private void onOrderClick(View view){
        // Both this handler and onOrderLlClick use the key mine_order.
        PointConstant.bPoint("mine_order","");
        // url_mall_order takes two format arguments, both filled with the same base address.
        ActivityUtils.toWebViewActivity(getActivity(),getResources().getString(R.string
                .url_mall_order,"https://mall.example/","https://mall.example/"),"");
    }

    /**
     * cart点击
     */
    @Event(R.id.main_mine_cart_imv)
    private void onCartClick(View view){
        PointConstant.bPoint("mine_cart","");
        // The cart page is built the same way, from a format resource with two base-address
        // arguments.
        ActivityUtils.toWebViewActivity(getActivity(),getResources().getString(R.string
                .url_mall_cart,"https://mall.example/","https://mall.example/"),"");
    }


    /**
     * 好友点击
     */
    @Event(R.id.main_mine_friend_ll)
    private void onFriendClick(View view){
        PointConstant.bPoint("mine_friend","");
        // url_mall_friends takes a single base-address argument.
        ActivityUtils.toWebViewActivity(getActivity(),getResources().getString(R.string
                .url_mall_friends,"https://mall.example/"),"");
    }

    /**
     * 粉丝点击
     */
    @Event(R.id.main_mine_fans_ll)
    private void onFansClick(View view){
        PointConstant.bPoint("mine_fans","");
        ActivityUtils.toWebViewActivity(getActivity(),getResources().getString(R.string
                .url_mall_fans,"https://mall.example/"),"");
    }

    /**
     * 订单动态点击
     */
    @Event(R.id.main_mine_order_ll)
    private void onOrderLlClick(View view){
        PointConstant.bPoint("mine_order","");
        // url_mall_order_shop is a different resource from the order-count tap, though both send
        // mine_order.
        ActivityUtils.toWebViewActivity(getActivity(),getResources().getString(R.string
                .url_mall_order_shop,"https://mall.example/","https://mall.example/"),"");
    }

    /**
     * 收益
     */
    @Event(R.id.main_mine_income_tv)
    private void onIncomeClick(View view){
        PointConstant.bPoint("mine_income","");
        // Opens the income page from url_mall_income with one base-address argument, without a
        // login check.
        ActivityUtils.toWebViewActivity(getActivity(),getResources().getString(R.string
                .url_mall_income,"https://mall.example/"),"");
    }

    /**
     * 红包点击
     */
    @Event(R.id.main_mine_bonus_imv)
    private void onCouponClick(View view){
        PointConstant.bPoint("mine_bonus","");
        // The coupon row shows the colored count from refreshUserCount; tapping it opens the
        // url_mall_coupon page.
        ActivityUtils.toWebViewActivity(getActivity(),getResources().getString(R.string
                .url_mall_coupon,"https://mall.example/","https://mall.example/"),"");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh repeats the onResume loads and also reloads the banner; the spinner is
        // stopped by the level observer's FINISH case.
        if(UserViewModel.getLoginUser() != null){
            mUserViewModel.loadUserLevel(UserViewModel.getLoginUserId());
            mUserViewModel.loadUser(UserViewModel.getLoginUserId());
            mUserViewModel.loadUserCount(UserViewModel.getLoginUserId());
            mUserViewModel.loadUserIncome(UserViewModel.getLoginUserId());
            mBannerViewModel.loadBanners(16);
        }
    }
}
