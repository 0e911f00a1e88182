/*
 * Shows the followers of the user passed in the starting intent. onCreate builds the screen in
 * code: a header, a list and a hidden empty view stacked vertically. It then binds an adapter to
 * the shared mUsers list and requests page 1. The response handler appends the parsed users and
 * switches between the list and the empty view. Tapping a row opens that follower's home page. On
 * the logged-in user's own page, a row button removes the follower locally and sends a delete
 * request.
 */
package com.fendevel.qmtt.module.personal.socialize;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用户的粉丝
 */
public class UserFansActivity extends BaseActivity {

    private HeadView mHead;
    private ListView mListView;
    private View mEmptyView;
    /**
     * The adapter holds this same list instance, so every change here must be followed by
     * notifyDataSetChanged for rows to refresh.
     */
    private final List<QMTTUser> mUsers = new ArrayList<>();
    private MyFansAdapter mAdapter;
    private QMTTUser mUser;
    /**
     * Set in onCreate before the adapter exists; the adapter reads it when inflating rows to
     * decide whether the remove button is shown.
     */
    private boolean isLoginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUser is dereferenced without a null check when computing isLoginUser and when fetching,
        // so the intent must carry this extra.
        mUser = getIntent().getParcelableExtra("intent_user");

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        layout.setOrientation(LinearLayout.VERTICAL);

        mHead = new HeadView(this);
        mHead.setTitleText(getResources().getString(R.string.my_fans));
        mHead.setLeftDrawable(R.drawable.icon_back);
        QMTTUser loginUser = HelpTools.getUser(this);
        // Stays false when nobody is logged in. For example, logged-in id 7 and viewed id 7 give
        // true, which shows the title "我的粉丝" and the remove buttons.
        isLoginUser = loginUser != null && loginUser.getUserId() == mUser.getUserId();
        if (isLoginUser) {
            mHead.setTitleText("我的粉丝");
        } else {
            mHead.setTitleText(mUser.getNickname() + "的粉丝");
        }

        mListView = new ListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setSelector(R.drawable.selector_listview_item_bg);
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so this is the QMTTUser
                // stored in mUsers at that position.
                QMTTUser user = (QMTTUser) parent.getItemAtPosition(position);
                MusicUtils.toHomePageActivity(UserFansActivity.this, user);
            }
        });

        // Inflated without a parent, so the layout params are set explicitly on the next line.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null);
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Hidden until the first response decides whether the list or this view is shown.
        mEmptyView.setVisibility(View.GONE);

        layout.addView(mHead);
        layout.addView(mListView);
        layout.addView(mEmptyView);

        setContentView(layout);

        mAdapter = new MyFansAdapter(this, mUsers);
        mListView.setAdapter(mAdapter);

        // Only page 1 is requested in this class, so at most one page of followers is listed.
        getMyFansUser(1);
    }

    private void getMyFansUser(final int pageNo) {
        HttpUtils.getFansUser(mUser.getUserId(), pageNo, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultData<PageData<QMTTUser>> resultData = GSonHelper.json2PageUsers(content);
                // A state of 1 counts as success. For any other state nothing is appended, but the
                // visibility check below still runs, so an empty list shows the empty view.
                if (resultData.getState() == 1) {
                    mUsers.addAll(resultData.getData().getPageData());
                    mAdapter.notifyDataSetChanged();
                }
                // For example, a successful response with an empty page leaves size 0, so the list
                // is hidden and the empty view shown.
                if (mUsers.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //音乐播放
        if (MusicUtils.isPlaying()) {
            // Keeps the header animation in step with playback each time the screen comes back to
            // the foreground.
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    /**
     * Renders one row per follower, with avatar, nickname and a remove button whose container is
     * shown only on the logged-in user's own list.
     */
    @SuppressWarnings("deprecation")
    private class MyFansAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<QMTTUser> users;
        private final Context mContext;

        public MyFansAdapter(Context context, List<QMTTUser> users) {
            this.inflater = LayoutInflater.from(context);
            // The reference is stored, not copied, so it aliases the activity's mUsers.
            this.users = users;
            mContext = context;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // One-time setup for each newly inflated row; recycled rows reuse the cached holder
            // and keep the visibility and border set here.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_my_attention_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iconView = (QMTTImageView) convertView.findViewById(R.id.myAttentionItemIcon);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.myAttentionItemName);
                viewHolder.myAttentionDoText = (TextView) convertView.findViewById(R.id.myAttentionItemDoText);
                if (!isLoginUser) {
                    ((View)viewHolder.myAttentionDoText.getParent()).setVisibility(View.GONE);
                }
                viewHolder.myAttentionItemDoIcon = (ImageView) convertView.findViewById(R.id.myAttentionItemDoIcon);
                viewHolder.myAttentionItemDoIcon.setVisibility(View.GONE);
                View rectView = (View) viewHolder.myAttentionDoText.getParent();
                // Assumes the button container's background is a GradientDrawable and gives it a
                // 0.5dp grey border.
                GradientDrawable drawable = (GradientDrawable) rectView.getBackground();
                drawable.setStroke(HelpTools.dip2px(convertView.getContext(), 0.5f), getResources().getColor(R.color.black_d2d2d2));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Declared final so the click listener below captures this row's user, not whatever
            // the recycled view shows later.
            final QMTTUser user = (QMTTUser) getItem(position);
            // An empty avatar uses the placeholder directly; otherwise a round image sized 38dp
            // loads with the same placeholder.
            if (HelpTools.isStrEmpty(user.getAvatar())) {
                viewHolder.iconView.setImageResource(R.drawable.improve_userinfo_icon);
            } else {
                viewHolder.iconView.setRoundImageUrl(R.drawable.improve_userinfo_icon, user.getAvatar(), HelpTools.dip2px(mContext, 38));
            }
            viewHolder.nameView.setText(user.getNickname());
            viewHolder.myAttentionDoText.setText("移除");
            ((View)viewHolder.myAttentionDoText.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by object identity from the shared list and refreshes at once; the
                    // request below is sent afterwards and its outcome is not checked here.
                    mUsers.remove(user);
                    notifyDataSetChanged();
                    if (mUser != null) {
                        HttpUtils.deleteFans(mUser.getUserId(), user.getUserId(), new AsyncHttpResponseHandler());
                    }
                }
            });

            return convertView;
        }

        /**
         * Cached in the row's tag so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            public QMTTImageView iconView;
            public TextView nameView, myAttentionDoText;
            public ImageView myAttentionItemDoIcon;
        }

    }

}
