/*
 * Shows a pull-to-refresh, paged list of the books in the story module passed in the launch
 * intent, and plays a book's song when its row is tapped. onCreate builds the presenter with this
 * activity as its view, wraps MyAdapter for header and footer support, and asks for page 1.
 * Results arrive through the IModuleSongView callbacks, which merge each page into mBooks;
 * MyAdapter reads that same list object. The header's right-hand animation follows the player
 * state through the BaseActivity music callbacks.
 */
package com.fendevel.qmtt.core.activity.conf;

import android.content.Context;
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
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.presenter.conf.QTModuleSongPresenter;
import com.fendevel.qmtt.core.view.conf.IModuleSongView;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.FaceView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_refresh_view)
public class ModuleSongActivity extends BaseActivity implements IModuleSongView, OnLoadMoreListener {

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_head)
    private HeadView mHead;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    private QTModuleSongPresenter mPresenter;

    private StoryModule mModule;

    /**
     * Last page loaded successfully; it stays 0 until the first success, and loadMore asks for the
     * page after it.
     */
    private int mPageNo;

    private RecyclerAdapterWithHF mAdapter;
    /**
     * Shared by reference with MyAdapter, so it is never reassigned, only cleared and appended in
     * place.
     */
    private final List<Book> mBooks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        // Must run before any injected view is touched below.
        x.view().inject(this);

        // The module's id drives every page request and its name becomes the title.
        mModule = getIntent().getParcelableExtra("data");

        mPresenter = new QTModuleSongPresenter(this);

        mHead.setTitleText(mModule.getModuleName());
        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightIcon(R.drawable.anim_music_display_black);

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        MyAdapter adapter = new MyAdapter(this, mBooks);
        // Because of this wrapper, list changes are announced through notifyDataSetChangedHF, as
        // onGetDataSuccess does.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);

        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh always asks for page 1, which makes onGetDataSuccess replace the list
                // instead of appending to it.
                mPresenter.getMore(mModule.getModuleId(), 1);
            }
        });

        mPresenter.getMore(mModule.getModuleId(), 1);

        // Sets the header animation from the current player state, so it matches a track already
        // playing when the screen opens.
        if (MusicUtils.isPlaying()) {
            mHead.startAnim();
        } else {
            mHead.stopAnim();
        }
    }

    /**
     * Builds the play queue from the loaded books in list order and skips books with no song. A
     * song's queue index can therefore differ from its row: books A(song a), B(none), C(song c)
     * give [a, c], so tapping C starts at index 1, not 2.
     */
    private ArrayList<Song> getSongs() {
        ArrayList<Song> songs = new ArrayList<>();
        for (Book book : mBooks) {
            Song song = book.getSong();
            if (song != null) {
                songs.add(song);
            }
        }
        return songs;
    }

    @Override
    public void onGetDataStart() {
        // The full-screen loading view appears only while nothing is listed; a refresh or
        // load-more on a filled list keeps the rows visible.
        if (mBooks.size() == 0) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
        }
    }

    @Override
    public void onGetDataFinish() {
        // Both checks are needed because this one callback ends either a pull-to-refresh or a
        // load-more.
        if (mRefreshPfl.isRefreshing()) {
            mRefreshPfl.refreshComplete();
        }
        if (mRefreshPfl.isLoadingMore()) {
            mRefreshPfl.loadMoreComplete(true);
        }
    }

    @Override
    public void onGetDataFail() {
        // mBooks is left unchanged, so rows that were already loaded stay in the list.
        mLoadingView.setNetworkUnreachable(true);
    }

    @Override
    public void onGetDataSuccess(List<Book> books, int resultCount, int pageNo) {
        // Page 1 replaces the list and any later page appends. With 20 rows shown, page 2 with 20
        // more gives 40, and a refresh then returns it to 20.
        if (pageNo == 1) {
            mBooks.clear();
        }
        mBooks.addAll(books);

        mLoadingView.setVisibility(mBooks.size() == 0 ? View.VISIBLE : View.GONE);
        // Load-more stays on while fewer rows are held than the total reported: 40 of 45 keeps it
        // on, 45 of 45 turns it off.
        mRefreshPfl.setLoadMoreEnable(mBooks.size() < resultCount);
        mAdapter.notifyDataSetChangedHF();

        // Stored only on success, so after a failed load-more the next attempt asks for the same
        // page again.
        mPageNo = pageNo;
    }

    @Override
    public void loadMore() {
        mPresenter.getMore(mModule.getModuleId(), mPageNo + 1);
    }

    /**
     * The header animation runs only after onMusicPlay; prepare, pause, none and error all stop
     * it.
     */
    @Override
    protected void onMusicPrepare(Song song) {
        mHead.stopAnim();
    }

    @Override
    protected void onMusicPlay(Song song) {
        mHead.startAnim();
    }

    @Override
    protected void onMusicPause(Song song) {
        mHead.stopAnim();
    }

    @Override
    protected void onMusicNone() {
        mHead.stopAnim();
    }

    @Override
    protected void onMusicError() {
        mHead.stopAnim();
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private List<Book> books;
        private Context context;

        public MyAdapter(Context context, List<Book> books) {
            this.books = books;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_song_similar, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            MyViewHolder holder = (MyViewHolder) viewHolder;

            Book book = books.get(i);
            // The song may be null, as the click handler and getSongs also allow.
            Song song = book.getSong();

            // Holders are recycled, so the else branch clears the image and texts; otherwise a row
            // without a song would show the previous row's values.
            if (song != null) {
                holder.imgSdv.setImageURI(song.getMiddleImg());
                holder.nameTv.setImageText(song.getSongName());
                holder.descTv.setText(DateUtils.formatTime(song.getSongTime()));
            } else {
                holder.imgSdv.setImageURI((String) null);
                holder.nameTv.setImageText("");
                holder.descTv.setText("");
            }

            // The downloaded icon appears only when there is a song and DbManager reports it
            // downloaded; otherwise it is cleared for the same recycling reason.
            if (song != null && DbManager.INSTANCE.isSongDownloaded(song)) {
                holder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                holder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (book.getSong() != null) {
                        // Starts playback of the whole queue at this book's song; indexOf finds
                        // the first queue entry equal to that song.
                        MusicUtils.playSongs(context, getSongs(), getSongs().indexOf(book.getSong()));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        /**
         * Extends the wrapper's HeaderFooterViewHolder so rows fit the RecyclerAdapterWithHF that
         * wraps this adapter.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

            NetImageView imgSdv;
            FaceView nameTv;
            TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (NetImageView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (FaceView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
            }
        }
    }
}
