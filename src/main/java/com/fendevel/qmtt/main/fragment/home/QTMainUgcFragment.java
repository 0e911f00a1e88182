/*
 * Fills the home user-content tab with a top carousel, four fixed banner images, a row of tab
 * views built from a config list, and a tab-strip pager of child fragments below them. xUtils
 * inflates the layout and binds the fields, and onViewCreated then fires the presenter requests.
 * The presenter answers through the QTMainUgcView callbacks, which fill the views. Pull-to-refresh
 * reloads the banners and the visible child page, and that page ends the refresh by calling back
 * onRefreshComplete. Local broadcasts about web records and login state switch or rebuild pages,
 * and playback callbacks from the base class drive the head view's animation.
 */
package com.fendevel.qmtt.main.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.widget.HeaderViewPager;
import com.lzy.widget.PagerSlidingTabStrip;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.QUgcPagerAdapter;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.search.QTSearchActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.main.fragment.ugc.QTUgcAttentionFragment;
import com.fendevel.qmtt.main.fragment.ugc.QTUgcBaseFragment;
import com.fendevel.qmtt.main.presenter.QTMainUgcPresenter;
import com.fendevel.qmtt.main.view.QTMainUgcView;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_ugc)
public class QTMainUgcFragment extends QTBaseFragment implements QTMainUgcView,
        OnItemClickListener,PtrHandler,QTUgcBaseFragment.OnRefreshCompleteListener{

    /**
     * Top carousel, fed from mBanners by setBanner; it stays hidden while a request runs and when
     * the result is empty.
     */
    @ViewInject(R.id.main_ugc_banner_top)
    private ConvenientBanner mBannerCb;

    /**
     * Header-collapsing container; its scrollable container has to follow the visible child
     * fragment so header scrolling and isHeadTop act on the right page.
     */
    @ViewInject(R.id.main_ugc_body)
    private HeaderViewPager mBodyLayout;

    @ViewInject(R.id.main_ugc_tab)
    private PagerSlidingTabStrip mTab;
    @ViewInject(R.id.main_ugc_vp)
    private ViewPager mViewPager;

    /**
     * Rebuilt from scratch on each tab-config success.
     */
    @ViewInject(R.id.main_ugc_conf_tab_ll)
    private LinearLayout mConfTabLl;

    /**
     * Each of these four images is set only by its own onGetBanner...Success callback.
     */
    @ViewInject(R.id.main_ugc_banner_l)
    private SimpleDraweeView mBannerLSdv;

    @ViewInject(R.id.main_ugc_banner_rt)
    private SimpleDraweeView mBannerRtSdv;

    @ViewInject(R.id.main_ugc_banner_rbl)
    private SimpleDraweeView mBannerRblSdv;

    @ViewInject(R.id.main_ugc_banner_rbr)
    private SimpleDraweeView mBannerRbrSdv;

    @ViewInject(R.id.main_ugc_head)
    private QTHeadView mHead;

    /**
     * 刷新回调的布局
     */
    @ViewInject(R.id.main_ugc_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    /**
     * One final list shared with the carousel; callbacks refill it in place, and onItemClick
     * indexes into it.
     */
    private final List<QTBanner> mBanners = new ArrayList<>();
    private QTMainUgcPresenter mPresenter;
    private QUgcPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化Presenter
        mPresenter = new QTMainUgcPresenter(this);

        //初始化接口请求参数
        mPresenter.initRecommendParams(getActivity());

        //获取Banner接口
        mPresenter.getTopBanner();
        // Five banner requests, each answered by its own callback: onGetBannerSuccess for the
        // carousel, one per fixed image.
        mPresenter.getLeftBanner();
        mPresenter.getRightTopBanner();
        mPresenter.getRightBottomLeftBanner();
        mPresenter.getRightBottomRightBanner();

        //获取标签接口
        mPresenter.getConfPlayList(getActivity());

        // Must run before the page listener and the receiver are set up, since both dereference
        // mAdapter.
        setupPager();

        mBannerCb.setOnItemClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Points the header container at the newly selected page so scrolling follows it.
                QTUgcBaseFragment fragment = mAdapter.getItem(position);
                mBodyLayout.setCurrentScrollableContainer(fragment);
            }
        });

        //进行广播注册
        register();

        //设置刷新回调
        mRefreshPfl.setPtrHandler(this);
    }

    /**
     * Up to two pages on each side of the current one stay alive. Page 0 is set as the container
     * by hand because onPageSelected does not fire for the starting page.
     */
    public void setupPager() {
        //新建适配器
        mAdapter = new QUgcPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        mTab.setViewPager(mViewPager);
        mBodyLayout.setCurrentScrollableContainer(mAdapter.getItem(0));
    }

    /**
     * 设置Banner
     */
    private void setBanner(){
        // The holder creator makes one BannerHolder per page over the shared mBanners list;
        // indicator drawables are given unselected first, then selected.
        mBannerCb.setPages(new CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, mBanners).setPageIndicator(new int[]{R.drawable.indicator_unselected, R.drawable.indicator_selected});

        //设置自动播放的时间间隔
        mBannerCb.startTurning(5000);

        //设置是否能够循环播放
        mBannerCb.setCanLoop(mBanners.size() <= 1 ? false : true);
    }


    /**
     * Records a search click point, then opens the search screen.
     */
    @Event(R.id.menu_bar_bg_msg)
    private void onSearchClick(View view) {
        //搜索点击量
        QTPointConstant.bPoint("search", "");

        startActivity(new Intent(getActivity(), QTSearchActivity.class));
    }


    /**
     * Listens on the activity's LocalBroadcastManager, so only in-app local broadcasts with these
     * four actions reach mReceiver.
     */
    private void register(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_new_web_record");
        filter.addAction("broadcast_delete_web_record");
        filter.addAction("broadcast_user_login");
        filter.addAction("broadcast_user_logout");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,filter);
    }


    /**
     * Ignores broadcasts once the activity is gone or finishing, the fragment is being removed, or
     * the adapter is not built yet. Web-record add/delete jumps to page 1 and refreshes it. Login
     * and logout rebuild the adapter, then re-point the header container at the current page's
     * item.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(getActivity() != null && !getActivity().isFinishing()){
                if(!isRemoving() && mAdapter != null){
                    if (action.equals("broadcast_new_web_record") || action.equals("broadcast_delete_web_record")) {
                        // Page index 1 is fixed; the instanceof test also rejects null.
                        Fragment fragment = mAdapter.getItem(1);
                        if(fragment != null && fragment instanceof QTUgcAttentionFragment){
                            mViewPager.setCurrentItem(1);
                            ((QTUgcAttentionFragment) fragment).refresh();
                        }
                    }else if(action.equals("broadcast_user_login")){
                        mAdapter.refresh();
                        mBodyLayout.setCurrentScrollableContainer(
                                mAdapter.getItem(mViewPager.getCurrentItem()));
                    }else if(action.equals("broadcast_user_logout")){
                        mAdapter.refresh();
                        mBodyLayout.setCurrentScrollableContainer(
                                mAdapter.getItem(mViewPager.getCurrentItem()));
                    }
                }
            }
        }
    };

    /**
     * Returns null until onViewCreated has run setupPager.
     */
    public QUgcPagerAdapter getPagerAdapter(){
        return mAdapter;
    }

    @Override
    protected void onMusicError() {
        // Guarded because getResources needs an attached, live activity.
        if(getActivity() != null && !getActivity().isFinishing()){
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                    getResources().getString(R.string.net_error));
        }
    }

    @Override
    protected void onMusicNone() {
        // Only onMusicPlay starts the animation; none, pause and prepare all stop it.
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    /**
     * 开始获取Banner
     */
    @Override
    public void onGetBannerStart() {
        //隐藏Banner区域
        mBannerCb.setVisibility(View.GONE);
    }

    /**
     * Replaces the carousel contents. With 3 banners the carousel shows, setBanner runs, and
     * looping is on; with 0 banners it stays hidden and setBanner is skipped.
     */
    @Override
    public void onGetBannerSuccess(List<QTBanner> data) {
        mBanners.clear();
        mBanners.addAll(data);

        if(mBanners.size() == 0){
            mBannerCb.setVisibility(View.GONE);
        }else{
            mBannerCb.setVisibility(View.VISIBLE);
            setBanner();
        }
    }

    /**
     * On failure the tab views already shown stay in place.
     */
    @Override
    public void onGetTabConfFail() {
        //Do nothing
    }

    @Override
    public void onGetTabConfSuccess(List<QTMusicRank> data) {
        // Skipped when the screen is going away; otherwise each rank becomes one presenter-built
        // view, added in list order.
        if (!isRemoving() && getActivity() != null && !getActivity().isFinishing()) {
            mConfTabLl.removeAllViews();
            for (QTMusicRank storeList : data) {
                mConfTabLl.addView(mPresenter.createRecommendView(getActivity(),storeList));
            }
        }
    }

    @Override
    public void onGetBannerLSuccess(final QTBanner banner) {
        // The click listener captures this banner, so a later callback replaces both image and
        // target.
        mBannerLSdv.setImageURI(banner.getBannerImg());
        mBannerLSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banner.onBannerClick(getActivity());
            }
        });
    }

    @Override
    public void onGetBannerRtSuccess(final QTBanner banner) {
        mBannerRtSdv.setImageURI(banner.getBannerImg());
        mBannerRtSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banner.onBannerClick(getActivity());
            }
        });
    }

    @Override
    public void onGetBannerRblSuccess(final QTBanner banner) {
        mBannerRblSdv.setImageURI(banner.getBannerImg());
        mBannerRblSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banner.onBannerClick(getActivity());
            }
        });
    }

    @Override
    public void onGetBannerRbrSuccess(final QTBanner banner) {
        mBannerRbrSdv.setImageURI(banner.getBannerImg());
        mBannerRbrSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banner.onBannerClick(getActivity());
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // The modulo maps the carousel's position into list range, e.g. position 4 with 3 banners
        // gives index 1.
        final QTBanner banner = mBanners.get(position % mBanners.size());
        //统计点击量
        QTPointConstant.uPoint("banner", banner.getBannerName());

        //Banner 点击量
        QTPointConstant.bPoint("banner", banner.getBannerName());

        //执行Banner跳转
        banner.onBannerClick(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register() in onViewCreated so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the header is scrolled fully to the top; otherwise the
        // drag goes to the content.
        return mBodyLayout.isHeadTop();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        //刷新四个广告
        mPresenter.getRightBottomLeftBanner();
        mPresenter.getRightBottomRightBanner();
        mPresenter.getRightTopBanner();
        mPresenter.getLeftBanner();

        //顶部广告
        mPresenter.getTopBanner();

        //刷新当前Fragment
        QTUgcBaseFragment fragment = mAdapter.getItem(mViewPager.getCurrentItem());
        // The listener is set before onRefresh so the page's completion reaches onRefreshComplete
        // and closes the refresh header.
        fragment.setOnRefreshCompleteListener(this);
        fragment.onRefresh();
    }

    @Override
    public void onRefreshComplete() {
        // The isRefreshing check keeps a completion from a refresh not started here from calling
        // refreshComplete while the header is idle.
        if(mRefreshPfl.isRefreshing()){
            mRefreshPfl.refreshComplete();
        }
    }

    /**
     * Banner的Holder
     */
    private class BannerHolder implements Holder<QTBanner> {
        private SimpleDraweeView imageView;
        @Override
        public View createView(Context context) {
            imageView = new SimpleDraweeView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, QTBanner data) {
            imageView.setImageURI(data.getBannerImg());
        }
    }

}
