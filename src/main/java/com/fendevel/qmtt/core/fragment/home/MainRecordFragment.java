/*
 * Hosts the recording home screen: a banner carousel, two buttons that need a login, and a tab
 * strip over a ViewPager of four child list fragments. initViewsAndData registers with EventBus,
 * observes BannerViewModel and hooks up the head animation. onFirstUserVisible then requests
 * banners and builds the child fragments and the pager. Banner results arrive in onChanged, which
 * fills the ConvenientBanner. MainTabEvent messages switch the pager page, each page selection
 * records a tracking point, and onDestroy unregisters from EventBus.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.activity.library.UserAudiosActivity;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.core.model.BannerViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.Banner;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadMainView;
import com.fendevel.qmtt.widget.tab.PagerSlidingTabStrip;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页 ---> 录制
 */
@ContentView(R.layout.fragment_book_record_list)
public class MainRecordFragment extends BaseLazyFragment implements
        Observer<ResultData<List<Banner>>>, ViewPager.OnPageChangeListener {

    @ViewInject(R.id.main_home_tab_head)
    private HeadMainView mHead;
    @ViewInject(R.id.book_record_banner)
    private ConvenientBanner mBannerCb;
    @ViewInject(R.id.book_record_loading_ll)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.book_record_tab)
    private PagerSlidingTabStrip mBooksTab;
    @ViewInject(R.id.book_record_vp)
    private ViewPager mBooksVp;

    /**
     * Tab titles indexed by page position; getPageTitle reads them with the same indices as
     * mFragments, so the two arrays must stay the same length and order.
     */
    private final String[] mTitles = new String[]{"推荐", "最新", "排行", "专辑"};
    private BannerViewModel mBannerViewModel;
    /**
     * Empty until createFragments fills it in the same order as mTitles.
     */
    private final Fragment[] mFragments = new Fragment[4];

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        // Paired with the unregister call in onDestroy; without it onHomeTabEvent would never be
        // called.
        EventBus.getDefault().register(this);

        mBannerViewModel = ViewModelProviders.of(this).get(BannerViewModel.class);
        mBannerViewModel.getBanners().observe(this, this);

        setHeadAnimCallBack(mHead);
    }

    @Override
    protected void onFirstUserVisible() {
        // The argument 3 is passed unchanged to the view model.
        mBannerViewModel.loadBanners(3);

        // The pager and its child fragments are built only here, not in initViewsAndData.
        createFragments();
    }

    /**
     * 初始化ViewPager
     */
    private void setupViewPager() {

        MyAdapter adapter = new MyAdapter(getChildFragmentManager(), mFragments);
        mBooksVp.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every tab page alive, so switching tabs does not
        // recreate a list and reload its first page.
        mBooksVp.setOffscreenPageLimit(4);

        mBooksVp.addOnPageChangeListener(this);
        // Linked after the adapter is set, so the tab strip is attached to a pager that already
        // has its four pages and titles.
        mBooksTab.setViewPager(mBooksVp);
    }

    /**
     * 创建各标签页的fragment
     */
    public void createFragments() {
        // The two book tabs are instances of the same list fragment and differ only in the "key"
        // argument passed on to the book view model.
        MainRecordBookFragment hotFragment = new MainRecordBookFragment();
        Bundle hotBundle = new Bundle();
        hotBundle.putString("key", "hotbook");
        hotFragment.setArguments(hotBundle);

        MainRecordBookFragment newFragment = new MainRecordBookFragment();
        Bundle newBundle = new Bundle();
        newBundle.putString("key", "newestbook");
        newFragment.setArguments(newBundle);
        // These positions fix the tab order that onHomeTabEvent and onPageSelected depend on.
        mFragments[0] = hotFragment;
        mFragments[1] = newFragment;
        mFragments[2] = new MainRecordRankFragment();
        mFragments[3] = new MainRecordAlbumFragment();
        setupViewPager();
    }

    @Event(R.id.book_record_recently)
    private void onRecentlyClick(View view) {
        // Proceeds only when checkIsLogin returns true; the login-prompt string is passed along
        // with the check.
        if (HelpUtils.checkIsLogin(getActivity(), getResources().getString(R.string.login_for_record))) {
            PointConstant.bPoint("record_recently", "");
            Intent intent = new Intent(getActivity(), UserAudiosActivity.class);
            // Opens the logged-in user's audio list with the publish option turned off.
            intent.putExtra("intent_user", UserViewModel.getLoginUser());
            intent.putExtra("show_publish", false);
            startActivity(intent);
        }
    }

    @Event(R.id.book_record_free)
    private void onFreeClick(View view) {
        if (HelpUtils.checkIsLogin(getActivity(), getResources().getString(R.string.login_for_record))) {
            PointConstant.bPoint("record_free", "");
            Intent intent = new Intent(getActivity(), RecordFreeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Banner>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case SUCCESS:
                // Hidden on any success, even when the banner list turns out to be empty.
                mLoadingLl.setVisibility(View.GONE);
                final List<Banner> banners = listResultData.getData();
                // With no banners, the method returns before pages are set or turning starts.
                if (banners == null || banners.size() == 0) return;
                mBannerCb.setPages(new CBViewHolderCreator<BannerHolder>() {
                    @Override
                    public BannerHolder createHolder() {
                        return new BannerHolder();
                    }
                }, banners)
                        .setPageIndicator(new int[]{R.drawable.indicator_unselected, R.drawable.indicator_selected})
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Reads from the same final list the pages were built from, so a
                                // position maps to the banner shown at that position.
                                Banner banner = banners.get(position);
                                banner.onBannerClick(getActivity());
                            }
                        });
                //开始自动翻页
                mBannerCb.startTurning(5000);

                //设置是否循环播放
                mBannerCb.setCanLoop(banners.size() > 1);
                // With a single banner, looping and the indicator dots are both off; with two or
                // more, both are on.
                mBannerCb.setPointViewVisible(banners.size() > 1);
                break;
            case ERROR:
                // A failure shows the network-unreachable state; START and FINISH are not handled
                // for banners.
                mLoadingLl.setNetworkUnreachable(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabEvent(MainTabEvent event) {
        switch (event.getEventType()) {
            case MainTabEvent.EVENT_RECORD_RECOMMEND:
                // Each event type selects the page whose index matches its entry in mFragments and
                // mTitles.
                mBooksVp.setCurrentItem(0);
                break;
            case MainTabEvent.EVENT_RECORD_NEW:
                mBooksVp.setCurrentItem(1);
                break;
            case MainTabEvent.EVENT_RECORD_RANK:
                mBooksVp.setCurrentItem(2);
                break;
            case MainTabEvent.EVENT_RECORD_ALBUM:
                mBooksVp.setCurrentItem(3);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only records a tracking point for the selected position; the scroll callbacks are left
        // empty.
        switch (position) {
            case 0:
                PointConstant.bPoint("record_tab_recommend", "");
                break;
            case 1:
                PointConstant.bPoint("record_tab_new", "");
                break;
            case 2:
                PointConstant.bPoint("record_tab_rank", "");
                break;
            case 3:
                PointConstant.bPoint("record_tab_album", "");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class BannerHolder implements Holder<Banner> {

        /**
         * Set in createView and used by UpdateUI, so createView must run first for each holder.
         */
        private NetImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，不一定是Image，任何控件都可以进行翻页
            imageView = new NetImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            // Loads the banner image by its URI into the view built in createView.
            imageView.setImageURI(data.getBannerImg());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call made in initViewsAndData.
        EventBus.getDefault().unregister(this);
    }

    private class MyAdapter extends FragmentStatePagerAdapter {

        private Fragment[] fragments;

        public MyAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already built by createFragments rather than creating a new
            // one.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called, so all pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same index as fragments, so titles follow the order of mTitles.
            return mTitles[position];
        }

    }
}
