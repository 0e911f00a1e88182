/*
 * Lists the albums of one story category, which is passed as the Intent extra "intent_category";
 * the page closes if it is missing. The presenter's getAlbums(categoryId, id) is called with 0 for
 * the first page, both at start and on pull-to-refresh. loadMore passes the last held album's id
 * to fetch the next page. onGetAlbumsSuccess clears the list when the reported maxId is 0, appends
 * the rows, and keeps load-more enabled only while fewer albums are held than the total. Tapping a
 * row opens QTAlbumSongsActivity with that album. Player callbacks start or stop the title bar's
 * music indicator.
 */
package com.fendevel.qmtt.main.activity.library;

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
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.conf.QTStoryCategory;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.presenter.QTAlbumsPresenter;
import com.fendevel.qmtt.main.view.QTAlbumsView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.custom.QTLoadMoreView;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 分类下的专辑列表页面
 */
@ContentView(R.layout.activity_refresh_view)
public class QTAlbumsListActivity extends QTBaseActivity implements QTAlbumsView, OnLoadMoreListener {
    @ViewInject(R.id.refresh_head)
    private QTHeadView mHead;//标题栏
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;//刷新布局
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;//加载框
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;//数据载体
    private RecyclerAdapterWithHF mAdapter;//RV适配器
    private QTAlbumsPresenter mPresenter;//专辑View的Presenter
    private QTStoryCategory mCategory;//当前分类
    /**
     * The same list instance backs MyAdapter, so changes made here appear after
     * notifyDataSetChangedHF.
     */
    private final List<QTAlbum> mAlbums = new ArrayList<>();//专辑数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any @ViewInject field below is used.
        x.view().inject(this);
        mCategory = getIntent().getParcelableExtra("intent_category");
        if (mCategory == null) {
            finish();
        } else {
            mHead.setTitleText(mCategory.getCategoryName());
            mHead.setLeftIconVisibility(View.VISIBLE);
            mHead.setLeftDrawable(R.drawable.ic_back);
            mHead.setRightDrawable(R.drawable.anim_music_display_black);
            mHead.setRightIconVisibility(View.VISIBLE);
            mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));//设置列表布局
            MyAdapter adapter = new MyAdapter(this, mAlbums);
            // The wrapper adds header and footer support around MyAdapter. Refreshes therefore go
            // through its notifyDataSetChangedHF.
            mAdapter = new RecyclerAdapterWithHF(adapter);
            mDataRv.setAdapter(mAdapter);
            mPresenter = new QTAlbumsPresenter(this);
            // 0L asks for the first page; pull-to-refresh repeats this same call.
            mPresenter.getAlbums(mCategory.getCategoryId(), 0L);
            mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    mPresenter.getAlbums(mCategory.getCategoryId(), 0L);
                }
            });
            mRefreshPfl.setFooterView(new QTLoadMoreView());
            mRefreshPfl.setOnLoadMoreListener(this);
            // Load-more starts enabled. Each successful fetch then sets it by comparing the held
            // count with totalCount.
            mRefreshPfl.setLoadMoreEnable(true);
            // The player callbacks only report later changes, so the indicator is synced with the
            // current state here.
            if (MusicUtils.isPlaying()) {//设置音乐标志状态
                mHead.startDisplayAnimation();
            } else
                mHead.stopDisplayAnimation();
        }
    }

    /**
     * QTAlbumsView回调
     */
    @Override
    public void onGetAlbumsStart() {
        // The full-screen loader appears only while nothing is listed, so a refresh or load-more
        // keeps the existing rows visible.
        if (mAlbums.size() == 0) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
        }
    }

    @Override
    public void onGetAlbumsFinish() {
        // Whichever indicator is active, loading more or refreshing, is ended once a request
        // finishes.
        if (mRefreshPfl.isLoadingMore())
            mRefreshPfl.loadMoreComplete(true);//加载更多完成
        if (mRefreshPfl.isRefreshing())
            mRefreshPfl.refreshComplete();//刷新完成
    }

    @Override
    public void onGetAlbumsError() {
        // Rows already shown are kept; only the loading view changes state.
        mLoadingView.setNetworkUnreachable(true);
    }

    @Override
    public void onGetAlbumsSuccess(List<QTAlbum> data, long maxId, int totalCount) {
        // A maxId of 0 marks a first-page result, so the list is replaced rather than appended to.
        if (maxId == 0L) {//首页数据，清空旧数据
            mAlbums.clear();
        }
        mAlbums.addAll(data);
        mLoadingView.setVisibility(View.GONE);
        mAdapter.notifyDataSetChangedHF();//更新数据
        // For example, 20 albums held of 45 total passes true so more can load, while 45 of 45
        // passes false.
        mRefreshPfl.loadMoreComplete(mAlbums.size() < totalCount);//更新"加载更多"状态
    }

    /**
     * 加载更多回调
     */
    @Override
    public void loadMore() {
        // An empty list has no last album to use as the cursor, so nothing is requested.
        if (mAlbums.size() != 0) {
            QTAlbum lastAlbum = mAlbums.get(mAlbums.size() - 1);
            // The last album's id is sent as the cursor for the next page.
            mPresenter.getAlbums(mCategory.getCategoryId(), lastAlbum.getAlbumId());
        }
    }

    /**
     * 音乐播放器回调
     */
    @Override
    protected void onMusicError() {
        // Among these player callbacks, only play starts the indicator; error, none, pause and
        // prepare stop it.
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
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    /**
     * RV配适器
     */
    private class MyAdapter extends RecyclerView.Adapter {
        /**
         * This is the activity's mAlbums list itself, passed in by reference.
         */
        private List<QTAlbum> albums;
        private Context context;

        public MyAdapter(Context context, List<QTAlbum> albums) {
            this.albums = albums;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_similar, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(itemView);
            viewHolder.setIsRecyclable(true);//设置循环回收
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Each row shows the album's image, name and description.
            final QTAlbum album = albums.get(index);
            viewHolder.imgSdv.setImageURI(album.getAlbumImg());
            viewHolder.nameTv.setImageText(album.getAlbumName());
            viewHolder.descTv.setText(album.getDescription());
            // The listener is rebuilt on every bind, so it captures the album now at this
            // position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {//专辑-点击事件
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QTAlbumSongsActivity.class);//跳转到专辑页面
                    // The key matches what QTAlbumSongsActivity reads; that page closes itself if
                    // the extra is missing.
                    intent.putExtra("intent_album", album);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        /**
         * It extends the wrapper's holder type so it can be used inside RecyclerAdapterWithHF.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
            SimpleDraweeView imgSdv;
            QTFaceView nameTv;
            TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                // These ids must exist in item_song_similar; the name view is cast to QTFaceView,
                // whose setImageText sets the title.
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (QTFaceView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
            }
        }
    }

}
