/*
 * Shows a paged, vertical list of the albums that belong to the module passed in the intent extra
 * "data", and opens an album's song list when a row is tapped. onCreate injects the views, wraps
 * the inner adapter for the refresh layout and asks the presenter for page 1. The presenter
 * reports back through onGetDataStart, onGetDataSuccess, onGetDataFail and onGetDataFinish.
 * mAlbums is one list shared with the inner adapter, so results are merged into it in place and
 * the wrapper is then notified. mPageNo keeps the last page received so loadMore can ask for the
 * next one, and the header animation follows the player through the music callbacks.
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
import com.fendevel.qmtt.entity.conf.QTStoryModule;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.library.QTAlbumSongsActivity;
import com.fendevel.qmtt.main.presenter.QTModuleAlbumPresenter;
import com.fendevel.qmtt.main.view.QTModuleAlbumView;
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
public class QTModuleAlbumActivity extends QTBaseActivity implements QTModuleAlbumView, PtrHandler, OnLoadMoreListener {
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
     * The same list object is handed to MyAdapter, so it must be changed in place and never
     * reassigned; final holds that.
     */
    private final List<QTAlbum> mAlbums = new ArrayList<>();

    private QTModuleAlbumPresenter mPresenter;

    // 传入的模块信息
    private QTStoryModule mModule;
    // 当前获取的页数
    private int mPageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any field is touched, because the @ViewInject fields stay null until
        // xUtils fills them.
        x.view().inject(this);

        // A missing module ends the screen before the presenter is built, so no request is ever
        // made for it.
        mModule = getIntent().getParcelableExtra("data");
        // 不带数据，直接返回
        if (mModule == null) {
            finish();
            return;
        }
        // 初始化成员变量
        mPresenter = new QTModuleAlbumPresenter(this);
        // 初始化头部视图
        mHead.setTitleText(mModule.getModuleName());
        mHead.setLeftDrawable(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightDrawable(R.drawable.anim_music_display_black);
        // 初始化数据显示区域
        mDataRv.setLayoutManager(new LinearLayoutManager(QTModuleAlbumActivity.this, LinearLayoutManager.VERTICAL, false));
        MyAdapter adapter = new MyAdapter(QTModuleAlbumActivity.this, mAlbums);
        // The wrapper lets the refresh layout add its load-more footer, which is why list changes
        // are announced through notifyDataSetChangedHF on mAdapter rather than on the inner
        // adapter.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);
        // 设置刷新监听
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setPtrHandler(this);

        // 获取数据
        mPresenter.getMore(mModule.getModuleId(), 1);

        // 控制控件是否显示动画
        if (MusicUtils.isPlaying()) {
            // The animation starts only if music is already playing when the screen opens; after
            // that the onMusic callbacks below keep it in step.
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    @Override
    public void onGetDataStart() {
        // 显示加载中界面
        if (mAlbums.size() == 0) {
            // The full-screen loader appears only while nothing is shown yet, so a load-more with
            // rows on screen relies on the layout's own footer instead.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
        }
    }

    @Override
    public void onGetDataFinish() {
        // One finish handler serves page-1 and next-page requests alike, so each indicator is
        // checked and closed only if it is active.
        if (mRefreshPfl.isRefreshing()) {
            mRefreshPfl.refreshComplete();
        }
        if (mRefreshPfl.isLoadingMore()) {
            mRefreshPfl.loadMoreComplete(true);
        }
    }

    @Override
    public void onGetDataFail() {
        // A failure leaves mAlbums and mPageNo unchanged, so the next loadMore asks again for the
        // same page.
        mLoadingView.setNetworkUnreachable(true);
    }

    @Override
    public void onGetDataSuccess(List<QTAlbum> albums, int totalCount, int pageNo) {
        // 清空原始数据
        if (pageNo == 1) {
            // Page 1 is requested both at start and on refresh, so clearing here replaces the list
            // instead of appending the same albums twice.
            mAlbums.clear();
        }
        // 添加数据
        mAlbums.addAll(albums);

        // 根据数据情况显示加载中界面
        mLoadingView.setVisibility(mAlbums.size() == 0 ? View.VISIBLE : View.GONE);
        // 控制加载更多的显示与隐藏
        mRefreshPfl.setLoadMoreEnable(mAlbums.size() < totalCount);
        // Load more stays on while fewer albums are held than totalCount: with totalCount 25 and
        // 10 albums per page, sizes 10 and 20 keep it on and 25 turns it off.
        mAdapter.notifyDataSetChangedHF();
        // 记录当前获取的页数
        mPageNo = pageNo;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false refuses every pull-down gesture, so paging goes only through loadMore at
        // the bottom.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // 刷新数据时，直接获取第一页数据
        mPresenter.getMore(mModule.getModuleId(), 1);
    }

    @Override
    public void loadMore() {
        // mPageNo is the last page that arrived; after page 2 succeeds this asks for page 3.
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
        // Only the play state starts the header animation; error, none, pause and prepare all stop
        // it.
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    /**
     * Reads the activity's own list rather than a copy, so getItemCount always matches what
     * onGetDataSuccess stored.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<QTAlbum> albums;

        public MyAdapter(Context context, List<QTAlbum> albums) {
            this.albums = albums;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_similar, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final QTAlbum album = albums.get(position);
            viewHolder.imgSdv.setImageURI(album.getAlbumImg());
            viewHolder.nameTv.setImageText(album.getAlbumName());
            viewHolder.descTv.setText(album.getDescription());
            // A fresh listener is set on every bind so a recycled row opens the album it now
            // shows, captured through the final local.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, QTAlbumSongsActivity.class);
                    // The album travels under the key "intent_album"; the receiving activity must
                    // read the same key.
                    i.putExtra("intent_album", album);
                    context.startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        /**
         * Finds the three row views once when a row is inflated so each bind only sets their
         * content.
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
