/*
 * Builds the VIP home screen: a membership banner, a header row of album tiles and a two-tab pager
 * of album lists. The "storyStatus" album request starts on first visibility and is retried from
 * the loading view through reload. Each successful result fills the header tiles and rebuilds the
 * pager through initVp. refreshIfVip switches the banner between its member and non-member states
 * on first visibility and on login or VIP-state events. onOpenClick opens the membership page in a
 * web view.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Parcelable;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.event.LogEvent;
import com.fendevel.qmtt.core.event.VipStateEvent;
import com.fendevel.qmtt.core.model.AlbumViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.tab.PagerSlidingTabStrip;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页会员界面
 */
@ContentView(R.layout.fragment_main_tab_vip)
public class MainTabVipFragment extends BaseLazyFragment implements Observer<ResultData<List<Album>>>, LoadingView.OnReload {

    @ViewInject(R.id.main_tab_vip_bar)
    private AppBarLayout mAppBar;

    @ViewInject(R.id.main_tab_vip_today_ll)
    private LinearLayout mTodayLl;

    @ViewInject(R.id.main_tab_vip_vp)
    private ViewPager mVp;

    @ViewInject(R.id.main_tab_vip_tab)
    private PagerSlidingTabStrip mTab;

    @ViewInject(R.id.main_tab_vip_open_rl)
    private RelativeLayout mVipOenRl;

    @ViewInject(R.id.main_tab_vip_open_desc_tv)
    private TextView mVipOenDescTv;

    @ViewInject(R.id.main_tab_vip_open_tv)
    private TextView mVipOpenTv;

    @ViewInject(R.id.main_tab_loading_ll)
    private LoadingView mLoadingLl;

    //获取作品列表
    private AlbumViewModel mAlbumViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        //初始化EventBus
        EventBus.getDefault().register(this);
        // This model is scoped to this fragment; each tab fragment creates its own, so their
        // results never reach this onChanged.
        mAlbumViewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);

        //点击重试
        mLoadingLl.setOnReload(this);
    }

    @Override
    protected void onFirstUserVisible() {

        refreshIfVip();

        // Observation starts only on first visibility, so onChanged gets nothing before the screen
        // is first shown.
        mAlbumViewModel.getAlbums().observe(this, this);
        mAlbumViewModel.loadMainTabVipAlbums(UserViewModel.getLoginUserId(), 1, "storyStatus");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LogEvent event) {
        refreshIfVip();
    }

    /**
     * The cached login user is updated before refreshIfVip reads it, so the banner shows the new
     * membership state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateEvent(VipStateEvent event) {
        UserViewModel.getLoginUser().setIsFx(1);
        refreshIfVip();
    }

    private void refreshIfVip() {
        // The banner state depends only on isBuyMember of the logged-in user; with no logged-in
        // user it shows the non-member state.
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().isBuyMember()) {
            mVipOpenTv.setVisibility(View.GONE);
            mVipOenDescTv.setText(getResources().getString(R.string.open_vip_get_desc));
            mVipOenRl.setBackgroundColor(getResources().getColor(R.color.black_f8f8f8));
        } else {
            mVipOpenTv.setVisibility(View.VISIBLE);
            mVipOenDescTv.setText(getResources().getString(R.string.open_vip_desc));
            mVipOenRl.setBackgroundColor(getResources().getColor(R.color.yellow_fefec8));
        }
    }

    /**
     * 点击开通会员
     */
    @Event(R.id.main_tab_vip_open_tv)
    private void onOpenClick(View view) {
        PointConstant.bPoint("home_vip_open", "");
        // Puts the base address into the url_open_vip string resource and opens the result in the
        // web view screen, with an empty second argument.
        ActivityUtils.toWebViewActivity(getActivity(), getResources().getString(R.string.url_open_vip, "https://mall.example/"), "");
    }

    /**
     * 初始化页头tab
     */
    private void initVp() {
        // The order of this array sets the tab order, and MyAdapter.titles must follow the same
        // order.
        Fragment[] fragments = {new MainTabVipSchoolFragment(), new MainTabVipBookFragment()};

        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        // The adapter is set before setViewPager so that the tab strip can read page count and
        // titles from it.
        mVp.setAdapter(adapter);
        mTab.setViewPager(mVp);
    }

    /**
     * 刷新今日推荐
     */
    private void refreshToday(List<Album> albums) {
        // A null or empty result returns early and leaves the earlier tiles in place instead of
        // clearing the header.
        if (albums == null || albums.size() == 0) {
            return;
        }
        mTodayLl.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        int width = DensityUtil.getScreenWidth();

        // Three tiles plus four 15dp gaps fill the screen width. Example: 1080px wide at density
        // 3, 15dp is 45px, so (1080 - 180) / 3 = 300px per tile.
        int unitWidth = (width - DensityUtil.dip2px(15) * 4) / 3;

        for (final Album album : albums) {

            // Inflated with no parent, so the view has no layout params of its own until addView
            // below gives it default LinearLayout ones.
            View view = inflater.inflate(R.layout.item_main_vip_today, null);
            NetImageView niv = (NetImageView) view.findViewById(R.id.item_album_today_niv);
            TextView tv = (TextView) view.findViewById(R.id.item_album_today_name_tv);

            niv.setImageURI(album.getAlbumImg());
            tv.setText(album.getAlbumName());

            mTodayLl.addView(view);

            // This must come after addView, because only then does the view hold LinearLayout
            // params that can be cast and changed.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = unitWidth;
            // The tile is 54dp taller than it is wide, which leaves room under the square image
            // for the name; with a 300px width and 54dp = 162px, the height is 462px.
            params.height = DensityUtil.dip2px(54) + unitWidth;
            params.leftMargin = DensityUtil.dip2px(15);

            RelativeLayout.LayoutParams nivParam = (RelativeLayout.LayoutParams) niv.getLayoutParams();
            // The image is a square 88% of the tile width; a 300px tile gives 264px.
            nivParam.width = (int) (unitWidth * 0.88f);
            nivParam.height = (int) (unitWidth * 0.88f);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    album.toActivity(getActivity());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Album>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                mLoadingLl.showLoading();
                break;
            case SUCCESS:
                //刷新今日推荐头部
                mLoadingLl.setVisibility(View.GONE);
                // Each successful result rebuilds both the header and the pager, and initVp
                // creates new tab fragments and a new adapter every time.
                refreshToday(listResultData.getData());
                //初始化页签
                initVp();
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
        }
    }

    @Override
    public void reload() {
        // The same request as the first load; the retry path does not touch the banner.
        mAlbumViewModel.loadMainTabVipAlbums(UserViewModel.getLoginUserId(), 1, "storyStatus");
    }

    /**
     * 页签适配器
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        /**
         * titles[i] labels fragments[i]. getPageTitle indexes this array directly, so it needs at
         * least as many entries as the fragment array.
         */
        private final String[] titles = {"父母学堂", "精品绘本"};

        private Fragment[] fragments;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Must be called before the adapter is attached, because getCount reads fragments.length.
         */
        public void setFragments(Fragment[] fragments) {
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
            // POSITION_NONE makes the ViewPager treat every page as removed whenever
            // notifyDataSetChanged runs, so pages are recreated instead of reused.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no fragment state, so the pages are not restored from state
            // saved by this adapter.
            return null;
        }
    }
}
