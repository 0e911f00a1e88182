/*
 * Shows a paged list of events from the server, with pull-to-refresh and automatic load-more.
 * onCreate wraps an inner adapter in a header/footer adapter over the shared mData list, then
 * schedules an auto refresh. The refresh calls getEvents(1), and load-more calls getEvents(mPageNo
 * + 1). The response callback replaces or appends to mData, advances mPageNo, turns load-more on
 * or off against the server's total count, and switches between the list and the empty view.
 * Tapping an item opens its URL in a web view when it is a network URL. Music play and pause
 * events start and stop the head view's animation.
 */
package com.fendevel.qmtt.main.activity.ugc;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTActivity;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function: 活动列表页面
 */
@ContentView(R.layout.activity_event)
public class QTEventListActivity extends QTBaseActivity implements QTBaseRecyclerAdapter.OnItemClickListener, OnLoadMoreListener {

    /**
     * These views are filled in by x.view().inject in onCreate and are null until that call runs.
     */
    @ViewInject(R.id.event_head)
    private QTHeadView mHead;

    @ViewInject(R.id.event_pcf)
    private PtrClassicFrameLayout mRefreshPcf;

    @ViewInject(R.id.event_rv)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.event_empty_view)
    private View mEmptyView;
    /**
     * Wrapper around EventListAdapter; data changes are announced through this wrapper, not
     * through the inner adapter.
     */
    private RecyclerAdapterWithHF mAdapter;
    /**
     * The same list instance is handed to EventListAdapter, so onResponse's clear and addAll are
     * what the adapter displays; it is final so that shared reference can't be swapped out.
     */
    private final ArrayList<QTActivity> mData = new ArrayList<>();
    /**
     * The last page that loaded successfully. It is set only on a successful response, so after a
     * failed load-more the next attempt asks for the same page again.
     */
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any view access below, or the injected fields are still null.
        x.view().inject(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        EventListAdapter adapter = new EventListAdapter(this, mData);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        TextView title = (TextView) mEmptyView.findViewById(R.id.empty_title_tv);
        title.setText("精彩活动正在筹备中，敬请期待！");

        adapter.setOnItemClickListener(this);

        mRefreshPcf.setPtrHandler(new MyRefreshListener());
        mRefreshPcf.setOnLoadMoreListener(this);
        mRefreshPcf.setAutoLoadMoreEnable(true);
        // After 200 ms, autoRefresh(false) triggers MyRefreshListener.onRefreshBegin, which loads
        // page 1 for the first screen.
        mRefreshPcf.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshPcf.autoRefresh(false);
            }
        }, 200);
    }

    private void getEvents(int pageNo) {
        QTUser user = HelpTools.getUser();
        // A logged-out user is sent as id 0.
        QTHttpUtils.getEvents(user == null ? 0 : user.getUserLongId(), pageNo, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.net_error));
            }

            @Override
            public void onAfter(int id) {
                // onAfter runs after both error and success, so whichever indicator is active is
                // stopped even when the request fails.
                if (mRefreshPcf.isRefreshing()) {
                    mRefreshPcf.refreshComplete();
                }
                if (mRefreshPcf.isLoadingMore()) {
                    mRefreshPcf.loadMoreComplete(true);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTActivity>> resultData = GSonHelper.json2Activity(response);
                // The JSON is parsed first, but nothing touches the views once the activity is
                // finishing.
                if (isFinishing()) return;
                if (resultData.getState() != 1) {
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, resultData.getDescription());
                } else {

                    // Example: loadMore requests page 3 with mPageNo at 2; on success mPageNo
                    // becomes 3, and the next loadMore asks for page 4.
                    mPageNo = pageNo;

                    // Page 1 means a refresh, so it replaces the list; any later page is appended.
                    if (pageNo == 1) {
                        mData.clear();
                    }
                    mData.addAll(resultData.getData());
                    mAdapter.notifyDataSetChanged();

                    // Example: totalCount 25 with pages of 10; after page 2, 20 < 25 keeps
                    // load-more on; after page 3, 25 >= 25 turns it off.
                    if (mData.size() >= resultData.getTotalCount()) {
                        mRefreshPcf.setLoadMoreEnable(false);
                    } else {
                        mRefreshPcf.setLoadMoreEnable(true);
                    }

                    // The empty view is shown only when a successful load leaves the list with no
                    // items.
                    mEmptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                    mRecyclerView.setVisibility(mData.size() == 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, Object data) {
        // The cast assumes every item the adapter reports is a QTActivity.
        QTActivity activity = (QTActivity) data;
        // Only http or https addresses open the web view; anything else shows a failure message in
        // the head.
        if (URLUtil.isNetworkUrl(activity.getActivityUrl())) {
            HelpTools.toWebViewActivity(this, activity.getActivityUrl());
        } else {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "非法的网络地址");
        }
    }

    @Override
    public void loadMore() {
        getEvents(mPageNo + 1);
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        mHead.stopDisplayAnimation();
    }

    /**
     * Binds each QTActivity in the shared list to an item row and reports clicks through the
     * listener set in onCreate.
     */
    private class EventListAdapter extends QTBaseRecyclerAdapter<QTActivity> {

        private Context context;

        public EventListAdapter(Context context, ArrayList<QTActivity> mData) {
            super(mData);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's root layout params are not applied from the
            // RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_qmtt_activity, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, QTActivity data) {
            MyViewHolder holder = (MyViewHolder) viewHolder;

            holder.name.setText(data.getActivityName());
            holder.time.setText("活动时间：" + data.getBetweenTime());
            holder.pic.setImageURI(data.getActivityImg());
            holder.joiners.setText("参加人数：" + data.getUserCount() + "人");

            // Any state other than 0 or 2 falls through to the in-progress icon.
            int activityState = data.getActivityState();
            //0=未开始；1=进行中；2=已完成
            if (activityState == 2) {
                holder.state.setImageResource(R.drawable.ic_activity_done);
            } else if (activityState == 0) {
                holder.state.setImageResource(R.drawable.ic_activity_undo);
            } else {
                holder.state.setImageResource(R.drawable.ic_activity_doing);
            }

            // A joined event gets an icon to the right of its name with 5 dp padding. The else
            // branch clears the icon because holders are recycled and may still carry it from an
            // earlier row.
            if (data.getJoined()) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_activity_joined, 0);
                holder.name.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            } else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        /**
         * Looks up the row's child views once per inflated row, so onBind only sets their content.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

            public TextView name;
            public TextView time;
            public SimpleDraweeView pic;
            public TextView joiners;
            public ImageView state;

            public MyViewHolder(View itemView) {
                super(itemView);

                name = (TextView) itemView.findViewById(R.id.eventListItemName);
                time = (TextView) itemView.findViewById(R.id.eventListItemTime);
                pic = (SimpleDraweeView) itemView.findViewById(R.id.eventListItemPic);
                joiners = (TextView) itemView.findViewById(R.id.eventListItemJoiners);
                state = (ImageView) itemView.findViewById(R.id.eventListItemState);
            }
        }
    }

    /**
     * Pull-to-refresh always restarts from page 1, which also clears the list on success.
     */
    private class MyRefreshListener extends PtrDefaultHandler {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            getEvents(1);
        }
    }
}
