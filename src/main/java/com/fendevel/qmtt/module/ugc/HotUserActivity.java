/*
 * Shows a tabbed screen of popular users for the playlist passed in the launching Intent. onCreate
 * reads that playlist, attaches a pager adapter over the still-empty mViews, and calls getTabInfo,
 * which fetches sub-playlists and turns each into a tab label in mUserLayout plus a waterfall list
 * page in mViews. Each page loads users through getHotUser: on the first page the top user is
 * moved into a large header view, and the rest feed HotUserAdapter. Scrolling the pager slides an
 * indicator line under the tabs by changing its left margin.
 */
package com.fendevel.qmtt.module.ugc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTSuggestList;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.XWaterfallView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门喉王
 */
public class HotUserActivity extends BaseActivity
{
    /**
     * Title bar: it shows the playlist name and the failure banner, and its display animation is
     * started or stopped to match music playback.
     */
    private HeadView        mHead;

    private LinearLayout    mUserLayout;
    private View            mUserLine;
    private ViewPager       mUserPager;
    private HotUserPageAdapter mUserPageAdapter;

    /**
     * Screen width in pixels; the indicator width and offset are both fractions of it.
     */
    private int             mScreenWidth;
    /**
     * Layout params of the indicator line, assigned in getTabInfo's success callback;
     * onPageScrolled changes only their leftMargin.
     */
    private RelativeLayout.LayoutParams mLineParams;
    /**
     * Pager pages, shared by reference with mUserPageAdapter; getTabInfo appends to this list and
     * then notifies the adapter.
     */
    private List<View>      mViews = new ArrayList<View>();
    
