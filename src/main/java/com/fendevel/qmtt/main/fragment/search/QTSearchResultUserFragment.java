/*
 * Shows one sorted page-by-page list of users who match a search keyword and opens a user's home
 * page when a row is tapped. onViewCreated reads the keyword and sort value from the arguments,
 * wires the adapter and listeners, and requests page 1. Each load-more requests the page after
 * mPageNo. Results collect in mData, the one list the inner adapter reads, so every path that
 * changes it must then call notifyDataSetChangedHF. A local broadcast can swap in a supplied user
 * list and add an empty-result tip header, which the next request removes before it loads.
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
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.user.QTUser;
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

@ContentView(R.layout.fragment_refresh_view)
public class QTSearchResultUserFragment extends QTBaseFragment
        implements PtrHandler, OnLoadMoreListener, RecyclerAdapterWithHF.OnItemClickListener {

    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRecyclerRv;

    /**
     * The same instance is handed to MyAdapter, so changes here plus notifyDataSetChangedHF are
     * how rows refresh; final keeps that link from being broken.
     */
    private final ArrayList<QTUser> mData = new ArrayList<>();

    private RecyclerAdapterWithHF mAdapter;

    private String mKeyWords;

    /**
     * Last page that came back with data; it stays 0 until the first non-empty response and does
     * not move on errors or empty pages.
     */
    private int mPageNo;

    // 请求排序的参数
    private String mSearchType;

    /**
     * Built once in onViewCreated; added only by the broadcast receiver and removed at the start
     * of each request.
     */
    private View mRvHeaderView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the @ContentView layout and binds the injected views in one step.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 搜索关键词
        mKeyWords = getArguments().getString("keyword");

        // Passed unchanged to every search request for this list.
        mSearchType = getArguments().getString("s");

        MyAdapter adapter = new MyAdapter(mData);
        // The wrapper adds header support and item clicks on top of MyAdapter; notify calls must
        // go through it (notifyDataSetChangedHF).
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemClickListener(this);

        // checkCanDoRefresh returns false, so only the load-more callback ever fires.
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);

        // Runs before mRvHeaderView is created, but the header count is still zero here, so
        // onBefore never touches the null header.
        getData(1);

        mRvHeaderView = createEmptyView();

        // Registered only once the view is set up and unregistered in onDestroy, so broadcasts are
        // handled for as long as the fragment lives.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
                new IntentFilter("broadcast_search_no_user"));
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always refusing pull-down disables refresh, so onRefreshBegin is never reached.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void loadMore() {
        // Example: after page 2 loaded, this asks for page 3; because mPageNo moves only on
        // success, a failed or empty request repeats the same page number next time.
        getData(mPageNo  + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    /**
     * The callback's onBefore, onResponse/onError, then onAfter steps update the loading view,
     * header, load-more state and mData in turn.
     */
    private void getData(final int pageNo) {
        QTHttpUtils.searchUser(mKeyWords, pageNo, mSearchType, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // The full loading view appears only while the list is empty; when paging, it is
                // hidden and the load-more footer shows progress instead.
                mLoadingView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                mLoadingView.showLoading();

                // Removing the tip header here keeps it from sitting above real results.
                if (mAdapter.getHeadSize() != 0)
                    mAdapter.removeHeader(mRvHeaderView);
            }

            @Override
            public void onAfter(int id) {
                // Ends the footer spinner on success and on failure alike.
                if (mRefreshPfl.isLoadingMore())
                    mRefreshPfl.loadMoreComplete(true);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Existing rows stay; only the loading view changes state.
                mLoadingView.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTUser>> resultData = GSonHelper.json2PageUsers(response);
                // Any state other than 1 is handled the same way as a network failure.
                if (resultData.getState() != 1) {
                    mLoadingView.setNetworkUnreachable(true);
                    return;
                }

                mLoadingView.setVisibility(View.GONE);

                List<QTUser> data = resultData.getData();
                // An empty or missing page turns load-more off and leaves mData and mPageNo
                // untouched.
                if (data == null || data.size() == 0) {
                    mRefreshPfl.setLoadMoreEnable(false);
                    return;
                } else
                    mRefreshPfl.setLoadMoreEnable(true);

                // Page 1 replaces the list; later pages append to it.
                if (pageNo == 1)
                    mData.clear();
                mData.addAll(data);
                mAdapter.notifyDataSetChangedHF();
                // Recorded only after the rows are added, so loadMore continues from the last page
                // that actually arrived.
                mPageNo = pageNo;
            }
        });
    }

    /**
     * Replaces the whole list with the users in the "data" extra and shows the tip header; the
     * head-size check stops the header from being added twice.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("broadcast_search_no_user")) {
                List<QTUser> users = intent.getParcelableArrayListExtra("data");
                if (mAdapter.getHeadSize() == 0)
                    mAdapter.addHeader(mRvHeaderView);
                mData.clear();
                mData.addAll(users);
                mAdapter.notifyDataSetChangedHF();
                mLoadingView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds a white, full-width header holding one centred 30dp-tall tip label with 10dp top and
     * side margins.
     */
    private View createEmptyView() {
        FrameLayout emptyLayout = new FrameLayout(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        emptyLayout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        emptyLayout.setBackgroundColor(Color.WHITE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, DensityUtil.dip2px(30));
        params.topMargin = DensityUtil.dip2px(10);
        params.leftMargin = DensityUtil.dip2px(10);
        params.rightMargin = DensityUtil.dip2px(10);

        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(params);
        tv.setTextColor(getResources().getColor(R.color.black_abaeba));
        tv.setText(getResources().getString(R.string.search_result_empty_tips));
        tv.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies it without scaling it
        // again.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_22));
        tv.setBackgroundResource(R.drawable.bg_search_result_empty_tips);

        emptyLayout.addView(tv);
        return emptyLayout;
    }

    @Override
    public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
        // The position is used directly as an index into mData.
        MusicUtils.toHomePageActivity(getActivity(), mData.get(position));
    }

    /**
     * Reads the shared mData list passed in by the fragment and binds avatar, name and counts into
     * each row.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private List<QTUser> users;

        public MyAdapter(List<QTUser> users) {
            this.users = users;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows reuse the item_song_similar layout and its view ids.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_similar, parent ,false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            QTUser user = users.get(position);

            viewHolder.imgSdv.setImageURI(user.getAvatar());

            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            // setRoundAsCircle clips the avatar to a circle.
            roundingParams.setRoundAsCircle(true);
            viewHolder.imgSdv.getHierarchy().setRoundingParams(roundingParams);

            viewHolder.nameTv.setImageText(user.getShowName());

            // Example: songCount 12 and followerCount 3 give "亲子秀 12    粉丝 3".
            viewHolder.descTv.setText("亲子秀 " + user.getSongCount() + "    粉丝 " + user.getFollowerCount());
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * Looks up the three row views once per holder so binding doesn't search the tree again.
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
