/*
 * Story home screen: a scroll view holding a banner carousel, a paged grid of column icons with
 * dot indicators, and a list of module views, all filled by QTMainStoryPresenter through
 * QTMainStoryView callbacks. For each of the three data kinds, the Start and Success callbacks run
 * the same code, replacing whatever is shown. The presenter is created in onViewCreated, but
 * content and columns are first requested in onActivityCreated, after the pager adapter exists;
 * pull-to-refresh repeats all three requests. As the column pager scrolls up, the header fades
 * from transparent to white, and its music icon animation follows the player state through local
 * broadcasts and onResume.
 */
package com.fendevel.qmtt.main.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.controller.QTSpCtrl;
import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.entity.conf.QTStoryColumn;
import com.fendevel.qmtt.entity.conf.QTStoryModule;
import com.fendevel.qmtt.main.activity.search.QTSearchActivity;
import com.fendevel.qmtt.main.activity.shadow.QTShadowActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.main.presenter.QTMainStoryPresenter;
import com.fendevel.qmtt.main.view.QTMainStoryView;
import com.fendevel.qmtt.media.QTServiceManager;
import com.fendevel.qmtt.widget.banner.QTConvenientBanner;
import com.fendevel.qmtt.widget.banner.QTPtrClassicFrameLayout;
import com.fendevel.qmtt.widget.custom.QTScrollView;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_story)
public class QTMainStoryFragment extends QTBaseFragment implements QTMainStoryView, OnItemClickListener,
        ViewPager.OnPageChangeListener, QTScrollView.ScrollViewListener {

    @ViewInject(R.id.main_story_content_sv)
    private QTScrollView mContentSv;
    @ViewInject(R.id.main_story_banner)
    private QTConvenientBanner<QTBanner> mBannerCb;
    @ViewInject(R.id.main_story_head)
    private QTHeadView mHead;
    @ViewInject(R.id.main_story_column_root_rl)
    private LinearLayout mColumnRootRl;
    @ViewInject(R.id.main_story_column_vp)
    private ViewPager mColumnVp;
    @ViewInject(R.id.main_story_column_ll)
    private LinearLayout mColumnIndicatorLl;
    @ViewInject(R.id.main_story_content_ll)
    private LinearLayout mContentLl;
    @ViewInject(R.id.main_story_refresh_pfl)
    private QTPtrClassicFrameLayout mRefreshPfl;

    /**
     * Created in onViewCreated and then used by onActivityCreated, the refresh handler and every
     * view callback.
     */
    private QTMainStoryPresenter mPresenter;
    private MyViewPagerAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so refreshColumn changes its contents in place
     * and calls notifyDataSetChanged.
     */
    private List<MyFragment> mTypeFragments = new ArrayList<>();
    /**
     * setPages and onItemClick both use this list, so it is only cleared and refilled, never
     * replaced.
     */
    private List<QTBanner> mBanners = new ArrayList<>();
    /**
     * Header fade threshold in window pixels, worked out on the first scroll; 0 means it has not
     * been set yet.
     */
    private int mStartY;

    // 广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the play action starts the header animation; pause, prepare and error all stop
            // it.
            if (action.equals("broadcast_music_play")) {
                mHead.startDisplayAnimation();
            } else if (action.equals("broadcast_music_pause")) {
                mHead.stopDisplayAnimation();
            } else if (action.equals("broadcast_music_prepare")) {
                mHead.stopDisplayAnimation();
            } else if (action.equals("broadcast_music_error")) {
                mHead.stopDisplayAnimation();
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy, so music broadcasts arrive for the
        // fragment's whole life, even while it is paused.
        register();
        mPresenter = new QTMainStoryPresenter(this);
        // Only the banner is requested here; content and columns wait for onActivityCreated,
        // because refreshColumn needs mAdapter.
        mPresenter.getMainStoryBanner(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager is used because the column pages are fragments nested inside
        // this one.
        mAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        mAdapter.setData(mTypeFragments);
        mColumnVp.setAdapter(mAdapter);
        mColumnVp.addOnPageChangeListener(this);
        mContentSv.setScrollViewListener(this);
        // Requested after mAdapter is assigned, since a column callback calls
        // mAdapter.notifyDataSetChanged.
        mPresenter.getMainStoryContent(getActivity());
        mPresenter.getMainStoryColumn(getActivity());
        mRefreshPfl.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.getMainStoryBanner(getActivity());
                mPresenter.getMainStoryContent(getActivity());
                mPresenter.getMainStoryColumn(getActivity());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content can be pulled down, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onGetBannerStart(List<QTBanner> banners) {
        // Start and Success run the same code: replace the list contents and rebuild the carousel.
        mBanners.clear();
        mBanners.addAll(banners);
        setBanner();
    }

    @Override
    public void onGetBannerSuccess(List<QTBanner> banners) {
        mBanners.clear();
        mBanners.addAll(banners);
        setBanner();
    }

    @Override
    public void onGetConfStart(List<QTStoryModule> modules) {
        // The old module views are cleared first, then each module is added with a divider before
        // it, so N modules give 2N children.
        mPresenter.clearModuleView(mContentLl);
        for (QTStoryModule module : modules) {
            mContentLl.addView(createDividerView());
            mContentLl.addView(module.createModuleView(getActivity()));
        }
    }

    @Override
    public void onGetConfFinish() {
        // refreshComplete is called only when a refresh is running, so a plain first load leaves
        // the layout alone.
        if (mRefreshPfl.isRefreshing()) {
            mRefreshPfl.refreshComplete();
        }
    }

    @Override
    public void onGetConfSuccess(List<QTStoryModule> modules) {
        // Skipped when the callback arrives after the activity has gone or is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mPresenter.clearModuleView(mContentLl);
            for (QTStoryModule module : modules) {
                View view = module.createModuleView(getActivity());
                mContentLl.addView(createDividerView());
                mContentLl.addView(view);
                // The first time a type-8 module is shown and the "shadow_task" flag is unset,
                // QTShadowActivity opens with no transition and the flag is stored, so later loads
                // skip it.
                if (module.getModuleType() == 8 && !QTSpCtrl.getSpBoolCache(getActivity(), "shadow_task")) {
                    startActivity(new Intent(getActivity(), QTShadowActivity.class));
                    getActivity().overridePendingTransition(0, 0);
                    QTSpCtrl.addSpBoolCache(getActivity(), "shadow_task", true);
                }
            }
        }
    }

    @Override
    public void onGetConfColumnStart(List<ArrayList<QTStoryColumn>> data) {
        refreshColumn(data);
    }

    @Override
    public void onGetConfColumnSuccess(List<ArrayList<QTStoryColumn>> data) {
        refreshColumn(data);
    }

    /**
     * 设置Banner
     */
    private void setBanner() {
        // An empty list hides the carousel, but its pages are still reset below.
        if (mBanners == null || mBanners.size() == 0) {
            mBannerCb.setVisibility(View.GONE);
        } else {
            mBannerCb.setVisibility(View.VISIBLE);
        }
        // 设置图片加载器
        mBannerCb.setPages(new CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, mBanners)
                // 设置指示器图标
                .setPageIndicator(new int[]{R.drawable.sharp_circle_44ffffff, R.drawable.sharp_circle_ff325a})
                .setOnItemClickListener(this);
        // Pages turn every 5000 ms; with a single banner, looping and dots are both off, so it
        // stays on that page.
        mBannerCb.startTurning(5000);
        mBannerCb.setCanLoop(mBanners.size() > 1);
        mBannerCb.setPointViewVisible(mBanners.size() > 1);
    }

    /**
     * 创建View分割线
     *
     * @return 分割线View
     */
    private View createDividerView() {
        View view = new View(getActivity());
        // A blank 10 dp high spacer, converted to pixels, placed above each module view.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(10)));
        return view;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mBanners, the same list given to setPages.
        QTBanner banner = mBanners.get(position);
        if (banner != null) {
            banner.onBannerClick(getContext());
        }
    }

    /**
     * 刷新栏目
     *
     * @param data 栏目数据，每页一组
     */
    private void refreshColumn(List<ArrayList<QTStoryColumn>> data) {
        // Column data can arrive after the activity is gone, so nothing is touched then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (data != null && data.size() != 0) {
            mColumnRootRl.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mColumnVp.getLayoutParams();
            // The height comes from the size of the first page: with 4 columns, up to 4 items fit
            // in one 86.5 dp row, and more take 173 dp, e.g. a first page of 6 items gives 173 dp.
            params.height = data.get(0).size() <= 4 ? DensityUtil.dip2px(86.5f) : DensityUtil.dip2px(173);
            // The presenter builds one MyFragment per inner list, so there is one pager page per
            // group.
            List<MyFragment> fragments = mPresenter.createFragment(data);
            mTypeFragments.clear();
            mTypeFragments.addAll(fragments);
            mAdapter.notifyDataSetChanged();
            mColumnIndicatorLl.removeAllViews();
            // Dots are drawn only when there are two or more pages; the first starts dark and the
            // rest light, matching the initial page.
            if (data.size() > 1) {
                for (int i = 0; i < data.size(); i++) {
                    ImageView circleView = mPresenter.createIndicatorCircle(getActivity(), i != 0);
                    circleView.setImageResource(i == 0 ? R.drawable.sharp_circle_7e8497 : R.drawable.sharp_circle_eff0f7);
                    mColumnIndicatorLl.addView(circleView);
                }
            }
        } else {
            mColumnRootRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Repaints every dot so only the selected page's dot is dark; with one page there are no
        // dots and this loop does nothing.
        for (int i = 0; i < mColumnIndicatorLl.getChildCount(); i++) {
            ImageView circleView = (ImageView) mColumnIndicatorLl.getChildAt(i);
            circleView.setImageResource(i == position ? R.drawable.sharp_circle_7e8497 : R.drawable.sharp_circle_eff0f7);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 自定义ViewPager适配器
     */
    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list instance as mTypeFragments, set once in onActivityCreated.
         */
        private List<MyFragment> data;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<MyFragment> data) {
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
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a refreshed fragment
            // list replaces the old pages.
            return POSITION_NONE;
        }
    }

    /**
     * A static nested fragment that shows one page of columns, read from the parcelable list
     * stored under "data" in its arguments.
     */
    public static class MyFragment extends Fragment implements AdapterView.OnItemClickListener {

        private GridView mContentView;

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            mContentView = createView();
            return mContentView;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // getArguments() must hold that list before the fragment is shown, or this line fails.
            ArrayList<QTStoryColumn> data = getArguments().getParcelableArrayList("data");
            MyAdapter adapter = new MyAdapter(getActivity(), data);
            mContentView.setAdapter(adapter);
        }

        /**
         * 创建View
         *
         * @return view
         */
        private GridView createView() {
            GridView view = new GridView(getActivity());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Four columns, which matches the one-row versus two-row height rule in refreshColumn.
            view.setNumColumns(4);
            view.setOnItemClickListener(this);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            QTStoryColumn column = (QTStoryColumn) adapterView.getItemAtPosition(i);
            // The column's own type decides what a click does; the click is then reported as
            // "iconId_iconName".
            column.doByType(view.getContext());
            QTPointConstant.bPoint("column", column.getIconId() + "_" + column.getIconName());
        }

        private class MyAdapter extends BaseAdapter {

            private final List<QTStoryColumn> data;
            private final Context context;
            private final LayoutInflater inflater;

            public MyAdapter(Context context, List<QTStoryColumn> data) {
                this.context = context;
                this.data = data;
                this.inflater = LayoutInflater.from(context);
            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int i) {
                return data.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder viewHolder = null;
                // Reuses the recycled row and its ViewHolder from the tag, and inflates and binds
                // only when there is none.
                if (view == null) {
                    view = inflater.inflate(R.layout.item_conf_story_grid, null);
                    viewHolder = new ViewHolder();
                    viewHolder.imgSdv = (SimpleDraweeView) view.findViewById(R.id.item_conf_grid_sdv);
                    viewHolder.nameTv = (TextView) view.findViewById(R.id.item_conf_grid_tv);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                QTStoryColumn o = (QTStoryColumn) getItem(i);
                viewHolder.imgSdv.setImageURI(o.getIconImg());
                viewHolder.nameTv.setText(o.getIconName());
                return view;
            }

            private class ViewHolder {
                public SimpleDraweeView imgSdv;
                public TextView nameTv;
            }
        }
    }

    /**
     * Banner 设置图片加载器
     */
    private class BannerHolder implements Holder<QTBanner> {

        /**
         * Set in createView; UpdateUI relies on that call having run first for this holder.
         */
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            // 你可以通过layout文件来创建，不一定是Image，任何控件都可以进行翻页
            imageView = new SimpleDraweeView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, QTBanner data) {
            imageView.setImageURI(data.getBannerImg());
        }
    }

    /**
     * The receiver gets only broadcasts sent through LocalBroadcastManager within the app.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_music_play");
        intentFilter.addAction("broadcast_music_pause");
        intentFilter.addAction("broadcast_music_prepare");
        intentFilter.addAction("broadcast_music_error");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);
    }

    /************************************* Event  视图访问  *************************************/

    @Event(R.id.head_story_left)
    private void onSearchClick(View view) {
        // Records a "search" point with an empty value before opening search.
        QTPointConstant.bPoint("search", "");
        Intent intent = new Intent(getActivity(), QTSearchActivity.class);
        startActivity(intent);
    }

    /************************************* 生命周期  *************************************/

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts report only changes, so on resume the current play state is read directly to
        // set the animation.
        if (QTApplication.PLAYER_MANAGER.getPlayState() == QTServiceManager.STATE_PLAY) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in onViewCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onScrollChanged(QTScrollView qtScrollView, int x, int y, int oldx, int oldy) {
        int[] location = new int[2];
        mColumnVp.getLocationInWindow(location);
        if (mStartY == 0) {
            // Example: if the pager's first window Y is 600, then mStartY = 400.
            mStartY = location[1] * 2 / 3;
        }
        // 栏目区域上移越多，标题栏越不透明（0~255）
        int offsetY = 0;
        float startY = location[1];
        if (startY < mStartY && mStartY != 0) {
            // Continuing that example, a pager Y of 200 gives (400-200)/400*255 = 127; at Y of 400
            // or more, offsetY stays 0.
            offsetY = (int) ((mStartY - startY) / mStartY * 255);
        }
        offsetY = offsetY > 255 ? 255 : offsetY;
        // Clamped to 0..255; a negative pager Y would give more than 255 before this.
        offsetY = offsetY < 0 ? 0 : offsetY;

        // The divider shows only when the header is almost fully opaque, above 250.
        mHead.setDividerVisibility(offsetY > 250 ? View.VISIBLE : View.GONE);

        if (offsetY == 0) {
            mHead.setTextColor(Color.WHITE);
            mHead.setLeftDrawable(R.drawable.ic_story_search);
            mHead.setRightDrawable(R.drawable.anim_music_display_white);
            // The tag records which music drawable is set: 0 for white, 1 for black.
            mHead.setTag(0);
            if (QTApplication.PLAYER_MANAGER.getPlayState() == QTServiceManager.STATE_PLAY) {
                mHead.startDisplayAnimation();
            } else {
                mHead.stopDisplayAnimation();
            }
            mHead.setLeftDrawableAlpha(255);
            mHead.setRightDrawableAlpha(255);
            mHead.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            mHead.setLeftDrawable(R.drawable.ic_story_search_black);
            // The black drawable is set only when switching from white, not on every scroll step.
            if (Integer.valueOf(mHead.getTag().toString()) != 1) {
                mHead.setRightDrawable(R.drawable.anim_music_display_black);
                mHead.setTag(1);
            }
            if (QTApplication.PLAYER_MANAGER.getPlayState() == QTServiceManager.STATE_PLAY) {
                mHead.startDisplayAnimation();
            } else {
                mHead.stopDisplayAnimation();
            }
            // The background and the dark text share offsetY as their alpha, so both fade in
            // together.
            int bgColor = Color.argb(offsetY, 255, 255, 255);
            mHead.setBackgroundColor(bgColor);
            int txtColor = Color.argb(offsetY, 45, 48, 55);
            mHead.setTextColor(txtColor);
            mHead.setLeftDrawableAlpha(offsetY);
            mHead.setRightDrawableAlpha(offsetY);
        }
    }

}
