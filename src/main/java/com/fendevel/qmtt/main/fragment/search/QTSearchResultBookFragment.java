/*
 * Shows a paged list of books from QTHttpUtils.searchBook for the keyword and search type given in
 * the fragment arguments. The list sits in a RecyclerView behind RecyclerAdapterWithHF, so a
 * header view can be added. getData fetches one page and, on success, appends it to mData
 * (clearing first for page 1) and records mPageNo; loadMore asks for the page after that. A local
 * broadcast carrying books replaces the list and adds the empty-result tip header, which the next
 * request removes again. Tapping an item turns the whole list into QTSong objects and plays the
 * tapped book's song id.
 */
package com.fendevel.qmtt.main.fragment.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 说明：搜索结果宝贝页面
 */
@ContentView(R.layout.fragment_refresh_view)
public class QTSearchResultBookFragment extends QTBaseFragment implements PtrHandler, OnLoadMoreListener, RecyclerAdapterWithHF.OnItemClickListener {
    /**
     * These views are filled by x.view().inject in onCreateView and are null before that call.
     */
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRecyclerRv;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    /**
     * Wraps MyAdapter; the header count and the positions passed to onItemClick come from this
     * wrapper.
     */
    private RecyclerAdapterWithHF mAdapter;

    /**
     * MyAdapter holds this same list object, so changes made here appear once
     * notifyDataSetChangedHF runs.
     */
    private final ArrayList<QTBook> mData = new ArrayList<>();
    private String mKeyWords;
    /**
     * Changes only when a page returns non-empty data, so a failed request leaves it as it was and
     * the next loadMore asks for the same page again.
     */
    private int mPageNo;
    /**
     * Taken from argument "s" and passed unchanged to searchBook.
     */
    private String mSearchType;
    /**
     * Built in onViewCreated and added as a header only by the broadcast receiver.
     */
    private View mRvHeaderView;

