/*
 * Shows a playlist's recordings in three swipeable tabs (all, anchor show, baby show), each a
 * waterfall list with its own page counter, song list and adapter. onCreate reads the playlist
 * from the intent, builds the three lists, hands them to a ViewPager and requests page 1 of each
 * through getHotRecord. Each successful response fills the tab's list, moves the first song of
 * page 1 into a large header item, and switches load-more on or off by comparing the list size
 * with the server's total count. A sliding underline and the selected tab text follow the pager.
 * Tapping any item or header replaces the playback queue with that tab's songs, plays the tapped
 * song and opens its detail page.
 */
package com.fendevel.qmtt.module.ugc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTSuggestList;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.record.RecordDisplayActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.XWaterfallView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最热录音列表页面
 */
public class HotVoiceActivity extends BaseActivity {

    /**
     * Playlist descriptor from the "intent_storelist" extra; it supplies the title, the playlist
     * id and the callbacks value sent with every request, so it must be set before findView and
     * getHotRecord run.
     */
    private QMTTSuggestList mStoreList;
    private HeadView mHead;
    private PageAdapter mPageAdapter;
    private LinearLayout mVoiceHotLayout;
    private TextView mVoiceHotAllText;
    private TextView mVoiceHotAnchorText;
    private TextView mVoiceHotBabyText;
    private View mVoiceHotBabyLine;
    private ViewPager mVoiceHotBabyPager;
    /**
     * The very params object held by the underline view; onPageScrolled changes its leftMargin in
     * place and then requests a layout pass.
     */
    private RelativeLayout.LayoutParams mLineParams;
    private XWaterfallView mAllListView, mAnchorListView, mBabyListView;
    private ViewGroup mAllHeadView, mAnchorHeadView, mBabyHeadView;
    private HotVoiceAdapter mAllAdapter, mAnchorAdapter, mBabyAdapter;
    /**
     * One-based page counters, one per tab; a refresh resets a counter to 1, a load-more
     * increments it before sending the request.
     */
    private int mAllPageNo = 1, mAnchorPageNo = 1, mBabyPageNo = 1;
    /**
     * Screen width in pixels; it is read in onCreate before findView, because the underline width
     * and its offset are both thirds of it.
     */
    private int mScreenWidth;

