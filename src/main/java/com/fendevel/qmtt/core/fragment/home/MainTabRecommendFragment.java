/*
 * Fills the recommend tab, a pull-to-refresh page with a banner carousel, a paged grid of columns
 * and a stack of module views. Each section comes from LiveData in view models scoped to this
 * fragment. initViewsAndData attaches the observers and the column pager. onFirstUserVisible and
 * pull-to-refresh start the loads, and each SUCCESS observer redraws its section. The version
 * check chains into the ad: only when no newer version is reported does loadAd run, and a
 * non-empty ad then opens MainAdActivity. EventBus login and attention events re-run the
 * profile-completion check and the module reload. A user who is not logged in is sent to the loads
 * as id 0.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.home.MainAdActivity;
import com.fendevel.qmtt.core.activity.user.UserEditActivity;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.dialog.AppNewDialog;
import com.fendevel.qmtt.core.event.AttentionEvent;
import com.fendevel.qmtt.core.event.LogEvent;
import com.fendevel.qmtt.core.model.BannerViewModel;
import com.fendevel.qmtt.core.model.ConfViewModel;
import com.fendevel.qmtt.core.model.MainHomeViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.AdMessage;
import com.fendevel.qmtt.entity.conf.AppVersion;
import com.fendevel.qmtt.entity.conf.Banner;
import com.fendevel.qmtt.entity.conf.StoryColumn;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.entity.user.UserInfoFinish;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.banner.ConvenientDispatchBanner;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils injects the refresh layout, banner, module container and the column pager with its
 * indicator row. The fragment listens to both the column pager and pull-to-refresh.
 */