    /**
     * 搜索无结果时的广播，显示空提示及推荐数据
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for this action, so every intent it gets passes this
            // check.
            if (intent.getAction().equals("broadcast_search_no_book")) {
                List<QTBook> data = intent.getParcelableArrayListExtra("data");
                // The header is added only while none is present, so repeated broadcasts do not
                // stack tips.
                if (mAdapter.getHeadSize() == 0) {
                    mAdapter.addHeader(mRvHeaderView);
                }
                // Broadcast books replace the current list rather than extend it.
                mData.clear();
                mData.addAll(data);
                mAdapter.notifyDataSetChangedHF();
                mLoadingView.setVisibility(View.GONE);
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills the @ViewInject fields.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set with "keyword" and "s" before the fragment is shown, as the tab
        // fragment does.
        mKeyWords = getArguments().getString("keyword");
        mSearchType = getArguments().getString("s");
        MyAdapter mMyAdapter = new MyAdapter(mData);
        mAdapter = new RecyclerAdapterWithHF(mMyAdapter);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemClickListener(this);
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);
        // 获取第一页数据
        getData(1);
        // Created after the first request starts; onBefore removes a header only when one is
        // already present, and none is at this point.
        mRvHeaderView = createEmptyView();
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("broadcast_search_no_book"));
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false means pull-to-refresh never starts, so onRefreshBegin stays empty and
        // only load-more fetches further pages.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void loadMore() {
        // Example: after pages 1 and 2 have loaded, mPageNo is 2 and this requests page 3.
        getData(mPageNo + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    /**
     * 获取数据
     */
    private void getData(final int page) {
        QTHttpUtils.searchBook(mKeyWords, page, mSearchType, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // The full loading view appears only when the list is empty, as on the first page;
                // during load-more it stays hidden.
                mLoadingView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                mLoadingView.showLoading();
                // Any empty-result tip is dropped before new results arrive.
                if (mAdapter.getHeadSize() != 0) {
                    mAdapter.removeHeader(mRvHeaderView);
                }
            }

            @Override
            public void onAfter(int id) {
                // Ends the load-more state after both success and error, so the footer does not
                // stay spinning.
                if (mRefreshPfl.isLoadingMore()) {
                    mRefreshPfl.loadMoreComplete(true);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mLoadingView.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                // Parses the list under key "bookList"; a state other than 1 is shown the same way
                // as a network failure.
                QTResultData<List<QTBook>> resultData = GSonHelper.json2CartoonBooks(response, "bookList");
                if (resultData.getState() != 1) {
                    mLoadingView.setNetworkUnreachable(true);
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    List<QTBook> data = resultData.getData();
                    // A null or empty page turns load-more off, which ends paging for this search.
                    if (data != null && data.size() != 0) {
                        mRefreshPfl.setLoadMoreEnable(true);
                        // Page 1 replaces the list; later pages append.
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(data);
                        mAdapter.notifyDataSetChangedHF();
                        mPageNo = page;
                    } else {
                        mRefreshPfl.setLoadMoreEnable(false);
                    }
                }
            }
        });
    }

    /**
     * 创建空 headerView
     */
    private View createEmptyView() {
        // The outer frame spans the full width, is white, and wraps a single tip TextView.
        FrameLayout mEmptyFl = new FrameLayout(getActivity());
        mEmptyFl.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mEmptyFl.setBackgroundColor(Color.WHITE);
        // The tip is 30dp tall with 10dp margins on the top, left and right, converted to pixels
        // by DensityUtil.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(30));
        params.topMargin = DensityUtil.dip2px(10);
        params.leftMargin = DensityUtil.dip2px(10);
        params.rightMargin = DensityUtil.dip2px(10);
        TextView mEmptyTv = new TextView(getActivity());
        mEmptyTv.setLayoutParams(params);
        mEmptyTv.setTextColor(getResources().getColor(R.color.black_abaeba));
        mEmptyTv.setText(getResources().getString(R.string.search_result_empty_tips));
        mEmptyTv.setGravity(Gravity.CENTER);
        // Uses the pixel unit because getDimension already returns pixels.
        mEmptyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_22));
        mEmptyTv.setBackgroundResource(R.drawable.bg_search_result_empty_tips);
        mEmptyFl.addView(mEmptyTv);
        return mEmptyFl;
    }

    /**
     * 播放
     */
    @Override
    public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
        // The position indexes mData directly.
        QTBook book = mData.get(position);
        // Only the song id is set on the target; the full converted list goes to playSong with it.
        QTSong song = new QTSong();
        song.setSongId(book.getSongId());
        MusicUtils.playSong(getActivity(), convertToSongs(), song);
    }

    /**
     * 数据转换
     */
    private ArrayList<QTSong> convertToSongs() {
        // Makes one QTSong per book in list order, carrying the song id and using the book name as
        // the song name.
        ArrayList<QTSong> songs = new ArrayList<>();
        for (QTBook book : mData) {
            QTSong song = new QTSong();
            song.setSongId(book.getSongId());
            song.setSongName(book.getBookName());
            songs.add(song);
        }
        return songs;
    }

    /**
     * Binds the shared book list to the item_song_similar layout.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private List<QTBook> books;

        public MyAdapter(List<QTBook> books) {
            this.books = books;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_similar, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            QTBook book = books.get(position);
            viewHolder.imgSdv.setImageURI(book.getPressBookImg());
            viewHolder.nameTv.setImageText(book.getBookName());
            // The description is the song's formatted time, two spaces, then the nickname.
            viewHolder.descTv.setText(book.getSong().getFormatTime() + "  " + book.getNickname());
            // The download icon is set or explicitly cleared on every bind, so a recycled holder
            // does not keep an icon from another book.
            if (QTDbManager.getInstance().isSongDownloaded(book.getSongId())) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        // ViewHolder
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
            SimpleDraweeView imgSdv;
            QTFaceView nameTv;
            TextView descTv;

            MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (QTFaceView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
            }
        }
    }
}