    /**
     * Backing lists owned by the activity and handed by reference to each tab's adapter, so
     * mutating them and calling notifyDataSetChanged is how the lists update; after a page-1 load
     * they no longer hold the song shown in the header.
     */
    private final List<QMTTSong> mAllVoices = new ArrayList<>();
    private final List<QMTTSong> mAnchorVoices = new ArrayList<>();
    private final List<QMTTSong> mBabyVoices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_voice);

        mStoreList = (QMTTSuggestList) getIntent().getParcelableExtra("intent_storelist");
        mScreenWidth = HelpTools.getPhoneWidthAndHeight(HotVoiceActivity.this)[0];

        // Order matters: findView and initView need mStoreList and mScreenWidth, and
        // initContentView must create the three lists, headers and adapters before they go into
        // the pager array and into getHotRecord.
        findView();
        initView();
        initContentView();

        // Array order fixes the pager index: 0 all, 1 anchor, 2 baby, matching the tab click
        // handlers and the branch in addHeadView.
        View[] pageViews = {mAllListView, mAnchorListView, mBabyListView};
        mPageAdapter = new PageAdapter(pageViews);
        mVoiceHotBabyPager.setAdapter(mPageAdapter);

        // The show type sent to the server is 0 for all, 1 for the baby tab and 2 for the anchor
        // tab, so it differs from the pager positions of the last two.
        getHotRecord(mAllPageNo, 0, mAllVoices, mAllListView, mAllHeadView, mAllAdapter);
        getHotRecord(mBabyPageNo, 1, mBabyVoices, mBabyListView, mBabyHeadView, mBabyAdapter);
        getHotRecord(mAnchorPageNo, 2, mAnchorVoices, mAnchorListView, mAnchorHeadView,
                mAnchorAdapter);

    }

    private void findView() {
        mHead = (HeadView) findViewById(R.id.voiceHotHead);
        mHead.setTitleText(mStoreList.getPlaylistName());
        mVoiceHotLayout = (LinearLayout) findViewById(R.id.voiceHotLayout);
        mVoiceHotAllText = (TextView) findViewById(R.id.voiceHotAllText);
        mVoiceHotAnchorText = (TextView) findViewById(R.id.voiceHotAnchorText);
        mVoiceHotBabyText = (TextView) findViewById(R.id.voiceHotBabyText);
        mVoiceHotBabyLine = findViewById(R.id.voiceHotBabyLine);
        // The underline spans one third of the screen, one tab's width; a 1080 px screen gives 360
        // px.
        mVoiceHotBabyLine.getLayoutParams().width = mScreenWidth / 3;
        mLineParams = (RelativeLayout.LayoutParams) mVoiceHotBabyLine.getLayoutParams();
        mVoiceHotBabyPager = (ViewPager) findViewById(R.id.voiceHotBabyPager);

    }

    private void initView() {

        mVoiceHotAllText.setText("全部" + mStoreList.getPlaylistName());
        mVoiceHotAnchorText.setText(mStoreList.getPlaylistName() + "主播秀");
        mVoiceHotBabyText.setText(mStoreList.getPlaylistName() + "宝贝秀");
        mVoiceHotBabyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                refreshTabLayout();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the underline with the swipe: one third of the width per whole page plus
                // the fraction being scrolled. With width 1080, position 1 and offset 0.5:
                // 1080*1/3 = 360 in integer arithmetic plus 1080*0.5/3 = 180, giving a leftMargin
                // of 540.
                mLineParams.leftMargin = (int) (mScreenWidth * position / 3 + mScreenWidth
                        * positionOffset / 3.0F);
                mVoiceHotBabyLine.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mVoiceHotAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smooth-scrolls to the page; the page change listener then moves the underline
                // and updates the selected tab.
                mVoiceHotBabyPager.setCurrentItem(0, true);
            }
        });

        mVoiceHotAnchorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceHotBabyPager.setCurrentItem(1, true);
            }
        });

        mVoiceHotBabyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceHotBabyPager.setCurrentItem(2, true);
            }
        });
    }

    /**
     * 跳转到录音详情页
     *
     * @param song 录音实体
     */
    private void toDetailActivity(QMTTSong song) {
        // The detail page gets the song under the "intent_record" key, the same key the list item
        // click handlers use.
        Intent intent = new Intent(HotVoiceActivity.this, RecordDisplayActivity.class);
        intent.putExtra("intent_record", song);
        startActivity(intent);
    }
    /**
     * Pager adapter over a fixed array of prebuilt views; each view serves as its own page key, so
     * pages are never inflated here, only attached and detached.
     */
    private class PageAdapter extends PagerAdapter {

        private final View[] mViewPages;

        public PageAdapter(View[] viewPages) {
            this.mViewPages = viewPages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mViewPages[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mViewPages[position], 0);
            // Returning the view as the key lets isViewFromObject match it by identity.
            return mViewPages[position];
        }

        @Override
        public int getCount() {
            return mViewPages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object)// 这个方法用来实现PagerAdapter的动态刷新页面
        {
            // With this return value, every page is treated as removed and reattached from the
            // array whenever notifyDataSetChanged is called on the pager adapter.
            return POSITION_NONE;
        }
    }

    /**
     * Marks only the tab at the pager's current index as selected; it relies on the children of
     * mVoiceHotLayout being in the same order as the pages, with a child at each page index.
     */
    private void refreshTabLayout() {
        if (mVoiceHotBabyPager != null) {
            int currentIndex = mVoiceHotBabyPager.getCurrentItem();
            for (int i = 0; i < mVoiceHotLayout.getChildCount(); i++) {
                mVoiceHotLayout.getChildAt(i).setSelected(false);
            }
            mVoiceHotLayout.getChildAt(currentIndex).setSelected(true);
        }
    }

    /**
     * List adapter that reads straight from the list it was given, so it shows whatever the
     * activity has put into that list at the moment of the last notifyDataSetChanged.
     */
    private class HotVoiceAdapter extends BaseAdapter {

        private final Context context;
        private final LayoutInflater inflater;
        private final List<QMTTSong> records;

        public HotVoiceAdapter(Context context, List<QMTTSong> records) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as id; there is no stable id per recording.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // Inflation and view lookups happen only for new rows; recycled rows take the cached
            // holder from the tag, which saves findViewById calls while scrolling.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_hot_voice_item, null);

                viewHolder = new ViewHolder();

                viewHolder.voiceHotItemBgLeft = (QMTTImageView) convertView.findViewById(R.id.voiceHotItemBg);
                viewHolder.voiceHotItemNameLeft = (TextView) convertView.findViewById(R.id.voiceHotItemName);
                viewHolder.voiceHotItemUserIconLeft = (QMTTImageView) convertView
                        .findViewById(R.id.voiceHotItemUserIcon);
                viewHolder.voiceHotItemUserNameLeft = (TextView) convertView.findViewById(R.id.voiceHotItemUserName);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            QMTTSong records = (QMTTSong) getItem(position);
            if (records != null) {
                // Cover and avatar target sizes are 150dp and 20dp converted to pixels for the
                // current screen density.
                viewHolder.voiceHotItemBgLeft.setWeakImageUrl(records.getSmallImg(),
                        HelpTools.dip2px(context, 150.0F));
                viewHolder.voiceHotItemNameLeft.setText(records.getSongName());
                viewHolder.voiceHotItemUserIconLeft.setRoundImageUrl(records.getUser().getAvatar(),
                        HelpTools.dip2px(context, 20.0F));
                viewHolder.voiceHotItemUserNameLeft.setText(records.getUser().getNickname());
            }

            return convertView;
        }

        private class ViewHolder {
            private QMTTImageView voiceHotItemBgLeft;
            private TextView voiceHotItemNameLeft;
            private QMTTImageView voiceHotItemUserIconLeft;
            private TextView voiceHotItemUserNameLeft;
        }

    }

    /**
     * Builds the three tabs the same way: a list, an empty header container, an adapter over the
     * tab's list, load-more off, an item click that plays and opens the song, and
     * refresh/load-more hooks that drive that tab's page counter.
     */
    private void initContentView() {
        mAllListView = createContentView();

        mAllHeadView = createHeadView();

        mAllListView.addHeaderView(mAllHeadView);

        mAllAdapter = new HotVoiceAdapter(HotVoiceActivity.this, mAllVoices);

        mAllListView.setAdapter(mAllAdapter);

        // Load-more stays off until a response shows the server has more items than are held.
        mAllListView.setPullLoadEnable(false);

        mAllListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                mHead.startDisplayAnimation();
                QMTTSong record = (QMTTSong) parent.getItemAtPosition(position);
                // The queue becomes this tab's list, which after a page-1 load no longer holds the
                // header song.
                QMTTApplication.mRecordServiceManager.refreshMusicList(mAllVoices);
                QMTTApplication.mRecordServiceManager.playById(record.getSongId());
                Intent intent = new Intent(HotVoiceActivity.this, RecordDisplayActivity.class);
                intent.putExtra("intent_record", record);
                startActivity(intent);
            }

        });

        mAllListView.setXListViewListener(new XWaterfallView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes getHotRecord clear the list and rebuild the header.
                mAllPageNo = 1;
                getHotRecord(mAllPageNo, 0, mAllVoices, mAllListView, mAllHeadView, mAllAdapter);
            }

            @Override
            public void onLoadMore() {
                // The counter is advanced before the request, so the next page is asked for.
                mAllPageNo++;
                getHotRecord(mAllPageNo, 0, mAllVoices, mAllListView, mAllHeadView, mAllAdapter);
            }
        });

        mBabyListView = createContentView();

        mBabyHeadView = createHeadView();

        mBabyListView.addHeaderView(mBabyHeadView);

        mBabyAdapter = new HotVoiceAdapter(HotVoiceActivity.this, mBabyVoices);

        mBabyListView.setAdapter(mBabyAdapter);

        //初始化进入禁止加载更多
        mBabyListView.setPullLoadEnable(false);

        mBabyListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                mHead.startDisplayAnimation();
                QMTTSong record = (QMTTSong) parent.getItemAtPosition(position);
                QMTTApplication.mRecordServiceManager.refreshMusicList(mBabyVoices);
                QMTTApplication.mRecordServiceManager.playById(record.getSongId());
                Intent intent = new Intent(HotVoiceActivity.this, RecordDisplayActivity.class);
                intent.putExtra("intent_record", record);
                startActivity(intent);
            }
        });

        mBabyListView.setXListViewListener(new XWaterfallView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mBabyPageNo = 1;
                getHotRecord(mBabyPageNo, 1, mBabyVoices, mBabyListView, mBabyHeadView,
                        mBabyAdapter);
            }

            @Override
            public void onLoadMore() {
                mBabyPageNo++;
                getHotRecord(mBabyPageNo, 1, mBabyVoices, mBabyListView, mBabyHeadView,
                        mBabyAdapter);
            }
        });

        mAnchorListView = createContentView();

        mAnchorHeadView = createHeadView();

        mAnchorListView.addHeaderView(mAnchorHeadView);

        mAnchorAdapter = new HotVoiceAdapter(HotVoiceActivity.this, mAnchorVoices);

        mAnchorListView.setAdapter(mAnchorAdapter);

        mAnchorListView.setPullLoadEnable(false);

        mAnchorListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                mHead.startDisplayAnimation();
                QMTTSong record = (QMTTSong) parent.getItemAtPosition(position);
                QMTTApplication.mRecordServiceManager.refreshMusicList(mAnchorVoices);
                QMTTApplication.mRecordServiceManager.playById(record.getSongId());
                Intent intent = new Intent(HotVoiceActivity.this, RecordDisplayActivity.class);
                intent.putExtra("intent_record", record);
                startActivity(intent);
            }
        });

        mAnchorListView.setXListViewListener(new XWaterfallView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mAnchorPageNo = 1;
                getHotRecord(mAnchorPageNo, 2, mAnchorVoices, mAnchorListView, mAnchorHeadView,
                        mAnchorAdapter);
            }

            @Override
            public void onLoadMore() {
                mAnchorPageNo++;
                getHotRecord(mAnchorPageNo, 2, mAnchorVoices, mAnchorListView, mAnchorHeadView,
                        mAnchorAdapter);
            }
        });
    }

    /**
     * Creates a bare full-width waterfall list with a white background; its header, adapter and
     * listeners are attached by initContentView.
     */
    private XWaterfallView createContentView() {
        XWaterfallView listView = new XWaterfallView(HotVoiceActivity.this);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        listView.setBackgroundColor(Color.WHITE);
        return listView;
    }

    private View createEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null);
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    /**
     * Empty LinearLayout used as a header container; it is added to its list once, so addHeadView
     * can swap its content later without adding another header to the list.
     */
    private ViewGroup createHeadView() {
        LinearLayout headViewLayout = new LinearLayout(this);
        headViewLayout.setLayoutParams(new PLA_AbsListView.LayoutParams(PLA_AbsListView.LayoutParams.MATCH_PARENT,
                PLA_AbsListView.LayoutParams.WRAP_CONTENT));
        return headViewLayout;
    }

    private void addHeadView(ViewGroup viewGroup, final QMTTSong song) {

        // Clearing first means a refresh replaces the previous header item instead of stacking a
        // second one.
        viewGroup.removeAllViews();

        View headView = LayoutInflater.from(HotVoiceActivity.this).inflate(R.layout.view_hot_voice_item, null);
        // The header item is sized to the full screen width and 175dp tall, larger than a normal
        // list item.
        headView.setLayoutParams(new PLA_AbsListView.LayoutParams(HelpTools.getPhoneWidthAndHeight(
                HotVoiceActivity.this)[0], HelpTools.dip2px(HotVoiceActivity.this,
                175.0F)));

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pageNum = mVoiceHotBabyPager.getCurrentItem();

                // The queue starts with the header song because that song was taken out of the
                // tab's list; pager index 0, 1 and anything else picks the all, anchor and baby
                // list.
                List<QMTTSong> list = new ArrayList<>();

                list.add(song);

                if (pageNum == 0) {
                    list.addAll(mAllVoices);
                } else if (pageNum == 1) {
                    list.addAll(mAnchorVoices);
                } else {
                    list.addAll(mBabyVoices);
                }

                QMTTApplication.mRecordServiceManager.refreshMusicList(list);
                QMTTApplication.mRecordServiceManager.playById(song.getSongId());
                toDetailActivity(song);
            }
        });

        if (song != null) {
            QMTTImageView voiceHotItemBg = (QMTTImageView) headView.findViewById(R.id.voiceHotItemBg);
            RelativeLayout.LayoutParams voiceHotItemBgParams = (RelativeLayout.LayoutParams) voiceHotItemBg
                    .getLayoutParams();
            // The header item drops the cover's top margin from the item layout.
            voiceHotItemBgParams.topMargin = 0;
            QMTTImageView voiceHotItemUserIcon = (QMTTImageView) headView.findViewById(R.id.voiceHotItemUserIcon);
            TextView voiceHotItemUserName = (TextView) headView.findViewById(R.id.voiceHotItemUserName);
            TextView voiceHotItemName = (TextView) headView.findViewById(R.id.voiceHotItemName);
            ImageView voiceHotItemTextBg = (ImageView) headView.findViewById(R.id.voiceHotItemTextBg);
            // The header uses a larger text backdrop than the normal item.
            voiceHotItemTextBg.setImageResource(R.drawable.bg_voice_hot_text_large);

            voiceHotItemBg.setCropImageUrl(song.getSmallImg(), HelpTools.dip2px(this,
                    175.0F));
            voiceHotItemName.setText(song.getSongName());
            voiceHotItemUserIcon.setRoundImageUrl(song.getUser().getAvatar(), HelpTools.dip2px(this,
                    20.0F));
            voiceHotItemUserName.setText(song.getUser().getNickname());
        }
        viewGroup.addView(headView);
    }

    /**
     * Requests one page for a tab and merges it into that tab's list, header and adapter; every
     * parameter is that tab's own state, so one method serves all three tabs.
     */
    private void getHotRecord(final int pageNo, final int showType, final List<QMTTSong> list, final XWaterfallView
            listView, final ViewGroup viewGroup, final BaseAdapter adapter) {
        HttpUtils.getUGCPlaylist(mStoreList.getPlaylistId(), mStoreList.getCallbacks(), showType, pageNo,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish is the handler's end-of-request callback, so stopping the pull
                        // indicator here covers failed requests as well as successful ones.
                        listView.onPullComplete();
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        ResultData<PageData<QMTTSong>> resultData = GSonHelper.json2PageSongList(response,
                                -1,
                                "录音");
                        // Only state 1 with data and non-null page data changes anything; any
                        // other response leaves the list, the header and the load-more switch as
                        // they were.
                        if (resultData.getState() == 1
                                && resultData.getData() != null) {
                            if (resultData.getData().getPageData() != null) {
                                if (pageNo == 1) {
                                    // Page 1 replaces the list contents; later pages append to
                                    // them.
                                    list.clear();
                                }
                                list.addAll(resultData.getData().getPageData());
                                // Example: total count 20 and 19 songs held after adding gives
                                // 19+1 = 20 >= 20, so load-more turns off; with 18 songs held, 19
                                // < 20 turns it on.
                                if ((list.size() + 1) >= resultData.getData().getTotalCount()) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                                // 第一页的首条录音单独显示在列表头部
                                if (pageNo == 1) {
                                    if (list.size() > 0) {
                                        // This runs after the load-more check, so that check still
                                        // counted the header song as part of the list.
                                        addHeadView(viewGroup, list.get(0));
                                        list.remove(0);
                                    }
                                }
                                // Redraws the tab's rows from the updated list, which now starts
                                // after the header song.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the head view's animation in step with playback each time the page comes back to
        // the front.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees bitmaps held in memory by the shared image loader when this page is destroyed.
        QMTTApplication.mImageLoader.clearMemoryCache();
    }

}