    /**
     * Parent playlist taken from the "intent_storelist" extra; findView and getTabInfo dereference
     * it, so the activity must be started with that extra.
     */
    private QMTTSuggestList mStoreList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_user);

        mStoreList = getIntent().getParcelableExtra("intent_storelist");

        mScreenWidth = HelpTools.getPhoneWidthAndHeight(this)[0];
        
        findView();

        mUserPageAdapter = new HotUserPageAdapter(mViews);
        mUserPager.setAdapter(mUserPageAdapter);
        mUserPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                // No tab labels exist until getTabInfo succeeds, and that same callback assigns
                // mLineParams; the check also keeps the division below from using zero.
                if (mUserLayout.getChildCount() != 0)
                {
                    // The first term uses integer division and the second uses float math. Example
                    // with width 1080, 3 tabs, position 1 and offset 0.5: 1080*1/3 = 360, plus
                    // 1080*0.5/3 = 180, so leftMargin is 540.
                    mLineParams.leftMargin = (int) (mScreenWidth * arg0 / mUserLayout.getChildCount() + mScreenWidth * arg1 / mUserLayout.getChildCount());
                    mUserLine.requestLayout();
                }
            }

            @Override
            public void onPageSelected(int arg0)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });

        // Runs after the adapter is attached, so the notifyDataSetChanged in the response reaches
        // the pager.
        getTabInfo();
    }

    /**
     * 查找并设置控件
     */
    private void findView()
    {
        mHead = (HeadView) findViewById(R.id.voiceUserHead);
        mHead.setTitleText(mStoreList.getPlaylistName());
        mUserLayout = (LinearLayout) findViewById(R.id.voiceUserLayout);
        mUserLine = findViewById(R.id.voiceUserLine);
        mUserPager = (ViewPager) findViewById(R.id.voiceUserPager);
    }

    /**
     * 创建tab对应显示的view
     *
     * @param storeList tab对应的列表
     * @param users 用户数据
     * @return 返回创建好的view
     */
    private View createTabView(final QMTTSuggestList storeList, final List<QMTTUser> users)
    {
        // Builds one pager page for a sub-playlist; the user list, header and adapter created here
        // are captured by the listeners and passed on to every getHotUser call.
        final XWaterfallView listView = createContentView();
        // The tag holds the last requested page number as an Integer; onLoadMore reads it back
        // with a cast.
        listView.setTag(1);
        final ViewGroup headView = createHeadView();
        // This header container stays empty until addHeadView fills it with the first user of page
        // 1.
        listView.addHeaderView(headView);
        final HotUserAdapter adapter = new HotUserAdapter(this, users);
        listView.setAdapter(adapter);
        // Load-more stays off until a response from getHotUser shows that more users remain.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(PLA_AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                mHead.startDisplayAnimation();
                QMTTUser user = (QMTTUser) arg0.getItemAtPosition(arg2);
                MusicUtils.toHomePageActivity(HotUserActivity.this, user);
            }
        });
        listView.setXListViewListener(new XWaterfallView.IXListViewListener()
        {

            @Override
            public void onRefresh()
            {
                // Refresh resets the counter, so the next load-more asks for page 2.
                listView.setTag(1);
                getHotUser(storeList, 1, users, listView, headView, adapter);
            }

            @Override
            public void onLoadMore()
            {
                // The counter is advanced and stored before the request is sent.
                int pageNo = (Integer) listView.getTag();
                pageNo++;
                listView.setTag(pageNo);
                getHotUser(storeList, pageNo, users, listView, headView, adapter);
            }
        });
        // Starts the first page load as soon as the page is built.
        getHotUser(storeList, 1, users, listView, headView, adapter);
        return listView;
    }

    /**
     * 创建内容view
     *
     * @return 返回创建好的view
     */
    private XWaterfallView createContentView()
    {
        final XWaterfallView listView = new XWaterfallView(this);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        listView.setBackgroundColor(Color.WHITE);
        return listView;
    }

    /**
     * 创建tab显示的文字
     *
     * @param index 位置
     * @return 返回tab 文字的view
     */
    private TextView createTextView(final int index)
    {
        // Zero width with weight 1 splits the tab row equally among all labels.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT);
        ((LinearLayout.LayoutParams)params).weight = 1;
        TextView tabTxt = new TextView(this);
        tabTxt.setLayoutParams(params);
        tabTxt.setGravity(Gravity.CENTER);
        tabTxt.setTextColor(getResources().getColor(R.color.selector_search_result_tab_text_color));
        tabTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tabTxt.setTypeface(Typeface.SERIF);
        tabTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The index is captured when the label is made and matches the page added to
                // mViews in the same loop step.
                mUserPager.setCurrentItem(index, true);
            }
        });
        return tabTxt;
    }


    /**
     * Empty container used as the list header; it uses PLA_AbsListView params because it sits
     * inside the waterfall list.
     */
    private ViewGroup createHeadView()
    {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new PLA_AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }
    

    
    /**
     * Pager adapter over mViews. Pages stay in the list after removal, so the same view instances
     * are re-added when the user pages back.
     */
    private class HotUserPageAdapter extends PagerAdapter
    {
        private final List<View> mViewPages;
        
        public HotUserPageAdapter(List<View> views)
        {
            mViewPages = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(mViewPages.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {

            // Returns the page view itself as the key, which isViewFromObject matches by identity.
            container.addView(mViewPages.get(position), 0);
            return mViewPages.get(position);
        }

        @Override
        public int getCount()
        {
            return mViewPages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }
        
        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager rebuild its pages on notifyDataSetChanged, which is
            // how pages appended by getTabInfo appear.
            return POSITION_NONE;
        }
    }
    
    /**
     * Replaces the header contents with one full-width item for the given user. The click handler
     * is attached before the null check, so a null user still gets a clickable empty item.
     */
    private void addHeadView(ViewGroup viewGroup, final QMTTUser user)
    {
        viewGroup.removeAllViews();
        View viewItem = LayoutInflater.from(this).inflate(R.layout.view_hot_baby_item, null);
        // Full screen width by 175dp, matching the crop height used for the background image
        // below.
        viewItem.setLayoutParams(new PLA_AbsListView.LayoutParams(HelpTools.getPhoneWidthAndHeight(this)[0], HelpTools.dip2px(this, 175)));
        viewItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MusicUtils.toHomePageActivity(HotUserActivity.this, user);
            }
        });
        
        if (user != null)
        {
            QMTTImageView bg = (QMTTImageView) viewItem.findViewById(R.id.hotBabyItemBg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bg.getLayoutParams();
            params.topMargin = 0;
            QMTTImageView userIcon = (QMTTImageView) viewItem.findViewById(R.id.hotBabyItemUserIcon);
            TextView userName = (TextView) viewItem.findViewById(R.id.hotBabyItemUserName);
            ImageView textBg = (ImageView) viewItem.findViewById(R.id.hotBabyItemTextBg);
            bg.setCropImageUrl(user.getSong().getSmallImg(), HelpTools.dip2px(this, 175));
            userIcon.setRoundImageUrl(user.getAvatar(), HelpTools.dip2px(this, 20));
            userName.setText(user.getNickname());
            // The anchor level is used as a drawable resource id and is drawn to the right of the
            // name.
            userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getAnchorLevel(), 0);
            textBg.setImageResource(R.drawable.bg_voice_hot_text_large);
        }
        viewGroup.addView(viewItem);

    }

    private void getTabInfo()
    {
        // Requests page 1 of the parent playlist; the response is parsed as a list of
        // sub-playlists, one per tab.
        HttpUtils.getUGCPlaylist(mStoreList.getPlaylistId(), mStoreList.getCallbacks(), 0, 1, new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(String responseParams)
            {
                super.onSuccess(responseParams);
                ResultData<List<QMTTSuggestList>> resultData = GSonHelper.json2StoreList(responseParams);
                // State 1 is treated as success; any other state shows the failure banner with the
                // server's description.
                if (resultData.getState() == 1)
                {
                    // Each sub-playlist gets a label at index i and a page with its own new, empty
                    // user list, so tab i and page i stay aligned.
                    for (int i = 0; i < resultData.getData().size(); i++)
                    {
                        TextView tabTxt = createTextView(i);
                        tabTxt.setText(resultData.getData().get(i).getPlaylistName());
                        mUserLayout.addView(tabTxt);
                        mViews.add(createTabView(resultData.getData().get(i), new ArrayList<QMTTUser>()));
                    }
                    
                    // The indicator line spans one tab width; an empty tab list leaves it as it is.
                    if (resultData.getData().size() != 0)
                    {
                        mUserLine.getLayoutParams().width = mScreenWidth / resultData.getData().size();
                    }
                    // Captured after the width is set, so onPageScrolled moves the same params
                    // object that holds the new width.
                    mLineParams = (RelativeLayout.LayoutParams) mUserLine.getLayoutParams();
                    mUserPageAdapter.notifyDataSetChanged();
                }
                else
                {
                    mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, resultData.getDescription());
                }
            }
        });
    }

    /**
     * Fetches one page of users for a tab and merges them into that tab's shared list, which
     * HotUserAdapter reads directly.
     */
    private void getHotUser(QMTTSuggestList storeList, final int pageNo, final List<QMTTUser> users, final XWaterfallView listView, final ViewGroup headView, final BaseAdapter adapter)
    {
        HttpUtils.getUGCPlaylist(storeList.getPlaylistId(), storeList.getCallbacks(), 0, pageNo, new AsyncHttpResponseHandler()
        {
            @Override
            public void onFinish()
            {
                super.onFinish();
                // Ends the pull animation once the request finishes, whether or not the data was
                // usable.
                listView.onPullComplete();
            }

            @Override
            public void onSuccess(String responseParams)
            {
                super.onSuccess(responseParams);
                ResultData<PageData<QMTTUser>> resultData = GSonHelper.json2PageUsers(responseParams);
                if (resultData.getState() == 1 && resultData.getData() != null && resultData.getData().getPageData() != null)
                {
                    // Page 1 replaces the list, which covers both the first load and a refresh;
                    // later pages append.
                    if (pageNo == 1)
                        users.clear();
                    users.addAll(resultData.getData().getPageData());
                    // After page 1 the list holds one user fewer than were delivered, because the
                    // header user was removed; the +1 makes up for it. Example with a total of 40
                    // and 20 per page: page 1 leaves 19, page 2 brings it to 39, and 39+1 >= 40
                    // turns load-more off.
                    if (users.size() + 1 >= resultData.getData().getTotalCount())
                        listView.setPullLoadEnable(false);
                    else
                        listView.setPullLoadEnable(true);
                    // Moves the first user into the header and drops it from the list so it is not
                    // shown twice.
                    if (pageNo == 1 && users.size() > 0)
                    {
                        addHeadView(headView, users.get(0));
                        users.remove(0);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * List adapter over a tab's user list; it holds the same list object that getHotUser changes,
     * so notifyDataSetChanged is enough to show new data.
     */
    private class HotUserAdapter extends BaseAdapter
    {
        private final LayoutInflater    inflater;
        private final List<QMTTUser>    users;
        private final Context context;

        public HotUserAdapter(Context context, List<QMTTUser> records)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.users = records;
        }

        @Override
        public int getCount()
        {
            return users.size();
        }

        @Override
        public Object getItem(int position)
        {
            return users.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.view_hot_baby_item, null);
                holder = new ViewHolder();
                holder.hotBabyItemBg = (QMTTImageView) convertView.findViewById(R.id.hotBabyItemBg);
                holder.hotBabyItemUserIcon = (QMTTImageView) convertView.findViewById(R.id.hotBabyItemUserIcon);
                holder.hotBabyItemUserName = (TextView) convertView.findViewById(R.id.hotBabyItemUserName);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            QMTTUser user = (QMTTUser) getItem(position);
            QMTTSong record = user.getSong();
            // Grid items load a 150dp image, while the header uses a cropped 175dp image.
            holder.hotBabyItemBg.setWeakImageUrl(record.getSmallImg(), HelpTools.dip2px(context, 150));
            holder.hotBabyItemUserIcon.setRoundImageUrl(user.getAvatar(), HelpTools.dip2px(context, 20));
            holder.hotBabyItemUserName.setText(user.getNickname());
            holder.hotBabyItemUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getAnchorLevel(), 0);
            return convertView;
        }

        private class ViewHolder
        {
            private QMTTImageView hotBabyItemBg;
            private QMTTImageView hotBabyItemUserIcon;
            private TextView      hotBabyItemUserName;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Keeps the title bar animation in step with playback state each time the screen returns
        // to the foreground.
        if (MusicUtils.isPlaying())
        {
            mHead.startDisplayAnimation();
        }
        else
        {
            mHead.stopDisplayAnimation();
        }
    }
}
