/*
 * Hosts the home discovery screen: a collapsing header, a two-page ViewPager with an icon tab
 * strip, and shortcut entries that open other screens. Setup happens in two steps.
 * initViewsAndData registers with EventBus, observes the activity-scoped UserViewModel and wires
 * the pager and tab callbacks. onFirstUserVisible then creates the two child fragments, attaches
 * the adapter and requests the new-fans dot. The adapter holds the same title and icon arrays the
 * fragment edits, so onCategoryEvent and onTabClick change them in place and then ask the tab
 * strip to redraw. EventBus registration lasts from initViewsAndData until onDestroy.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.activity.anchor.AuthAnchorStateActivity;
import com.fendevel.qmtt.core.activity.conf.CommonActivitiesActivity;
import com.fendevel.qmtt.core.activity.mall.TrialCenterProductsActivity;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.event.FindCategoryEvent;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.UserCount;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.head.HeadMainView;
import com.fendevel.qmtt.widget.tab.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * MainFindFragment
 *
 * 首页发现Fragment
 */

@ContentView(R.layout.fragment_main_find)
public class MainFindFragment extends BaseLazyFragment implements PagerSlidingTabStrip.OnTabClickListener, ViewPager.OnPageChangeListener {

    /** 顶部布局 */
    @ViewInject(R.id.main_find_head)
    private HeadMainView mHead;

    /** 可收缩的ABL */
    @ViewInject(R.id.main_find_abl)
    private AppBarLayout mAbl;

    /** 选项卡ViewPager */
    @ViewInject(R.id.main_find_vp)
    private ViewPager mFindVp;

    /** 选项卡 */
    @ViewInject(R.id.main_find_tab)
    private PagerSlidingTabStrip mFindTab;

    /** 想发现好友Tv */
    @ViewInject(R.id.main_find_friend_tv)
    private TextView mFindFriendTv;
    /**
     * Comes from the activity's ViewModelProviders scope, so other fragments of the same activity
     * share this instance; addObserve attaches the observers.
     */
    private UserViewModel mUserViewModel;

    /** 选项卡标题 */
    private final String[] mTitles = new String[]{"发现动态", "晒物"};
    /** 选项卡图标 */
    private final int[] mIcons = new int[]{R.drawable.ic_arrow_down, 0};
    /** ViewPager 需要Fragment */
    private final Fragment[] mFragments = new Fragment[2];

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        // Must run before any FindCategoryEvent or MainTabEvent is posted, or the handlers below
        // will not fire; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        //初始化ViewModel，注册数据回调
        mUserViewModel = ViewModelProviders.of(getActivity()).get(UserViewModel.class);
        // addObserve reads mUserViewModel, so it has to come after the assignment above.
        addObserve();

        //设置ViewPager回调，设置TabView点击回调
        mFindVp.setOffscreenPageLimit(2);
        mFindVp.addOnPageChangeListener(this);
        mFindTab.setOnTabClickListener(this);

