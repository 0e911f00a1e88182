/*
 * Shows the current user's chat groups as a list and keeps that list in step with local
 * broadcasts. onCreate builds the view in code and adds a footer that opens
 * MachineGroupAddActivity. It then binds ChatGroupAdapter to the shared mGroups list, loads the
 * groups and registers the receiver. getGroupsFromServer first fills an empty list from the JSON
 * cache in DBManager; on a response with state 1 it replaces the list and stores the response as
 * the new cache. The receiver redraws rows for a new message, refetches when a group is added or
 * destroyed, and is unregistered in onDestroy.
 */
package com.fendevel.qmtt.module.machine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTChatGroup;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTGroupIconView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MachineGroupsActivity extends MachineBaseActivity
{
    private HeadView mHead;
    private ListView mListView;
    private ChatGroupAdapter mAdapter;
    /**
     * The adapter holds this same list by reference, so every change made here must be followed by
     * mAdapter.notifyDataSetChanged for the rows to update.
     */
    private final List<QMTTChatGroup> mGroups = new ArrayList<>();

    /**
     * Receives the three actions added in registerBroadcast. Any action other than the new-message
     * one falls into the else branch and triggers a full refetch.
     */
    private BroadcastReceiver mGroupChangeReceiver = new BroadcastReceiver()
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("machine_broadcast_new_message".equals(action))
            {
                // A new message only changes the time shown on a row, and getView reads that time
                // live from the chat conversation, so a redraw is enough without refetching.
                mAdapter.notifyDataSetChanged();
            }
            else
            {
                //添加或者解散了群组
                getGroupsFromServer();
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initView assigns mListView, so it must run before the list calls below it.
        setContentView(initView());
        mAdapter = new ChatGroupAdapter(this, mGroups);
        // This runs before setAdapter; on older Android versions adding a footer after the adapter
        // is set throws.
        mListView.addFooterView(createFooterView());
        mListView.setAdapter(mAdapter);
        // Replaces the thin divider set in initView, so rows are separated by a 10dp band in the
        // page background colour.
        mListView.setDivider(getResources().getDrawable(R.color.head_bg_color));
        mListView.setDividerHeight(HelpTools.dip2px(this, 10));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The cast assumes the tapped row is a group. The footer sets its own click
                // listener.
                QMTTChatGroup group = (QMTTChatGroup) parent.getItemAtPosition(position);
                Intent intent = new Intent(MachineGroupsActivity.this, MachineChatActivity.class);
                // Putting the group into the Intent as an extra requires QMTTChatGroup to be
                // Serializable or Parcelable.
                intent.putExtra("intent_chat_group", group);
                startActivity(intent);
            }
        });
        // This is the initial load. Its onStart shows cached groups first while the list is still
        // empty.
        getGroupsFromServer();
        registerBroadcast();
    }

    private LinearLayout initView()
    {
        LinearLayout contentView = new LinearLayout(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        mHead = new HeadView(this);
        mHead.setLeftDrawable(R.drawable.icon_back);
        mHead.setTitleText("群组");
        mHead.setRightDrawable(R.drawable.icon_machine_group_add);
        mHead.setRightIconListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                showRightPopupWindow(v);
            }
        });

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 17.5dp side margins and the 10dp top margin inset the list from the header and from
        // the screen edges.
        listParams.leftMargin = HelpTools.dip2px(this, 17.5f);
        listParams.rightMargin = HelpTools.dip2px(this, 17.5f);
        listParams.topMargin = HelpTools.dip2px(this, 10);
        mListView = new ListView(this);
        mListView.setLayoutParams(listParams);
        mListView.setDivider(getResources().getDrawable(R.color.black_e7e7e7));
        mListView.setDividerHeight(HelpTools.dip2px(this, 0.5f));
        // A transparent selector removes the default highlight shown when a row is pressed.
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        contentView.addView(mHead);
        contentView.addView(mListView);

        return contentView;
    }

    private View createFooterView()
    {
        LinearLayout footer = new LinearLayout(this);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HelpTools.dip2px(this, 50)));
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.setBackgroundResource(R.drawable.bg_machine_group_normal);

        TextView tv = new TextView(this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText("加入新的家庭圈");
        tv.setTextColor(getResources().getColor(R.color.black_2d3037));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
        tv.setTypeface(Typeface.SERIF);
        tv.setGravity(Gravity.CENTER);
        tv.setCompoundDrawablePadding(HelpTools.dip2px(this, 9));
        // Draws the small add icon to the left of the label, with a 9dp gap between them.
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_machine_group_add_small, 0, 0, 0);

        footer.addView(tv);

        footer.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // No result is awaited here. The list picks up a newly joined group through the
                // group-add broadcast, which triggers a refetch.
                startActivity(new Intent(MachineGroupsActivity.this, MachineGroupAddActivity.class));
            }
        });

        return footer;
    }

    private void showRightPopupWindow(View anchor)
    {
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        adapter.add("扫描");
        adapter.add("扫描");
        listView.setAdapter(adapter);

        // The popup is 200dp wide and focusable (the fourth argument), so it takes touches while
        // it is shown.
        PopupWindow window = new PopupWindow(listView, HelpTools.dip2px(this, 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background drawable together with setOutsideTouchable lets a tap outside the
        // popup dismiss it.
        window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_black_50));
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor);
    }

    private void registerBroadcast()
    {
        IntentFilter filter = new IntentFilter();
        //群组
        filter.addAction("machine_broadcast_group_add");
        filter.addAction("machine_broadcast_group_destroy");
        //新消息
        filter.addAction("machine_broadcast_new_message");
        // Local broadcasts stay inside this app's process. The same receiver instance must later
        // be passed to unregisterReceiver, which onDestroy does.
        LocalBroadcastManager.getInstance(this).registerReceiver(mGroupChangeReceiver, filter);
    }

    /***
     * 从服务器获取该用户的群组列表
     */
    private void getGroupsFromServer()
    {
        QMTTUser user = HelpTools.getUser(this);
        // The request is keyed by the logged-in user's id, and the handler's callbacks update
        // mGroups.
        HttpUtils.getUserGroups(user.getUserId(), new AsyncHttpResponseHandler()
        {
            @Override public void onStart()
            {
                super.onStart();
                //列表为空时先显示缓存的群组
                if (mGroups.size() == 0)
                {
                    // The cache key is combined with the user id, so each user reads back only
                    // their own cached group list.
                    String jsonCache = DBManager.getInstance(MachineGroupsActivity.this).getJsonCache("cache_json_key_groups", HelpTools.getUserID(MachineGroupsActivity.this));
                    if (!HelpTools.isStrEmpty(jsonCache))
                    {
                        // The cache holds the raw body of an earlier successful response, so it
                        // parses with the same json2Groups as a live response.
                        ResultData<PageData<QMTTChatGroup>> resultData = GSonHelper.json2Groups(jsonCache);
                        mGroups.clear();
                        mGroups.addAll(resultData.getData().getPageData());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override public void onSuccess(String response)
            {
                super.onSuccess(response);
                ResultData<PageData<QMTTChatGroup>> resultData = GSonHelper.json2Groups(response);
                // State 1 means success. Any other state toasts the server's description and
                // leaves the current list, possibly the cached one, on screen.
                if (resultData.getState() == 1)
                {
                    mGroups.clear();
                    mGroups.addAll(resultData.getData().getPageData());
                    mAdapter.notifyDataSetChanged();
                    // Only successful responses are cached, stored as the raw body, so the next
                    // cold start can show them before the request finishes.
                    DBManager.getInstance(MachineGroupsActivity.this).addJsonCache("cache_json_key_groups", response, HelpTools.getUserID(MachineGroupsActivity.this));
                }
                else
                {
                    Toast.makeText(MachineGroupsActivity.this, resultData.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override protected void onDestroy()
    {
        // Without unregistering, LocalBroadcastManager would keep holding the receiver, and the
        // receiver references this activity.
        super.onDestroy();
        //注销群组改变的广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGroupChangeReceiver);
    }

    /**
     * Binds each group to a row: a coloured stripe, the member avatars, the group name, and the
     * time of the last message in that group's chat conversation.
     */
    private class ChatGroupAdapter extends BaseAdapter
    {
        private int[] drawables = {R.drawable.icon_machine_group_red, R.drawable.icon_machine_group_blue, R.drawable.icon_machine_group_green, R.drawable.icon_machine_group_purple, R.drawable.icon_machine_group_orange};
        private List<QMTTChatGroup> groups;
        private LayoutInflater inflater;
        //当前年、月、日、星期
        private int mYear, mMonth, mDay, mWeekDay;

        /**
         * Today's date is captured once, when the adapter is built. getFormatTime compares message
         * dates against these fields, not against the current time.
         */
        public ChatGroupAdapter(Context context, List<QMTTChatGroup> groups)
        {
            inflater = LayoutInflater.from(context);
            this.groups = groups;
            Calendar calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
        }

        @Override public int getCount()
        {
            return groups.size();
        }

        @Override public Object getItem(int position)
        {
            return groups.get(position);
        }

        @Override public long getItemId(int position)
        {
            // The position doubles as the row id, so ids are not stable when the list is replaced.
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Rows are recycled: findViewById and the one-time setup of the icon view run only
            // when a new row is inflated, and recycled rows reuse the ViewHolder stored in their
            // tag.
            if (convertView == null)
            {
                // Inflating with a null parent means layout_ attributes on the item layout's root
                // are not applied.
                convertView = inflater.inflate(R.layout.view_chat_group_item, null);
                holder = new ViewHolder();
                holder.mLine = (ImageView) convertView.findViewById(R.id.chatGroupItemLine);
                holder.mLayout = (QMTTGroupIconView) convertView.findViewById(R.id.chatGroupItemLayout);
                holder.mLayout.setDividerHeight(HelpTools.dip2px(inflater.getContext(), 1));
                holder.mLayout.setPadding(HelpTools.dip2px(inflater.getContext(), 1.5f));
                holder.mName = (TextView) convertView.findViewById(R.id.chatGroupItemName);
                holder.mTime = (TextView) convertView.findViewById(R.id.chatGroupItemTime);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            QMTTChatGroup group = (QMTTChatGroup) getItem(position);
            // Looks up the local conversation by the group's chat id. If it has no last message,
            // the time is cleared so a recycled row does not keep another group's time.
            EMConversation conversation = EMChatManager.getInstance().getConversation(group.getEasemobGroupId());
            if (conversation != null && conversation.getLastMessage() != null)
            {
                String time = getFormatTime(conversation.getLastMessage().getMsgTime());
                holder.mTime.setText(time);
            }
            else
            {
                holder.mTime.setText("");
            }
            holder.mLayout.setImageUrls(group.getUserAvatars());
            // The colour cycles by row position, not by group: positions 0 to 4 get the five
            // colours in order, and position 5 starts again at red.
            holder.mLine.setImageResource(drawables[position % 5]);
            holder.mName.setText(group.getGroupName());

            return convertView;
        }

        /***
         * 获取格式化时间
         */
        private String getFormatTime(long date)
        {
            // The message time, given in epoch milliseconds, is split into fields in the device's
            // default time zone, the same zone used for the stored "today" fields.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);//utc标准时间，1970-1-1到现在时间毫秒数
            int timeYear = calendar.get(Calendar.YEAR);//消息对应年
            int timeMonth = calendar.get(Calendar.MONTH);//消息对应月
            int timeDay = calendar.get(Calendar.DAY_OF_MONTH);//消息对应日
            int timeWeekDay = calendar.get(Calendar.DAY_OF_WEEK);//消息对应星期
            SimpleDateFormat format;
            //显示规则：年份不同显示"yy-MM-dd"，月份或星期不同显示"MM-dd HH:mm"，同一天只显示"HH:mm"
            if (timeYear != mYear)
            {
                format = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
            }
            else if (timeMonth != mMonth)
            {
                format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
            }
            else
            {
                // With today being day 15 of the same month: a message on day 15 gives "HH:mm",
                // day 14 gives the yesterday prefix, and day 10 gives a weekday name. Day 8 (a gap
                // of 7) or any later day such as 16 falls back to "MM-dd HH:mm".
                if (mDay - timeDay < 0 || mDay - timeDay >= 7)
                {
                    format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                }
                else
                {
                    if (timeDay == mDay)
                    {
                        format = new SimpleDateFormat("HH:mm", Locale.CHINA);
                    }
                    else
                    {
                        int span = mDay - timeDay;
                        if (span == 1)
                        {
                            // SimpleDateFormat treats only ASCII letters as pattern letters, so
                            // the Chinese prefix is printed as literal text without quoting.
                            format = new SimpleDateFormat("昨日 HH:mm", Locale.CHINA);
                        }
                        else
                        {
                            // For any other day in the same month within the past week, the
                            // weekday name from HelpTools comes before the time.
                            format = new SimpleDateFormat(HelpTools.getWeekday(timeWeekDay) + " HH:mm", Locale.CHINA);
                        }
                    }
                }
            }
            // The chosen pattern formats the same millisecond value that was split into fields
            // above.
            return format.format(new Date(date));
        }

        /**
         * Caches a row's child views and is stored as that row's tag, so views reused by getView
         * skip the lookups.
         */
        private class ViewHolder
        {
            public ImageView mLine;
            public QMTTGroupIconView mLayout;
            public TextView mName;
            public TextView mTime;
        }

    }

}
