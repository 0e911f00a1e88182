/*
 * Shows a paged list of events fetched for the current user, with an empty-state message when none
 * come back. onCreate builds the header, list and hidden empty view in code, registers listeners
 * and attaches the adapter to mData. onResume then reloads page one each time the screen returns.
 * getEvents is shared by resume, pull-to-refresh and load-more; its handler fills mData, toggles
 * load-more and swaps between the list and the empty view. Tapping a row opens its event address
 * in WebViewActivity when that address is a network URL.
 */
package com.fendevel.qmtt.module.ugc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.WebViewActivity;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTActivity;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动专区
 */
public class EventListActivity extends BaseActivity {

    private View mEmptyView;
    private HeadView mHead;
    private XListView mEventListView;
    private EventListAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so it is cleared and filled in place.
     */
    private final List<QMTTActivity> mData = new ArrayList<QMTTActivity>();
    /**
     * 1-based page index for the next request; getEvents takes it as a parameter and rolls this
     * field back when a later page fails.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        initListener();
        mAdapter = new EventListAdapter(this, mData);
        mEventListView.setAdapter(mAdapter);
        mEventListView.showRefreshing();
    }

    // 初始化 View
    private View initView() {
        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        root.setOrientation(LinearLayout.VERTICAL);

        mHead = new HeadView(this);
        mHead.setTitleText("活动专区");
        mHead.setLeftDrawable(R.drawable.icon_back);
        mHead.setLeftIconVisibility(HeadView.VISIBLE);

        mEventListView = new XListView(this);
        mEventListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mEventListView.setVerticalScrollBarEnabled(false);
        mEventListView.setDividerHeight(0);
        mEventListView.setDivider(null);
        mEventListView.setPullLoadEnable(false);

        // The empty view sits below the list in the vertical layout and starts hidden; getEvents
        // shows either the list or the empty view depending on the item count.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null);
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView.setVisibility(View.GONE);
        TextView v = (TextView) mEmptyView.findViewById(R.id.emptyDesc);
        v.setText("精彩活动正在筹备中，敬请期待！");

        root.addView(mHead);
        root.addView(mEventListView);
        root.addView(mEmptyView);

        return root;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads from the first page, which replaces the list.
        pageNo = 1;
        getEvents(pageNo);
        // The header animation mirrors whether music is playing, checked each time the screen
        // resumes.
        if (MusicUtils.isPlaying())
            mHead.startDisplayAnimation();
        else
            mHead.stopDisplayAnimation();
    }

    // 注册监听事件
    private void initListener() {
        mEventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QMTTActivity c = (QMTTActivity) parent.getItemAtPosition(position);
                // Only http or https addresses open the web page; any other value, including an
                // empty one, shows a failure message in the header instead.
                if (URLUtil.isNetworkUrl(c.getActivityUrl())) {
                    Intent i = new Intent(EventListActivity.this, WebViewActivity.class);
                    i.putExtra("intent_url", c.getActivityUrl());
                    startActivity(i);
                } else {
                    mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "非合法的网络地址");
                }
            }
        });

        mEventListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                getEvents(pageNo);
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request and is rolled back if the
                // request does not succeed.
                pageNo++;
                getEvents(pageNo);
            }
        });
    }

    // 获取活动列表
    private void getEvents(final int pageNo) {
        HttpUtils.getEvents(HelpTools.getUserID(this), pageNo, new AsyncHttpResponseHandler() {
            // Set only when the response state is 1; onFinish reads it to decide whether to roll
            // back the page.
            private boolean mLoaded;

            @Override
            public void onFinish() {
                super.onFinish();
                // Rolls back only for a later page that did not load, and only if no newer request
                // has moved the field since. For example, a load-more to page 3 that fails sets
                // the field back to 2, but if a refresh reset it to 1 meanwhile it stays 1.
                if (!mLoaded && pageNo > 1 && EventListActivity.this.pageNo == pageNo)
                    EventListActivity.this.pageNo--;
                // The refresh or load-more indicator stops whatever the outcome.
                mEventListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultData<PageData<QMTTActivity>> o = GSonHelper.json2Activity(content);
                if (o.getState() == 1) {
                    mLoaded = true;
                    // Page one replaces the list; later pages append to it.
                    if (pageNo == 1)
                        mData.clear();
                    mData.addAll(o.getData().getPageData());
                    // Load-more stays on while fewer events are held than totalCount, and turns
                    // off once the count reaches it.
                    if (mData.size() >= o.getData().getTotalCount())
                        mEventListView.setPullLoadEnable(false);
                    else
                        mEventListView.setPullLoadEnable(true);
                    mAdapter.notifyDataSetChanged();
                }

                // Runs for any parsed response, even one with a state other than 1, so the empty
                // view appears whenever mData is still empty.
                mEmptyView.setVisibility(mData.size() != 0 ? View.GONE : View.VISIBLE);
                mEventListView.setVisibility(mData.size() != 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class EventListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private List<QMTTActivity> mEvents;

        public EventListAdapter(Context context, List<QMTTActivity> events) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
            this.mEvents = events;
        }

        @Override
        public int getCount() {
            return mEvents.size();
        }

        @Override
        public Object getItem(int position) {
            return mEvents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a ViewHolder in the view tag. Every field is set on each call
         * so that no data from a previous row remains.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_event_list_item, null);
                v = new ViewHolder();
                v.mName = (TextView) convertView.findViewById(R.id.eventListItemName);
                v.mTime = (TextView) convertView.findViewById(R.id.eventListItemTime);
                v.mPic = (QMTTImageView) convertView.findViewById(R.id.eventListItemPic);
                v.mJoiners = (TextView) convertView.findViewById(R.id.eventListItemJoiners);
                v.mState = (ImageView) convertView.findViewById(R.id.eventListItemState);
                convertView.setTag(v);
            } else {
                v = (ViewHolder) convertView.getTag();
            }

            QMTTActivity c = (QMTTActivity) getItem(position);
            v.mName.setText(c.getActivityName());
            v.mTime.setText("活动时间：" + c.getBetweenTime());
            v.mPic.setImageUrl(c.getActivityImg(), R.drawable.bg_activity_item);
            v.mJoiners.setText("参加人数：" + c.getUserCount() + "人");
            int s = c.getActivityState();
            // Any state other than done or not started is shown as in progress.
            if (s == QMTTActivity.ACTIVITY_STATE_DONE) {
                v.mState.setImageResource(R.drawable.icon_activity_done);
            } else if (s == QMTTActivity.ACTIVITY_STATE_UNDO) {
                v.mState.setImageResource(R.drawable.icon_activity_undo);
            } else {
                v.mState.setImageResource(R.drawable.icon_activity_doing);
            }
            if (c.getJoined()) {
                v.mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_activity_joined, 0);
                v.mName.setCompoundDrawablePadding(HelpTools.dip2px(mContext, 5));
            } else {
                // Clearing the drawable is needed because a recycled row may still carry the
                // joined icon.
                v.mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView mName;
            public TextView mTime;
            public QMTTImageView mPic;
            public TextView mJoiners;
            public ImageView mState;
        }
    }

}
