/*
 * Lists album search results for the keyword and search type taken from the fragment arguments
 * "keyword" and "s", loading page 1 on start and the next page on each load-more. Pull-to-refresh
 * never starts because checkCanDoRefresh returns false. A local broadcast
 * "broadcast_search_no_album" can replace the rows with albums it carries and put a tip header
 * above them; the next request removes that header again. The receiver is registered in
 * onViewCreated and unregistered in onDestroy, and tapping a row opens that album's song list.
 */
package com.fendevel.qmtt.main.fragment.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.library.QTAlbumSongsActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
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
 * 搜索结果_中专辑列表
 */
@ContentView(R.layout.fragment_refresh_view)
public class QTSearchResultAlbumFragment extends QTBaseFragment implements PtrHandler, OnLoadMoreListener, RecyclerAdapterWithHF.OnItemClickListener {
    // 数据
    private final ArrayList<QTAlbum> mData = new ArrayList<>();
    // 分页
    private int mPageNo;
    // 关键字
    private String mKeyWords;
    // 搜索参数 s
    private String mSearchType;
    // 列表
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRecyclerRv;
    // 刷新
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    // 加载
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;
    // 适配
    private RecyclerAdapterWithHF mAdapter;
    // 头
    private View mRvHeaderView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills the @ViewInject fields, so
        // they can be used from onViewCreated on.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be set; both values are read once and reused for every page request.
        mKeyWords = getArguments().getString("keyword");
        mSearchType = getArguments().getString("s");

        // 初始化recyclerview
        MyAdapter adapter = new MyAdapter(mData);
        // The plain adapter is wrapped so a header view can be added; both work on mData by
        // reference.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemClickListener(this);
        // 设置刷新及加载监听器
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);

        // 获取数据
        getData(1);
        // 空头
        mRvHeaderView = createEmptyView();

        // 注册广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("broadcast_search_no_album"));
    }

    /**
     * 刷新监听
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Because this is always false the pull-down gesture never refreshes, so onRefreshBegin
        // has nothing to do.
        return false;
    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * 加载监听
     */
    @Override
    public void loadMore() {
        // Asks for one page past the last page that returned rows: with mPageNo 2 this requests
        // page 3, and if page 3 fails mPageNo stays 2, so the next load-more asks for page 3
        // again.
        getData(mPageNo + 1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    /**
     * 获取数据
     */
    private void getData(final int pageNo) {
        // pageNo is final so the callback can test it and record it once rows arrive.
        QTHttpUtils.searchAlbum(mKeyWords, pageNo, mSearchType, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // 显示加载
                mLoadingView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                // The loading view is visible only while nothing is listed yet, so later pages
                // load behind the existing rows; showLoading runs either way.
                mLoadingView.showLoading();

                // 移除头
                if (mAdapter.getHeadSize() != 0)
                    mAdapter.removeHeader(mRvHeaderView);
            }

            // Every request, whatever its outcome, ends a running load-more so the footer can
            // trigger again.
            @Override
            public void onAfter(int id) {
                // 加载更多完成
                if (mRefreshPfl.isLoadingMore())
                    mRefreshPfl.loadMoreComplete(true);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure shows the unreachable state and leaves mData and mPageNo unchanged.
                mLoadingView.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTAlbum>> resultData = GSonHelper.json2Albums(response);
                // A parsed reply whose state is not 1 is treated like a network failure.
                if (resultData.getState() != 1) {
                    mLoadingView.setNetworkUnreachable(true);
                    return;
                }

                mLoadingView.setVisibility(View.GONE);

                List<QTAlbum> albums = resultData.getData();
                // 如果数据为空 不显示上拉加载
                if (albums == null || albums.size() == 0) {
                    // An empty page ends paging: load-more is switched off and the current rows
                    // stay.
                    mRefreshPfl.setLoadMoreEnable(false);
                    return;
                }
                // 设置显示加载更多
                mRefreshPfl.setLoadMoreEnable(true);

                // Page 1 replaces every row, including rows a broadcast put in; later pages
                // append.
                if (pageNo == 1)
                    mData.clear();
                mData.addAll(albums);
                // The header-aware notify must be used so the wrapper refreshes its own positions
                // too.
                mAdapter.notifyDataSetChangedHF();
                // Set only after rows were added, which is the value loadMore builds on.
                mPageNo = pageNo;
            }
        });
    }

    // 广播 监听是否返回了空相似数据
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, and any other action is ignored.
            if (intent.getAction().equals("broadcast_search_no_album")) {
                List<QTAlbum> albums = intent.getParcelableArrayListExtra("data");

                // The header is added at most once, however many broadcasts arrive.
                if (mAdapter.getHeadSize() == 0)
                    mAdapter.addHeader(mRvHeaderView);
                // Broadcast albums replace the current rows without changing mPageNo.
                mData.clear();
                mData.addAll(albums);
                mAdapter.notifyDataSetChangedHF();

                // Hides the loading view a first, still empty request may have shown.
                mLoadingView.setVisibility(View.GONE);
            }
        }
    };

    // 返回提示
    private View createEmptyView() {
        // Builds the tip header: a full-width white frame holding centred tip text 30dp high, with
        // 10dp margins on top, left and right.
        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        fl.setBackgroundColor(0xffffffff);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(30));
        layoutParams.topMargin = DensityUtil.dip2px(10);
        layoutParams.leftMargin = DensityUtil.dip2px(10);
        layoutParams.rightMargin = DensityUtil.dip2px(10);

        // 显示
        TextView tipsTv = new TextView(getActivity());
        tipsTv.setLayoutParams(layoutParams);
        tipsTv.setTextColor(getResources().getColor(R.color.black_abaeba));
        tipsTv.setText(getResources().getString(R.string.search_result_empty_tips));
        tipsTv.setGravity(Gravity.CENTER);
        // The size is given in pixels because getDimension already converts the dimension
        // resource.
        tipsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_22));
        tipsTv.setBackgroundResource(R.drawable.bg_search_result_empty_tips);

        fl.addView(tipsTv);

        return fl;
    }

    @Override
    public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
        // The position indexes mData directly to pick the album.
        QTAlbum album = mData.get(position);

        Intent intent = new Intent(getActivity(), QTAlbumSongsActivity.class);
        // The album travels to QTAlbumSongsActivity in the "intent_album" extra.
        intent.putExtra("intent_album", album);
        startActivity(intent);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private List<QTAlbum> albums;

        public MyAdapter(List<QTAlbum> albums) {
            this.albums = albums;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows reuse the item_song_similar layout, whose views MyViewHolder looks up by id.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_similar, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            QTAlbum album = albums.get(position);
            // Image, name and description are all set on each bind, so a recycled row never keeps
            // an earlier album's values.
            viewHolder.imgSdv.setImageURI(album.getAlbumImg());
            viewHolder.nameTv.setImageText(album.getAlbumName());
            viewHolder.descTv.setText(album.getDescription());
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared mData list, so it follows every clear and add above.
            return albums.size();
        }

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
