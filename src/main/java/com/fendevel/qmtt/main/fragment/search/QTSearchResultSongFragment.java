/*
 * Shows one paged list of song search results for a keyword and a search type, both read from the
 * fragment arguments. Each page is fetched through QTHttpUtils.searchSong and added into mData,
 * and the wrapped MyAdapter reads that same list directly. Pull-to-refresh is turned off, so new
 * pages come only from load-more, which asks for the page after mPageNo. A local broadcast can
 * replace the whole list with songs carried in the intent and show a tip header above them; the
 * next request removes that header again. Tapping a row passes the full list and the tapped song
 * to MusicUtils.playSong.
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
 * Comment:搜索歌曲
 */

@ContentView(R.layout.fragment_refresh_view)
public class QTSearchResultSongFragment extends QTBaseFragment implements PtrHandler, OnLoadMoreListener, RecyclerAdapterWithHF.OnItemClickListener {

    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRecyclerRv;

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    /**
     * Search type from argument "s", passed unchanged to searchSong; the tab fragment sets it to
     * "", "pc" or "ct".
     */
    private String mSearchType;

    private String mKeyWords;

    /**
     * Page number of the last request that returned songs; a failed or empty page leaves it
     * unchanged.
     */
    private int mPageNo;

    /**
     * Tip view from createEmptyView, used as an adapter header; it is built in onViewCreated after
     * the first request has been started.
     */
    private View mRvHeaderView;

    /**
     * MyAdapter keeps this same list object, so every change here must be followed by
     * notifyDataSetChangedHF for the rows to update.
     */
    private final ArrayList<QTSong> mData = new ArrayList<>();

    private RecyclerAdapterWithHF mAdapter;

    /**
     * Replaces the list with the songs carried in the "data" extra and puts the tip header above
     * them.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("broadcast_search_no_song")) {
                List<QTSong> songs = intent.getParcelableArrayListExtra("data");
                // A header is added only when none is present, so repeated broadcasts do not stack
                // copies of the tip.
                if (mAdapter.getHeadSize() == 0) {
                    mAdapter.addHeader(mRvHeaderView);
                }
                // Clearing before addAll replaces the results instead of appending to them.
                mData.clear();
                mData.addAll(songs);
                mAdapter.notifyDataSetChangedHF();
                mLoadingView.setVisibility(View.GONE);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills the injected views;
        // onViewCreated depends on those fields being set.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set before the fragment is attached; the tab fragment supplies
        // "keyword" and "s".
        mKeyWords = getArguments().getString("keyword");
        mSearchType = getArguments().getString("s");
        RecyclerView.Adapter adapter = new MyAdapter(mData);
        // The header/footer wrapper around MyAdapter is what the refresh layout and the click
        // listener work with.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemClickListener(this);
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);
        // Loads the first page as soon as the view exists.
        getData(1);
        mRvHeaderView = createEmptyView();
        // Registered with the activity's LocalBroadcastManager; onDestroy unregisters it through
        // the same manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("broadcast_search_no_song"));
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false blocks pull-to-refresh, so onRefreshBegin is never reached and its empty
        // body has no effect.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    private void getData(final int pageNo) {
        QTHttpUtils.searchSong(mKeyWords, pageNo, mSearchType, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // The full-screen loader is shown only while the list is empty; during paging it
                // stays hidden so the rows already loaded remain visible.
                mLoadingView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                mLoadingView.showLoading();
                // Drops the tip header so it does not stay above the results of the new request.
                if (mAdapter.getHeadSize() != 0) {
                    mAdapter.removeHeader(mRvHeaderView);
                }
            }

            @Override
            public void onAfter(int id) {
                // Closes the load-more footer after success or error alike, so the next load-more
                // can start.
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
                QTResultData<List<QTSong>> resultData = GSonHelper.json2Songs(response, "songList");
                // Any state other than 1 is handled the same way as a network error.
                if (resultData.getState() != 1) {
                    mLoadingView.setNetworkUnreachable(true);
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    List<QTSong> songs = resultData.getData();
                    // An empty or null page turns load-more off and keeps the existing rows and
                    // mPageNo.
                    if (songs == null || songs.size() == 0) {
                        mRefreshPfl.setLoadMoreEnable(false);
                    } else {
                        mRefreshPfl.setLoadMoreEnable(true);
                        // Only page 1 clears old rows. For example, page 1 with 20 songs gives 20
                        // rows and mPageNo 1; load-more then asks for page 2, and 20 more songs
                        // give 40 rows and mPageNo 2.
                        if (pageNo == 1) {
                            mData.clear();
                        }
                        mData.addAll(songs);
                        mAdapter.notifyDataSetChangedHF();
                        mPageNo = pageNo;
                    }
                }
            }
        });
    }

    /**
     * 添加一个空页面,提示用户
     */
    private View createEmptyView() {
        // Builds a white, full-width strip holding a centered tip text, 30dp high with 10dp
        // margins on top, left and right; DensityUtil.dip2px turns these dp values into pixels.
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(30));
        layoutParams.topMargin = DensityUtil.dip2px(10);
        layoutParams.leftMargin = DensityUtil.dip2px(10);
        layoutParams.rightMargin = DensityUtil.dip2px(10);
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(getResources().getColor(R.color.black_abaeba));
        tv.setText(getResources().getString(R.string.search_result_empty_tips));
        tv.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_22));
        tv.setBackgroundResource(R.drawable.bg_search_result_empty_tips);
        layout.addView(tv);
        return layout;
    }

    @Override
    public void loadMore() {
        // Requests the page after the last one that returned songs.
        getData(mPageNo + 1);
    }

    @Override
    public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
        QTSong song = mData.get(position);
        // The whole result list goes along with the tapped song.
        MusicUtils.playSong(getActivity(), mData, song);
    }

    /**
     * Binds QTSong rows from the list it is given, which here is the fragment's mData.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private List<QTSong> songs;

        public MyAdapter(List<QTSong> songs) {
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_similar, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(v);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            Context context = holder.itemView.getContext();
            QTSong song = songs.get(position);
            // Each branch below sets every changing value, because a recycled holder still shows
            // the previous song's icon and colors.
            viewHolder.imgSdv.setImageURI(song.getMiddleImg());
            viewHolder.nameTv.setImageText(song.getSongName());
            viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
            // The downloaded flag is looked up in the database on every bind, so the icon follows
            // the current download state whenever a row is redrawn.
            if (QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The song that MusicUtils reports as playing gets pink name and description text; all
            // other rows get the normal colors.
            if (MusicUtils.isPlay(song.getSongId())) {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_7e8497));
            }
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * Extends the wrapper's HeaderFooterViewHolder, the holder type that RecyclerAdapterWithHF
         * works with.
         */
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
