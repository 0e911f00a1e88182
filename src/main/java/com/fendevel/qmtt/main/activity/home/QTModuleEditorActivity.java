/*
 * Shows a paged list of the story items in the module passed in the intent extra "data"; tapping a
 * row lets the item itself decide what happens through doByType. onCreate injects the views, wraps
 * the inner adapter for the refresh layout and asks the presenter for page 1. Results come back
 * through onGetDataStart, onGetDataSuccess, onGetDataFail and onGetDataFinish and are merged into
 * mItems, the list MyAdapter also reads. mPageNo holds the last page received so loadMore can
 * continue from it, while the music callbacks drive the header animation.
 */
package com.fendevel.qmtt.main.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.conf.QTStoryItem;
import com.fendevel.qmtt.entity.conf.QTStoryModule;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.presenter.QTModuleEditorPresenter;
import com.fendevel.qmtt.main.view.QTModuleEditorView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_refresh_view)
public class QTModuleEditorActivity extends QTBaseActivity implements QTModuleEditorView, PtrHandler, OnLoadMoreListener {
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
     * MyAdapter keeps this exact list, so it is updated in place and final prevents swapping it
     * out.
     */
    private final List<QTStoryItem> mItems = new ArrayList<>();

    private QTModuleEditorPresenter mPresenter;

    // 传入的模块信息
    private QTStoryModule mModule;
    // 当前获取的页数
    private int mPageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until this runs the annotated view fields are null, so it comes before any setup.
        x.view().inject(this);

        mModule = getIntent().getParcelableExtra("data");
        // 如果没有值，相当于没有数据，直接结束
        if (mModule == null) {
            // Returning before the presenter exists means no request is made when the intent
            // carries no module.
            finish();
            return;
        }

        // 初始化变量
        mPresenter = new QTModuleEditorPresenter(this);
        // 初始化头部视图
        mHead.setTitleText(mModule.getModuleName());
        mHead.setLeftDrawable(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightDrawable(R.drawable.anim_music_display_black);
        // 初始化数据显示区域
        mDataRv.setLayoutManager(new LinearLayoutManager(QTModuleEditorActivity.this, LinearLayoutManager.VERTICAL, false));
        MyAdapter adapter = new MyAdapter(QTModuleEditorActivity.this, mItems);
        // Wrapped so the refresh layout can show its load-more footer; notifications go through
        // notifyDataSetChangedHF on this wrapper.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);
        // 设置刷新监听
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setPtrHandler(this);
        // 获取数据
        mPresenter.getMore(mModule.getModuleId(), 1);

        // 控制控件是否显示动画
        if (MusicUtils.isPlaying()) {
            // Sets the starting animation from the player's current state; the onMusic callbacks
            // handle changes after that.
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    @Override
    public void onGetDataStart() {
        // 显示加载中界面
        if (mItems.size() == 0) {
            // Only an empty list gets the full-screen loader, which in practice means the first
            // request.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
        }
    }

    @Override
    public void onGetDataFinish() {
        // The same finish path ends both kinds of request, so each indicator is stopped only if it
        // is running.
        if (mRefreshPfl.isRefreshing()) {
            mRefreshPfl.refreshComplete();
        }
        if (mRefreshPfl.isLoadingMore()) {
            mRefreshPfl.loadMoreComplete(true);
        }
    }

    @Override
    public void onGetDataFail() {
        // The list and mPageNo are left as they were, so the next loadMore repeats the failed
        // page.
        mLoadingView.setNetworkUnreachable(true);
    }

    @Override
    public void onGetDataSuccess(List<QTStoryItem> items, int totalCount, int pageNo) {
        // 清空原始数据
        if (pageNo == 1) {
            // A page-1 result replaces earlier items, since page 1 is fetched at start and on
            // refresh.
            mItems.clear();
        }
        // 添加数据
        mItems.addAll(items);

        // 根据数据情况显示加载中界面
        mLoadingView.setVisibility(mItems.size() == 0 ? View.VISIBLE : View.GONE);
        // 控制加载更多的显示与隐藏
        mRefreshPfl.setLoadMoreEnable(mItems.size() < totalCount);
        // Load more is on only while size < totalCount: with totalCount 30 and 10 items per page
        // it turns off once the third page brings the size to 30.
        mAdapter.notifyDataSetChangedHF();
        // 记录当前获取的页数
        mPageNo = pageNo;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down refresh is refused outright, leaving loadMore as the only way to get more
        // items.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        mPresenter.getMore(mModule.getModuleId(), 1);
    }

    @Override
    public void loadMore() {
        // Continues from the last page that arrived, e.g. page 4 after page 3.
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
        // Playing starts the header animation; error, none, pause and prepare each stop it.
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    /**
     * Reads the activity's own list, so its count and rows follow each onGetDataSuccess.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<QTStoryItem> items;

        public MyAdapter(Context context, List<QTStoryItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use their own layout with an image, a title and a description.
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_conf_story_editor, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final QTStoryItem item = items.get(position);
            viewHolder.imgSdv.setImageURI(item.getPic());
            viewHolder.titleTv.setText(item.getTitle());
            viewHolder.contentTv.setText(item.getDescription());
            // Rebound on every bind so a recycled row acts for the item it now shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // What a tap does is left to the item, which is given the row view.
                    item.doByType(viewHolder.itemView);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Finds the row's child views once when it is inflated, so binding only fills them.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
            SimpleDraweeView imgSdv;
            LinearLayout titleLl;
            TextView titleTv;
            TextView contentTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.item_conf_story_editor_sdv);
                titleLl = (LinearLayout) itemView.findViewById(R.id.item_conf_story_editor_title_ll);
                titleTv = (TextView) itemView.findViewById(R.id.item_conf_story_editor_title_tv);
                contentTv = (TextView) itemView.findViewById(R.id.item_conf_story_editor_content_tv);
            }
        }
    }
}
