/*
 * Lists, page by page, the story categories of the module passed in the intent extra "data", and
 * opens a category's album list when a row is tapped. onCreate injects the views, builds the
 * presenter, wraps the inner adapter for the refresh layout and requests page 1. The presenter
 * answers through onGetDataStart, onGetDataSuccess, onGetDataFail and onGetDataFinish. mCategories
 * is the single list both the activity and MyAdapter read, so results are merged into it before
 * the wrapper is notified, and mPageNo remembers the last page so loadMore can fetch the next.
 * Music callbacks start or stop the header animation.
 */
package com.fendevel.qmtt.main.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.conf.QTStoryCategory;
import com.fendevel.qmtt.entity.conf.QTStoryModule;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.library.QTAlbumsListActivity;
import com.fendevel.qmtt.main.presenter.QTModuleCategoryPresenter;
import com.fendevel.qmtt.main.view.QTModuleCategoryView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_refresh_view)
public class QTModuleCategoryActivity extends QTBaseActivity implements QTModuleCategoryView, PtrHandler, OnLoadMoreListener {
    @ViewInject(R.id.refresh_head)
    private QTHeadView mHead;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    private RecyclerAdapterWithHF mAdapter;
    /**
     * Shared by reference with MyAdapter, so it is only cleared and appended to, never replaced.
     */
    private final List<QTStoryCategory> mCategories = new ArrayList<>();


    private QTModuleCategoryPresenter mPresenter;

    // 传入的模块信息
    private QTStoryModule mModule;
    // 当前获取的页数
    private int mPageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; every use of mHead, mRefreshPfl, mDataRv or mLoadingView
        // depends on this having run.
        x.view().inject(this);

        mModule = getIntent().getParcelableExtra("data");
        // 初始化变量
        mPresenter = new QTModuleCategoryPresenter(this);
        // 不带数据，直接结束
        if (mModule == null) {
            // The presenter already exists at this point, but returning here means getMore is
            // never called for a missing module.
            finish();
            return;
        }
        // 初始化头部视图
        mHead.setTitleText(mModule.getModuleName());
        mHead.setLeftDrawable(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightDrawable(R.drawable.anim_music_display_black);
        // 初始化数据显示部分
        mDataRv.setLayoutManager(new LinearLayoutManager(QTModuleCategoryActivity.this, LinearLayoutManager.VERTICAL, false));
        MyAdapter adapter = new MyAdapter(QTModuleCategoryActivity.this, mCategories);
        // The wrapper carries the refresh layout's load-more footer, so changes must be announced
        // with notifyDataSetChangedHF on it.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);
        // 设置刷新监听
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setPtrHandler(this);
        // 获取数据
        mPresenter.getMore(mModule.getModuleId(), 1);

        // 控制控件是否显示动画
        if (MusicUtils.isPlaying()) {
            // Matches the animation to whatever the player is doing when the screen opens; the
            // onMusic callbacks then take over.
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    @Override
    public void onGetDataStart() {
        // 显示加载中界面
        if (mCategories.size() == 0) {
            // The loader covers the screen only before any category is shown; later page requests
            // keep the rows visible.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
        }
    }

    @Override
    public void onGetDataFinish() {
        // Shared by first-page and next-page requests, so each indicator is closed only when it is
        // actually running.
        if (mRefreshPfl.isRefreshing()) {
            mRefreshPfl.refreshComplete();
        }
        if (mRefreshPfl.isLoadingMore()) {
            mRefreshPfl.loadMoreComplete(true);
        }
    }

    @Override
    public void onGetDataFail() {
        // Nothing in the list or in mPageNo changes on failure, so a later loadMore retries the
        // same page.
        mLoadingView.setNetworkUnreachable(true);
    }

    @Override
    public void onGetDataSuccess(List<QTStoryCategory> categories, int totalCount, int pageNo) {
        // 清空原始数据
        if (pageNo == 1) {
            // Page 1 replaces the list, since it is asked for both at start and on refresh.
            mCategories.clear();
        }
        // 添加数据
        mCategories.addAll(categories);

        // 根据数据情况显示加载中界面
        mLoadingView.setVisibility(mCategories.size() == 0 ? View.VISIBLE : View.GONE);
        // 控制加载更多的显示与隐藏
        mRefreshPfl.setLoadMoreEnable(mCategories.size() < totalCount);
        // With totalCount 12 and 5 categories per page, sizes 5 and 10 keep load more on and 12
        // switches it off, because the check is size < totalCount.
        mAdapter.notifyDataSetChangedHF();
        // 记录当前获取的页数
        mPageNo = pageNo;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // No pull-down gesture is ever accepted, so new data arrives only through loadMore.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        mPresenter.getMore(mModule.getModuleId(), 1);
    }

    @Override
    public void loadMore() {
        // Requests the page after the last one that arrived; if mPageNo is 1 this fetches page 2.
        mPresenter.getMore(mModule.getModuleId(), mPageNo + 1);
    }

    @Override
    protected void onMusicError() {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicNone() {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        // The play state is the only one that starts the header animation; every other state stops
        // it.
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    /**
     * Holds a reference to the activity's list, not a copy, so it sees each update once the
     * wrapper is notified.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<QTStoryCategory> categories;

        public MyAdapter(Context context, List<QTStoryCategory> categories) {
            this.categories = categories;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_similar, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final QTStoryCategory category = categories.get(position);
            viewHolder.imgSdv.setImageURI(category.getCategoryImg());
            viewHolder.nameTv.setImageText(category.getCategoryName());
            // The subtitle is this same fixed text for every row rather than anything read from
            // the category.
            viewHolder.descTv.setText("启蒙听听");
            // Set again on each bind so a recycled row opens the category it currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, QTAlbumsListActivity.class);
                    // The category is passed under "intent_category", which the album list
                    // activity must read by that key.
                    i.putExtra("intent_category", category);
                    context.startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Looks up the image, name and subtitle views once per inflated row.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
            SimpleDraweeView imgSdv;
            QTFaceView nameTv;
            TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (QTFaceView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
            }
        }
    }
}