@ContentView(R.layout.fragment_main_tab_recommand)
public class MainTabRecommendFragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener
        , OnRefreshListener {

    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;

    @ViewInject(R.id.main_story_banner)
    private ConvenientDispatchBanner<Banner> mBannerCb;
    @ViewInject(R.id.main_story_content_ll)
    private LinearLayout mContentLl;
    @ViewInject(R.id.main_story_column_root_rl)
    private RelativeLayout mColumnRootRl;
    @ViewInject(R.id.main_story_column_vp)
    private ViewPager mColumnVp;
    @ViewInject(R.id.main_story_column_ll)
    private LinearLayout mColumnIndicatorLl;

    /**
     * mTypeFragments is the same list object the adapter reads. refreshColumns therefore changes
     * it in place instead of assigning a new list.
     */
    private ColumnPagerAdapter mAdapter;
    private List<MainColumnFragment> mTypeFragments = new ArrayList<>();

    private MainHomeViewModel mViewModel;
    private BannerViewModel mBannerViewModel;
    private ConfViewModel mConfViewModel;
    private UserViewModel mUserViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        EventBus.getDefault().register(this);
        //初始化viewModel、添加订阅事件
        mViewModel = ViewModelProviders.of(this).get(MainHomeViewModel.class);
        // All four ViewModels are scoped to this fragment. This UserViewModel is a different
        // instance from the activity-scoped one in the parent tab fragment.
        mBannerViewModel = ViewModelProviders.of(this).get(BannerViewModel.class);
        mConfViewModel = ViewModelProviders.of(this).get(ConfViewModel.class);
        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Observers are attached here, before onFirstUserVisible starts any load.
        addObserver();

        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used here; load-more is turned off.
        mRefreshLayout.setEnableLoadMore(false);

        mAdapter = new ColumnPagerAdapter(getChildFragmentManager());
        mAdapter.setData(mTypeFragments);
        mColumnVp.setAdapter(mAdapter);
        mColumnVp.addOnPageChangeListener(this);
    }

    /**
     * The version check starts first because the ad load hangs off its result. Then come profile
     * status, banners, modules and columns. A logged-out user is sent as id 0.
     */
    @Override
    protected void onFirstUserVisible() {
        //获取检测版本自动更新
        mConfViewModel.loadNewestVersion();
        //获取完善注册信息状态
        mUserViewModel.loadUserInfoFinish(UserViewModel.getLoginUser() == null ? 0 : UserViewModel.getLoginUser().getUserId());
        //获取BANNER
        mBannerViewModel.loadBanners(1);
        //获取模块信息
        mViewModel.loadModules(UserViewModel.getLoginUser() == null ? 0 : UserViewModel.getLoginUser().getUserId());
        //获取首页栏目信息
        mViewModel.loadColumns();
    }

    private void addObserver() {
        //获取完善注册信息状态
        mUserViewModel.getUserInfoFinish().observe(this, new Observer<ResultData<UserInfoFinish>>() {
            @Override
            public void onChanged(@Nullable ResultData<UserInfoFinish> userInfoFinishResultData) {
                switch (userInfoFinishResultData.getNetStatus()) {
                    case SUCCESS:
                        int flag = userInfoFinishResultData.getData().getFlag();
                        // A flag of 0 opens the profile editor with notFinishInfo set to 1. Any
                        // other flag does nothing.
                        if (flag == 0) {
                            Intent intent = new Intent(getContext(), UserEditActivity.class);
                            //是否提示完善个人信息
                            intent.putExtra("notFinishInfo", 1);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });

        //获取首页模块
        mViewModel.getModules().observe(this, new Observer<ResultData<List<StoryModule>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<StoryModule>> listResultData) {
                switch (listResultData.getNetStatus()) {
                    case SUCCESS:
                        refreshModules(listResultData.getData());
                        // Modules, columns and banners each call finishRefresh, so the spinner
                        // stops when the first of the three succeeds.
                        mRefreshLayout.finishRefresh();
                        break;
                }
            }
        });

        //获取首页栏目
        mViewModel.getColumns().observe(this, new Observer<ResultData<List<StoryColumn>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<StoryColumn>> listResultData) {
                switch (listResultData.getNetStatus()) {
                    case SUCCESS:
                        refreshColumns(listResultData.getData());
                        mRefreshLayout.finishRefresh();
                        break;
                }
            }
        });

        //获取首页BANNER
        mBannerViewModel.getBanners().observe(this, new Observer<ResultData<List<Banner>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Banner>> listResultData) {
                switch (listResultData.getNetStatus()) {
                    case SUCCESS:
                        setBanner(listResultData.getData());
                        mRefreshLayout.finishRefresh();
                        break;
                }
            }
        });

        //获取普通广告
        mViewModel.getAd().observe(this, new Observer<ResultData<AdMessage>>() {
            @Override
            public void onChanged(@Nullable ResultData<AdMessage> resultData) {
                switch (resultData.getNetStatus()) {
                    case SUCCESS:
                        AdMessage ad = resultData.getData();
                        // A null or empty ad is dropped silently, and nothing else is shown in its
                        // place.
                        if (ad != null && !ad.isEmpty()) {
                            showAd(ad);
                        }
                        break;
                }
            }
        });

        //获取检查APP新版本
        mConfViewModel.getVersion().observe(this, new Observer<ResultData<AppVersion>>() {
            @Override
            public void onChanged(@Nullable ResultData<AppVersion> appVersionResultData) {
                switch (appVersionResultData.getNetStatus()) {
                    case SUCCESS:
                        AppVersion version = appVersionResultData.getData();
                        // A missing version payload counts as "no update" and goes straight on to
                        // the ad load.
                        if (version == null) {
                            loadAd();
                            return;
                        }
                        // The server's version is cached before the comparison, whether or not it
                        // turns out to be newer.
                        SharedPreferencesCtrl.saveLastetVersion(x.app(), version.getVersion());
                        // The literal "3.6.0" is compared with the server string. If a newer
                        // version is reported, the update dialog is shown and no ad is loaded on
                        // this pass.
                        boolean hasNewVersion = HelpUtils.isAppHasNewVersion
                                ("3.6.0", version.getVersion());
                        if (!hasNewVersion) {
                            loadAd();
                            return;
                        }
                        AppNewDialog dialog = new AppNewDialog(getActivity(), version);
                        dialog.show();
                        break;
                }
            }
        });
    }

    private void loadAd() {
        mViewModel.loadAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionEvent(AttentionEvent event) {
        // Any attention event reloads only the modules, with the id taken from getLoginUserId.
        mViewModel.loadModules(UserViewModel.getLoginUserId());
    }

    //接收登录事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogEvent(LogEvent event) {
        // Only EVENT_LOGIN is handled. Other log event types, including logout, leave the page
        // unchanged.
        switch (event.getEventType()) {
            case LogEvent.EVENT_LOGIN:
                //用户已经登录，获取完善注册信息状态
                mUserViewModel.loadUserInfoFinish(UserViewModel.getLoginUser() == null ? 0 : UserViewModel.getLoginUser().getUserId());
                break;
        }
    }


    private void clearModuleView(ViewGroup viewGroup) {
        // The first two children of the container are kept, and everything from index 2 on is
        // removed. For example, 7 children gives removeViews(2, 5), leaving 2.
        if (viewGroup.getChildCount() > 2) {
            viewGroup.removeViews(2, viewGroup.getChildCount() - 2);
        }
    }

    //创建分割View
    private View createDividerView() {
        View view = new View(getActivity());
        // A full-width, 10dp-tall blank spacer with no content. A new one is made on each call
        // because a view can have only one parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(10)));
        return view;
    }

    //设置轮播图
    private void setBanner(final List<Banner> banners) {
        // A null or empty list hides the carousel. Pages are still set from the same list below.
        if (banners == null || banners.size() == 0) {
            mBannerCb.setVisibility(View.GONE);
        } else {
            mBannerCb.setVisibility(View.VISIBLE);
        }
        // Each banner page gets a BannerHolder. The click handler indexes the banners list
        // captured here, so it always matches the pages just set.
        mBannerCb.setPages(new CBViewHolderCreator<BannerHolder>() {
                    @Override
                    public BannerHolder createHolder() {
                        return new BannerHolder();
                    }
                }, banners)
                .setPageIndicator(new int[]{R.drawable.sharp_circle_44ffffff, R.drawable.sharp_circle_ff325a})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        //点击事件
                        banners.get(position).onBannerClick(getActivity());
                    }
                });
        // Auto-scroll interval is 5000 ms.
        mBannerCb.startTurning(5000);
        // Looping and the page dots are enabled only for 2 or more banners. A single banner stays
        // still with no indicator.
        mBannerCb.setCanLoop(banners.size() > 1);
        mBannerCb.setPointViewVisible(banners.size() > 1);
    }

    //刷新模块
    private void refreshModules(List<StoryModule> modules) {
        // After the kept children, each non-null module view gets a divider above it, and one
        // trailing divider closes the list. For example, modules A, null, B give: divider, A,
        // divider, B, divider. An empty list leaves just one divider.
        clearModuleView(mContentLl);

        for (StoryModule module : modules) {
            View view = module.createModuleView(getActivity());
            if (view != null) {
                mContentLl.addView(createDividerView());
                mContentLl.addView(view);
            }
        }
        mContentLl.addView(createDividerView());
    }

    //刷新栏目
    private void refreshColumns(List<StoryColumn> columns) {
        // Columns are split into pages of up to 8. An empty input gives zero pages, which hides
        // the whole column block.
        List<ArrayList<StoryColumn>> data = groupColumns(columns);
        if (data == null || data.size() == 0) {
            mColumnRootRl.setVisibility(View.GONE);
            return;
        }

        mColumnRootRl.setVisibility(View.VISIBLE);
        List<MainColumnFragment> fragments = createFragment(data);
        // Mutating the shared list, then calling notifyDataSetChanged with POSITION_NONE, makes
        // the pager rebuild every page from the new fragments.
        mTypeFragments.clear();
        mTypeFragments.addAll(fragments);
        mAdapter.notifyDataSetChanged();
        mColumnIndicatorLl.removeAllViews();
        // Dots are drawn only for 2 or more pages, with the first one in the selected drawable.
        // With one page the row stays empty, and onPageSelected then has nothing to update.
        if (data.size() > 1) {
            for (int i = 0; i < data.size(); i++) {
                boolean hasMargin = i != 0;
                ImageView circleView = createIndicatorCircle(getActivity(), hasMargin);
                circleView.setImageResource(i == 0 ? R.drawable.sharp_circle_7e8497 : R.drawable.sharp_circle_eff0f7);
                mColumnIndicatorLl.addView(circleView);
            }
        }
    }


    //数据分组
    private List<ArrayList<StoryColumn>> groupColumns(List<StoryColumn> data) {
        List<ArrayList<StoryColumn>> result = new ArrayList<>();
        ArrayList<StoryColumn> item = null;
        for (int i = 0; i < data.size(); i++) {
            // A new page starts at every multiple of 8. Because index 0 always starts a page, item
            // is never null when it is added to. For example, 17 columns become pages of 8, 8 and
            // 1.
            if (i % 8 == 0) {
                item = new ArrayList<>();
                result.add(item);
            }
            item.add(data.get(i));
        }
        return result;
    }

    public ImageView createIndicatorCircle(Context context, boolean margin) {
        ImageView imageView = new ImageView(context);
        // Each dot is 4dp square. Every dot except the first gets a 5dp left margin, which spaces
        // them evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(4), DensityUtil.dip2px(4));
        if (margin) {
            params.leftMargin = DensityUtil.dip2px(5);
        }
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }


    public List<MainColumnFragment> createFragment(List<ArrayList<StoryColumn>> data) {
        List<MainColumnFragment> fragments = new ArrayList<>();
        for (ArrayList<StoryColumn> l : data) {
            MainColumnFragment fragment = new MainColumnFragment();
            Bundle bundle = new Bundle();
            // Each MainColumnFragment gets its page's columns under the "data" argument key.
            // putParcelableArrayList requires StoryColumn to be Parcelable.
            bundle.putParcelableArrayList("data", l);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        return fragments;
    }


    public void showAd(AdMessage ad) {
        Intent intent = new Intent(getActivity(), MainAdActivity.class);
        // The ad goes under the "data" extra, which MainAdActivity must read under the same key.
        intent.putExtra("data", ad);
        startActivity(intent);
    }

    //轮播图Holder
    private class BannerHolder implements Holder<Banner> {
        /**
         * createView builds one image view per holder, and UpdateUI reuses it for whatever
         * position is bound. UpdateUI therefore assumes createView has already run on this holder.
         */
        private NetImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new NetImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // This drawable is shown when the banner image fails to load.
            imageView.setFailRes(R.drawable.ic_def_banner);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, Banner data) {
            imageView.setImageURI(data.getBannerImg());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register at the start of initViewsAndData, so login and attention
        // events stop reaching this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The adapter reads the live mTypeFragments list, so its count follows whatever refreshColumns
     * last put there.
     */
    private class ColumnPagerAdapter extends FragmentStatePagerAdapter {
        private List<MainColumnFragment> data;

        ColumnPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<MainColumnFragment> data) {
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Dot index matches page index because both are built from the same grouped list. The
        // selected page gets the dark drawable and all others the light one.
        for (int i = 0; i < mColumnIndicatorLl.getChildCount(); i++) {
            ImageView circleView = (ImageView) mColumnIndicatorLl.getChildAt(i);
            circleView.setImageResource(i == position ? R.drawable.sharp_circle_7e8497 : R.drawable.sharp_circle_eff0f7);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pull-to-refresh reloads everything onFirstUserVisible loads except the version check. A
     * refresh therefore never shows the update dialog or the ad again.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //获取完善注册信息状态
        mUserViewModel.loadUserInfoFinish(UserViewModel.getLoginUser() == null ? 0 : UserViewModel.getLoginUser().getUserId());
        //获取模块信息
        mViewModel.loadModules(UserViewModel.getLoginUser() == null ? 0 : UserViewModel.getLoginUser().getUserId());
        //获取首页栏目信息
        mViewModel.loadColumns();
        //获取首页BANNER
        mBannerViewModel.loadBanners(1);
    }
}
