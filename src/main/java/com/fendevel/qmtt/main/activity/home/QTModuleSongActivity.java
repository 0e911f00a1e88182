/*
 * Shows a paged list of the books in one story module, passed in the launching Intent under
 * "data", and plays a book's song when its row is tapped. onCreate wires the header, list and
 * load-more view, then asks QTModuleSongPresenter for page 1. The presenter is handed this
 * activity as its view, and the onGetData* callbacks turn its results into list and loading-view
 * state. mBooks is one list shared by the activity and MyAdapter, so each success mutates it and
 * then redraws the wrapped adapter. The music callbacks keep the header's playing animation in
 * step with playback.
 */
package com.fendevel.qmtt.main.activity.home;

import android.content.Context;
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
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.conf.QTStoryModule;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.presenter.QTModuleSongPresenter;
import com.fendevel.qmtt.main.view.QTModuleSongView;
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
public class QTModuleSongActivity extends QTBaseActivity implements QTModuleSongView, PtrHandler,
        OnLoadMoreListener {

    @ViewInject(R.id.refresh_head)
    private QTHeadView mHead;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    /**
     * Wraps MyAdapter so the refresh layout can add its header and footer; redraws go through
     * notifyDataSetChangedHF rather than the inner adapter.
     */
    private RecyclerAdapterWithHF mAdapter;

    /**
     * The same list object is given to MyAdapter, so clearing or appending here changes what the
     * adapter shows after the next notify.
     */
    private final List<QTBook> mBooks = new ArrayList<>();

    private QTStoryModule mModule;
    private QTModuleSongPresenter mPresenter;
    /**
     * Number of the last page that loaded successfully; loadMore asks for the one after it.
     */
    private int mPageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @ViewInject field is used, or mHead and the others are still null.
        x.view().inject(this);

        mModule = getIntent().getParcelableExtra("data");
        mPresenter = new QTModuleSongPresenter(this);

        mHead.setTitleText(mModule.getModuleName());
        mHead.setLeftDrawable(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightDrawable(R.drawable.anim_music_display_black);

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        MyAdapter adapter = new MyAdapter(this, mBooks);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);

        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setPtrHandler(this);

        mPresenter.getMore(mModule.getModuleId(), 1);

        // Sets the icon from the current playback state once, since the callbacks below only react
        // to later changes.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    /**
     * In all these callbacks only onMusicPlay starts the header animation; none, prepare, pause
     * and error all stop it.
     */
    @Override
    protected void onMusicNone() {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicError() {
        mHead.stopDisplayAnimation();
    }

    @Override
    public void onGetDataStart() {
        // The full-screen loader only covers an empty list, so a load-more or refresh over
        // existing rows leaves them visible.
        if (mBooks.size() == 0) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
        }
    }

    @Override
    public void onGetDataFinish() {
        // Ends whichever indicator started the request, a refresh or a load-more, whether it
        // succeeded or failed.
        if (mRefreshPfl.isRefreshing()) {
            mRefreshPfl.refreshComplete();
        }
        if (mRefreshPfl.isLoadingMore()) {
            mRefreshPfl.loadMoreComplete(true);
        }
    }

    @Override
    public void onGetDataFail() {
        // If rows are already shown the loading view was set GONE on an earlier success, so this
        // state change stays hidden.
        mLoadingView.setNetworkUnreachable(true);
    }

    @Override
    public void onGetDataSuccess(List<QTBook> books, int totalCount, int currentPageNo) {
        // Page 1 replaces the list and later pages append, so a refresh does not duplicate rows.
        if (currentPageNo == 1) {
            mBooks.clear();
        }
        mBooks.addAll(books);

        mLoadingView.setVisibility(mBooks.size() == 0 ? View.VISIBLE : View.GONE);
        // Example: totalCount 25, pages of 10 and 10 give 20 < 25 and load-more stays on; a third
        // page of 5 gives 25 >= 25 and turns it off.
        mRefreshPfl.setLoadMoreEnable(mBooks.size() >= totalCount ? false : true);

        mAdapter.notifyDataSetChangedHF();

        mPageNo = currentPageNo;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refuses every pull, so onRefreshBegin is not reached by dragging and new data comes
        // through load-more.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        mPresenter.getMore(mModule.getModuleId(), 1);
    }

    @Override
    public void loadMore() {
        mPresenter.getMore(mModule.getModuleId(), mPageNo + 1);
    }

    /**
     * Builds the play queue from every book that has a song, in list order; books without one are
     * skipped, so a song's queue index can be lower than its row position.
     */
    private ArrayList<QTSong> getSongs() {
        ArrayList<QTSong> songs = new ArrayList<>();
        for (QTBook b : mBooks) {
            if (b.getSong() != null) {
                songs.add(b.getSong());
            }
        }
        return songs;
    }

    private class MyAdapter extends RecyclerView.Adapter {

        private List<QTBook> books;
        private Context context;

        public MyAdapter(Context context, List<QTBook> books) {
            this.books = books;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_similar,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;

            final QTBook book = books.get(position);
            final QTSong song = book.getSong();

            // A book without a song still gets a row, bound with no image and empty texts.
            viewHolder.imgSdv.setImageURI(song == null ? null : song.getMiddleImg());
            viewHolder.nameTv.setImageText(song == null ? "" : song.getSongName());
            viewHolder.descTv.setText(song == null ? "" : HelpTools.formatPlayTime(song.getSongTime()));
            // Checks the local database on each bind to mark songs already downloaded.
            if (song != null && QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded,
                        0, 0, 0);
            } else {
                // Clears the icon because holders are recycled and may still carry one from an
                // earlier row.
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a songless row does nothing; otherwise the whole list's songs are
                    // queued and play starts at this one.
                    if (book.getSong() != null) {
                        MusicUtils.playSong(context, getSongs(), book.getSong());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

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
