/*
 * Builds the home screen's four swipeable tabs and the header's message dot. It creates the four
 * child fragments once, hands that array to a pager adapter and links the pager to the tab strip.
 * Pages change either by user swipes or by MainTabEvent posts on the EventBus, which jump the
 * pager to a fixed index. Each page selection logs a point event, and selecting the third page may
 * also open a guide screen. EventBus registration happens in initViewsAndData and is undone in
 * onDestroy, so the two calls must stay paired.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.activity.home.ShadowActivity;
import com.fendevel.qmtt.core.activity.user.UserMsgBoxActivity;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.UserCount;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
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
 * xUtils injects the header, tab strip and pager from the content layout. The fragment itself is
 * the pager's page-change listener.
 */
@ContentView(R.layout.fragment_main_tab)
public class MainTabFragment extends BaseLazyFragment implements OnItemClickListener
        , ViewPager.OnPageChangeListener {

    @ViewInject(R.id.main_home_tab_head)
    private HeadMainView mHead;
    @ViewInject(R.id.main_home_tab)
    private PagerSlidingTabStrip mTab;
    @ViewInject(R.id.main_home_vp)
    private ViewPager mContentVp;

    /**
     * The index order here fixes the tab order. The adapter, its title array, onHomeTabEvent and
     * onPageSelected all assume recommend is 0, book is 1, VIP is 2 and category is 3.
     */
    private final Fragment[] mFragments = new Fragment[4];
    private UserViewModel mUserViewModel;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields and @Event
        // handlers, so those fields are null until this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        // Registering only after the views are injected means onHomeTabEvent cannot run before the
        // pager exists.
        EventBus.getDefault().register(this);
        mFragments[0] = new MainTabRecommendFragment();
        mFragments[1] = new MainTabBookFragment();
        mFragments[2] = new MainTabVipFragment();
        mFragments[3] = new MainTabCategoryFragment();

        MyVpAdapter adapter = new MyVpAdapter(getChildFragmentManager());
        adapter.setData(mFragments);
        mContentVp.setAdapter(adapter);
        // A limit of 4 covers all three other pages, so switching tabs never destroys and
        // recreates a child fragment.
        mContentVp.setOffscreenPageLimit(4);
        mContentVp.addOnPageChangeListener(this);
        mTab.setViewPager(mContentVp);

        // This ViewModel is scoped to the activity rather than this fragment, so its user-count
        // LiveData is shared with anything else in the activity that asks for UserViewModel.
        mUserViewModel = ViewModelProviders.of(getActivity()).get(UserViewModel.class);
        addObserve();
        setHeadAnimCallBack(mHead);
    }

    private void addObserve() {
        mUserViewModel.getUserCount().observe(this, new Observer<ResultData<UserCount>>() {
            @Override
            public void onChanged(@Nullable ResultData<UserCount> userCountResultData) {
                switch (userCountResultData.getNetStatus()) {
                    case SUCCESS:
                        // The dot shows when the message count is 1 or more. A non-SUCCESS status
                        // leaves it as it was.
                        mHead.setDotVisible(userCountResultData.getData().getMessageCount() > 0);
                        break;
                }
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
    }

    /**
     * Pages are served straight from the array given to setData, so the count is that array's
     * length (4). The titles array must have at least as many entries, in the same order.
     */
    private class MyVpAdapter extends FragmentStatePagerAdapter {
        private String[] titles = new String[]{"推荐", "绘本", "VIP", "分类"};
        private Fragment[] fragments;

        MyVpAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(Fragment[] fragments) {
            this.fragments = fragments;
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
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged, so it drops the pages and asks getItem again.
            return POSITION_NONE;
        }
    }

    //切换到事件对应的标签页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabEvent(MainTabEvent event) {
        // Event types with no case here are ignored. When setCurrentItem actually changes the
        // page, onPageSelected runs too, so event-driven switches also log and can open the VIP
        // guide.
        switch (event.getEventType()) {
            case MainTabEvent.EVENT_HOME_RECOMMEND:
                mContentVp.setCurrentItem(0);
                break;

            case MainTabEvent.EVENT_HOME_BOOK:
                mContentVp.setCurrentItem(1);
                break;

            case MainTabEvent.EVENT_HOME_VIP:
                mContentVp.setCurrentItem(2);
                break;

            case MainTabEvent.EVENT_HOME_CATEGORY:
                mContentVp.setCurrentItem(3);
                break;
        }
    }

    @Event(R.id.main_msg_ib)
    private void onMessageClick(View view) {
        // If checkIsLogin returns false, the method stops here. The dot is cleared only when the
        // user is logged in and about to open the message box.
        if (!HelpUtils.checkIsLogin(getActivity(), getResources().getString(R.string.login_for_attention))) {
            return;
        }
        mHead.setDotVisible(false);
        Intent intent = new Intent(getActivity(), UserMsgBoxActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The VIP guide opens on every selection of page 2 until the "guide_vip" cached flag reads
        // true. This method only reads that flag and never sets it.
        if (position == 2) {
            if (!SharedPreferencesCtrl.getSpBoolCache(getActivity(), "guide_vip")) {
                Intent intent = new Intent(getActivity(), ShadowActivity.class);
                intent.putExtra("guide_type", ShadowActivity.VIP);
                startActivity(intent);
            }
        }

        // Each index maps to its own point key. An index outside 0 to 3 logs nothing.
        switch (position) {
            case 0:
                PointConstant.bPoint("home_recommend", "");
                break;

            case 1:
                PointConstant.bPoint("home_book", "");
                break;

            case 2:
                PointConstant.bPoint("home_vip", "");
                break;

            case 3:
                PointConstant.bPoint("home_category", "");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register in initViewsAndData. Without it, EventBus would keep a
        // reference to the destroyed fragment and keep calling onHomeTabEvent.
        EventBus.getDefault().unregister(this);
    }
}