        setHeadAnimCallBack(mHead);
    }

    /**
     * Runs the first time the page becomes visible, so the child fragments and the adapter are
     * created only then; until it runs, mFragments holds nulls and the pager has no adapter.
     */
    @Override
    protected void onFirstUserVisible() {
        //加载数据
        mFragments[0] = new MainFindCircleFragment();
        mFragments[1] = new MainFindReportFragment();
        MyAdapter adapter = new MyAdapter(getChildFragmentManager(), mFragments, mTitles, mIcons);
        mFindVp.setAdapter(adapter);
        // Must follow setAdapter, because the strip builds its tabs from the pager's adapter.
        mFindTab.setViewPager(mFindVp);

        // The new-fans dot is requested only for a logged-in user; otherwise the friend text keeps
        // its default drawables.
        if (UserViewModel.getLoginUser() != null) {
            mUserViewModel.loadShopNewDot(UserViewModel.getLoginUser().getUserId());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //埋点
        switch (position) {
            // Each page records its own tracking key; any other position records nothing.
            case 0: PointConstant.bPoint("find_circle", "");break;
            case 1: PointConstant.bPoint("find_report", "");break;
            default:break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The last tab passed to onTabClick. It starts at 0 and changes only on tab clicks, not when
     * the user swipes.
     */
    private int mCurFragmentPos;
    @Override
    public void onTabClick(int pos) {
        // A click on tab 0 while tab 0 was the last clicked tab toggles the category panel of the
        // circle fragment. Example: if refreshTypeLl returns View.VISIBLE, the icon becomes the up
        // arrow; any other value gives the down arrow. The cast relies on mFragments[0] having
        // been set in onFirstUserVisible.
        if (pos == 0 && mCurFragmentPos == 0) {
            int visibility = ((MainFindCircleFragment) mFragments[0]).refreshTypeLl();
            mIcons[0] = visibility == View.VISIBLE ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down;

            //更新TabLayout Icon
            mFindTab.notifyDataSetChanged();
        }
        mCurFragmentPos = pos;
    }

    /**
     * Both observers are bound to this fragment's lifecycle and react only to SUCCESS; START,
     * ERROR and other statuses leave the views unchanged.
     */
    private void addObserve() {
        //未读消息数
        mUserViewModel.getUserCount().observe(this, new Observer<ResultData<UserCount>>() {
            @Override
            public void onChanged(@Nullable ResultData<UserCount> userCountResultData) {
                switch (userCountResultData.getNetStatus()) {
                    case SUCCESS:
                        // Shows the header dot when there is at least one unread message and hides
                        // it at zero.
                        mHead.setDotVisible(userCountResultData.getData().getMessageCount() > 0);
                        break;
                }
            }
        });

        //新的粉丝
        mUserViewModel.getShopNewDot().observe(this, new Observer<ResultData<Integer>>() {
            @Override
            public void onChanged(@Nullable ResultData<Integer> objectResultData) {
                switch (objectResultData.getNetStatus()) {
                    case SUCCESS:
                        // A positive count places the red circle to the right of the text; passing
                        // 0 as a resource id removes it.
                        mFindFriendTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                objectResultData.getData() > 0 ? R.drawable.sharp_circle_ff325a : 0, 0);
                        break;
                }
            }
        });
    }

    /**
     * Runs on the main thread because it updates views. Writes to mTitles reach the tab through
     * the adapter, which holds a reference to the same array.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryEvent(FindCategoryEvent event) {
        switch (event.getEventType()) {
            case FindCategoryEvent.CATEGORY_ALL:
                mTitles[0] = "发现动态";
                break;
            case FindCategoryEvent.CATEGORY_ATTENTION:
                mTitles[0] = getResources().getString(R.string.my_attention);
                PointConstant.bPoint("find_circle_attention", "");
                break;
            case FindCategoryEvent.CATEGORY_RECOMMEND:
                mTitles[0] = getResources().getString(R.string.editors_recommend);
                PointConstant.bPoint("find_circle_recommend", "");
                break;
        }
        // Every event resets the arrow to point down, including an unmatched type that leaves the
        // title unchanged.
        mIcons[0] = R.drawable.ic_arrow_down;

        //更新TabLayout Title
        mFindTab.notifyDataSetChanged();
    }

    /**
     * Switches pages on request from elsewhere in the app; when the page actually changes,
     * setCurrentItem triggers onPageSelected, which records the tracking point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabEvent(MainTabEvent event) {
        switch (event.getEventType()) {
            case MainTabEvent.EVENT_FIND_CIRCLE:
                mFindVp.setCurrentItem(0);
                break;
            case MainTabEvent.EVENT_FIND_OBJECT:
                mFindVp.setCurrentItem(1);
                break;
        }
    }

    @Event(R.id.main_find_free_tv)
    private void onFreeClick(View view) {
        // checkIsLogin receives a string resource for the login prompt; the tracking point and
        // navigation happen only when it returns true.
        if (HelpUtils.checkIsLogin(getActivity(), getResources().getString(R.string.login_for_product))) {
            PointConstant.bPoint("find_try", "");
            Intent intent = new Intent(getActivity(), TrialCenterProductsActivity.class);
            startActivity(intent);
        }
    }

    @Event(R.id.main_find_anchor_tv)
    private void onAnchorClick(View view) {
        if (HelpUtils.checkIsLogin(getActivity(), getResources().getString(R.string.login_for_auth))) {
            PointConstant.bPoint("find_anchor", "");
            Intent intent = new Intent(getActivity(), AuthAnchorStateActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Unlike its neighbours, this entry opens the activities list without a login check.
     */
    @Event(R.id.main_find_activity_tv)
    private void onActivityClick(View view) {
        PointConstant.bPoint("find_activity", "");
        Intent intent = new Intent(getActivity(), CommonActivitiesActivity.class);
        startActivity(intent);
    }

    @Event(R.id.main_find_friend_tv)
    private void onFriendClick(View view) {
        if (HelpUtils.checkIsLogin(getActivity(), getResources().getString(R.string.login_for_friend))) {
            PointConstant.bPoint("find_invite", "");
            // Passes 0 to the view model before the fans page opens, which feeds the new-fans
            // indicator observed in addObserve.
            mUserViewModel.setShopNewDot(0);
            ActivityUtils.toWebViewActivity(getActivity(),
                    getResources().getString(R.string.url_mall_fans, "https://mall.shop.example/"), "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViewsAndData, so events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * FragmentStatePagerAdapter for {@link MainFindCircleFragment} and {@link MainFindReportFragment}
     * <p>
     *     内部使用的Adapter，供上述两个Fragment使用
     * </p>
     */
    private class MyAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

        /** Fragments数据源 */
        private Fragment[] fragments;

        /** 标题数据源 */
        private String[] titles;

        /** 小图标数据源 */
        private int[] icons;

        /**
         * 构造方法
         *
         * @param fm {@link FragmentManager}
         * @param fragments Fragment数据源
         * @param titles 标题数据源
         * @param icons 图标数据源
         */
        public MyAdapter(FragmentManager fm, Fragment[] fragments, String[] titles, int[] icons) {
            // Stores the caller's arrays by reference rather than copying them, so later edits to
            // mTitles, mIcons or mFragments appear in the next getter call.
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
            this.icons = icons;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, so it rebuilds them; getItem then returns the same fragment
            // instances.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getPageIconResId(int position) {
            return icons[position];
        }
    }
}
