/*
 * Runs the UGC home screen: a banner gallery, a row of recommended playlist tiles and a tabbed
 * ViewPager of list fragments, all under one header block (mBodyLayout) that slides with the
 * current page's list. onCreate binds the views, builds the pager and tabs, fills the tiles from
 * the database cache and then from the network, and starts the banner request. Whether banners
 * arrive decides the header height, which is written to UGCBaseFragment.UGC_HEADER_HEIGHT and
 * pushed to every page. Fragments report list and pull scrolls through the ScrollTabHolder
 * callbacks. The header is then moved by layout() below API 11 and by translationY otherwise, and
 * a newly selected page is told where the header currently ends.
 */
package com.fendevel.qmtt.module.ugc;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.nineoldandroids.view.ViewHelper;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.GuideActivity;
import com.fendevel.qmtt.adapter.SingleGalleryAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.Banner;
import com.fendevel.qmtt.entity.QMTTSuggestList;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.personal.socialize.SuggestedUsersActivity;
import com.fendevel.qmtt.module.record.RecordingActivity;
import com.fendevel.qmtt.module.ugc.adapter.UGCPagerAdapter;
import com.fendevel.qmtt.module.ugc.fragment.UGCBaseFragment;
import com.fendevel.qmtt.module.ugc.fragment.UGCLoginFragment;
import com.fendevel.qmtt.module.ugc.fragment.UGCMyAttentionFragment;
import com.fendevel.qmtt.module.ugc.fragment.UGCSuggestedUserFragment;
import com.fendevel.qmtt.view.BottomTabView;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.SingleGallery;
import com.obberio.refreshview.fragment.ScrollTabHolder;
import com.obberio.refreshview.sliding.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the pager's page-change listener, forwarding each event to the tab strip, and as the
 * ScrollTabHolder that each page reports its scrolling to.
 */
public class UGCMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ScrollTabHolder {
    // 底部挂件界面绑定
    private LinearLayout.LayoutParams mTabParams;
    /**
     * Tile layout params are computed once in initRecommendParams; every tile receives these same
     * objects, so that method must run before any tile is built.
     */
    private RelativeLayout.LayoutParams mTabImageParams;
    private float mTabTextSize;

    private LinearLayout mBodyLayout;//除Banner以外，其他所有的部分
    private HeadView mHead;
    private SingleGallery mBannerGallery;
    private LinearLayout mBannerIndicator;
    private SingleGalleryAdapter mBannerAdapter;
    private RelativeLayout mBannerLayout;
    private PagerSlidingTabStrip mTab;
    private ViewPager mViewPager;
    private UGCPagerAdapter mAdapter;
    private ImageView mPublish;
    private LinearLayout mRecommend;
    private final List<ImageView> mIndicatorList = new ArrayList<ImageView>();
    private final List<Banner> mBanners = new ArrayList<Banner>();
    /**
     * Build.VERSION.SDK is the API level as a string, so this is true only below API 11, where the
     * header is repositioned with layout() instead of a translation.
     */
    public static final boolean NEED_RELAYOUT = Integer.valueOf(Build.VERSION.SDK) < 11;
    private int mScreenWidth;
    /**
     * Set by onPageSelected; it makes onScroll swallow the first callback after a page switch when
     * nothing is being pulled, because the new list has just been repositioned by adjustScroll.
     */
    private boolean reLocation = false;
    /**
     * The lowest offset the header may reach, set to minus the header height in
     * calculateBodyHeightByBanner; onScroll clamps to it so the header can hide fully but no
     * further.
     */
    private int headerTranslationDis;
    /**
     * Last pull distance reported by onHeaderScroll for the current page; getScrollY adds it while
     * the list's first row is visible.
     */
    private int headerScrollSize = 0;

    /**
     * onPageSelected reads this on old devices, where no translation value exists to query.
     */
    private int headerTop = 0;//纪录Top的变量，因为View的滑动为了兼容低版本，背景都是采用layout的方法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugc_main);
        findViews();
        // The adapter must exist before setupTabs binds the strip to the pager, and before
        // calculateBodyHeightByBanner loops over its pages.
        setupPager(true);
        setupTabs();

        // Must be set before initRecommendParams, which divides it into four tile widths.
        mScreenWidth = HelpTools.getPhoneWidthAndHeight(this)[0];
        mBannerLayout = (RelativeLayout) findViewById(R.id.UGCMainBannerLayout);
        ViewGroup.LayoutParams bannerParams = mBannerLayout.getLayoutParams();
        // For a 720 px wide screen the banner is 720 / 6 = 120 px tall; mBannerLayout is looked up
        // here, before getBanner's onStart needs it.
        bannerParams.height = HelpTools.getPhoneWidthAndHeight(this)[0] / 6;//Banner高度为屏幕宽度的六分之一

        initListener();
        initRecommendParams();
        getStoreListFromDB();
        getPlayList();
        getBanner();
        showUGCGuide();
    }

    private void findViews() {
        mTab = (PagerSlidingTabStrip) findViewById(R.id.UGCMainViewTab);
        mViewPager = (ViewPager) findViewById(R.id.UGCMainViewPager);
        mBodyLayout = (LinearLayout) findViewById(R.id.UGCMainViewBody);
        mHead = (HeadView) findViewById(R.id.UGCMainHead);
        mBannerGallery = (SingleGallery) findViewById(R.id.UGCMainBannerGallery);
        mBannerIndicator = (LinearLayout) findViewById(R.id.UGCMainBannerIndicator);
        mRecommend = (LinearLayout) findViewById(R.id.UGCMainRecommend);
        mPublish = (ImageView) findViewById(R.id.UGCMainPublish);
    }

    /**
     * Each call replaces mAdapter with a new adapter; the offscreen limit is set to the adapter's
     * cache count so those pages stay alive as the user swipes.
     */
    public void setupPager(boolean isShowUser) {
        mAdapter = new UGCPagerAdapter(getSupportFragmentManager(), this, mHead, isShowUser);
        mAdapter.setTabHolderScrollingListener(this);
        mViewPager.setOffscreenPageLimit(mAdapter.getCacheCount());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Tab text is 15 sp converted to pixels; binding the strip to the pager is done last, after
     * setupPager has given the pager its adapter.
     */
    public void setupTabs() {
        mTab.setShouldExpand(true);
        mTab.setIndicatorColorResource(R.color.pink);
        mTab.setUnderlineColorResource(R.color.white);
        mTab.setCheckedTextColorResource(R.color.pink);
        mTab.setTextColor(getResources().getColor(R.color.black_2d3037));
        mTab.setTextSize(HelpTools.sp2px(this, 15));
        mTab.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL), Typeface.NORMAL);
        mTab.setViewPager(mViewPager);
    }

    /**
     * Rebuilds one 12x12 px dot per banner, with 5 px on each side, and highlights the first.
     * Clearing both the container and the list first keeps repeated banner loads from adding
     * duplicate dots.
     */
    private void initIndicatorContainer() {
        mBannerIndicator.removeAllViews();
        mIndicatorList.clear();
        for (int i = 0; i < mBanners.size(); i++) {
            ImageView img = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            params.leftMargin = 5;
            params.rightMargin = 5;
            if (i == 0) {
                img.setImageResource(R.drawable.indicator_selected);
            } else {
                img.setImageResource(R.drawable.indicator_unselected);
            }
            img.setEnabled(false);
            mBannerIndicator.addView(img, params);
            mIndicatorList.add(img);
        }
        mBannerGallery.setIndicatorData(mIndicatorList);
    }

    /**
     * Builds one recommendation tile showing the playlist name and the image URL with "_small.png"
     * appended. A click is routed by playlist type: 1 opens HotVoiceActivity and 3 opens
     * HotUserActivity, both with the playlist as an extra; 4 opens EventListActivity without it;
     * any other type does nothing.
     */
    private View createRecommendView(final QMTTSuggestList storeList) {
        BottomTabView bottomTabView = new BottomTabView(this);
        bottomTabView.setLayoutParams(mTabParams);
        bottomTabView.setImageParams(mTabImageParams);
        bottomTabView.setBottomTextSize(mTabTextSize);
        bottomTabView.setBottomTextColor(getResources().getColor(R.color.store_middle_text_color));
        bottomTabView.setBottomText(storeList.getPlaylistName());
        bottomTabView.setBottomImageUrl(storeList.getPlaylistImg() + "_small.png");
        bottomTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeList.getPlaylistType() == 1) {
                    Intent intent = new Intent(UGCMainActivity.this, HotVoiceActivity.class);
                    intent.putExtra("intent_storelist", storeList);
                    startActivity(intent);
                } else if (storeList.getPlaylistType() == 3) {
                    Intent intent = new Intent(UGCMainActivity.this, HotUserActivity.class);
                    intent.putExtra("intent_storelist", storeList);
                    startActivity(intent);
                } else if (storeList.getPlaylistType() == 4) {
                    Intent intent = new Intent(UGCMainActivity.this, EventListActivity.class);
                    startActivity(intent);
                }
            }
        });
        return bottomTabView;
    }

    /**
     * Splits the row into four tiles of a quarter screen width each, with the image side at
     * 145/240 of a tile. Example: width 722 gives tile 180 and image (int)(145.0 * 180 / 240.0) =
     * 108. The margins share the remainder of the integer division among eight sides.
     */
    private void initRecommendParams() {
        mTabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        mTabParams.width = mScreenWidth / 4;
        int width = (int) (145.0 * (mScreenWidth / 4) / 240.0);
        int leftMargin = (mScreenWidth - mTabParams.width * 4) / 8;
        int rightMargin = (mScreenWidth - mTabParams.width * 4) / 8;
        mTabTextSize = HelpTools.dip2px(this, 12);
        mTabImageParams = new RelativeLayout.LayoutParams(width, width);
        mTabImageParams.leftMargin = leftMargin;
        mTabImageParams.rightMargin = rightMargin;
    }

    /**
     * Sizes the header for the banner state: with a banner the middle area is 186 dp and the
     * header 230 dp; without, 116 dp and 160 dp, both 70 dp less. The header may then slide up by
     * at most its full height. Each page is finally told to re-read the static header height.
     */
    private void calculateBodyHeightByBanner() {
        View middleLayout = mBodyLayout.getChildAt(0);
        if (mBannerLayout.getVisibility() == View.VISIBLE) {// 当存在广告时，对mViewPager进行偏移
            middleLayout.getLayoutParams().height = HelpTools.dip2px(this, 186);
            UGCBaseFragment.UGC_HEADER_HEIGHT = HelpTools.dip2px(this, 230);
        } else {
            middleLayout.getLayoutParams().height = HelpTools.dip2px(this, 116);
            UGCBaseFragment.UGC_HEADER_HEIGHT = HelpTools.dip2px(this, 160);
        }
        headerTranslationDis = -UGCBaseFragment.UGC_HEADER_HEIGHT;
        middleLayout.requestLayout();

        for (int i = 0; i < mAdapter.getCount(); i++) {
            UGCBaseFragment fragment = mAdapter.getItem(i);
            fragment.setHeaderHeight();
        }
    }

    /**
     * Fills the tile row from the cached list of type 1, clearing old tiles first; a null result
     * leaves the row empty. The last tile, if any, has its mark view shown.
     */
    private void getStoreListFromDB() {
        mRecommend.removeAllViews();
        List<QMTTSuggestList> storeLists = DBManager.getInstance(this).getStoreCacheList(1);
        if (storeLists != null) {
            for (QMTTSuggestList storeList : storeLists) {
                mRecommend.addView(createRecommendView(storeList));
            }
        }
        if (mRecommend.getChildCount() > 0) {
            ((BottomTabView) mRecommend.getChildAt(mRecommend.getChildCount() - 1)).getMarkView().setVisibility(View.VISIBLE);
        }
    }

    public UGCPagerAdapter getPagerAdapter() {
        return mAdapter;
    }

    private void initListener() {
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording opens only when checkIsLogin returns true; otherwise nothing is
                // started here.
                if (HelpTools.checkIsLogin(UGCMainActivity.this, getResources().getString(R.string.login_for_record))) {
                    Intent recordIntent = new Intent(UGCMainActivity.this, RecordingActivity.class);
                    startActivity(recordIntent);
                }
            }
        });

        mBannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 高亮当前指示点，并取消相邻指示点的高亮
                if (mIndicatorList.size() != 0) {
                    // Gallery positions are virtual (selection starts at a multiple of the banner
                    // count), so position modulo the dot count is the real banner. Only the
                    // neighbours on each side are reset, wrapping at the ends. Example: 3 dots at
                    // position 3001 selects dot 1 and clears dots 2 and 0.
                    mIndicatorList.get(position % mIndicatorList.size()).setImageResource(R.drawable.indicator_selected);

                    if (position % mIndicatorList.size() != mIndicatorList.size() - 1) {
                        mIndicatorList.get(position % mIndicatorList.size() + 1).setImageResource(R.drawable.indicator_unselected);
                    } else {
                        mIndicatorList.get(0).setImageResource(R.drawable.indicator_unselected);
                    }
                    if (position % mIndicatorList.size() != 0) {
                        mIndicatorList.get(position % mIndicatorList.size() - 1).setImageResource(R.drawable.indicator_unselected);
                    } else {
                        mIndicatorList.get(mIndicatorList.size() - 1).setImageResource(R.drawable.indicator_unselected);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mBannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same modulo maps the virtual position to a banner; the click is logged to
                // analytics with the banner name and as a plain "Banner" event, then the banner
                // handles its own action.
                Banner banner = mBanners.get(position % mBanners.size());
                HelpTools.mobclickAgent(UGCMainActivity.this, "Banner", banner.getBannerName());
                MobclickAgent.onEvent(UGCMainActivity.this, "Banner");
                banner.onBannerClick(UGCMainActivity.this);
            }
        });
    }

    /**
     * 第一次进入该页面时，显示UGC相关的引导页
     */
    private void showUGCGuide() {
        // Shown only while the "guide_ugc_play" flag is unset. The work is posted to mPublish's
        // queue so the button has been laid out before its width and screen position are read.
        if (!HelpTools.getShadowShown(this, "guide_ugc_play")) {
            mPublish.post(new Runnable() {
                @Override
                public void run() {
                    // Keys and locations pair by index as "x,y" strings: the record guide is
                    // anchored above the publish button and the play guide near the screen centre.
                    String[] keys = new String[]{
                            "guide_ugc_record",
                            "guide_ugc_play",
                    };
                    //计算屏幕中央的坐标
                    int[] location = HelpTools.getPhoneWidthAndHeight(UGCMainActivity.this);
                    int x = location[0] / 2 - HelpTools.dip2px(UGCMainActivity.this, 40);
                    int y = location[1] / 2;
                    //计算"录音"图标顶部的坐标
                    int[] location1 = HelpTools.getScreenPosition(mPublish);
                    // Places the anchor 127 dp left of the button's centre and 96 dp above its
                    // top. Example at 2x density: left 600, width 100 gives x1 = 600 - (254 - 50)
                    // = 396.
                    int x1 = location1[0] - (HelpTools.dip2px(UGCMainActivity.this, 127) - mPublish.getWidth() / 2);
                    int y1 = location1[1] - HelpTools.dip2px(UGCMainActivity.this, 96);
                    String[] locations = new String[]{
                            x1 + "," + y1,
                            x + "," + y,
                    };

                    Intent intent = new Intent(UGCMainActivity.this, GuideActivity.class);
                    intent.putExtra("intent_guide_keys", keys);
                    intent.putExtra("intent_guide_locations", locations);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The activity has no list of its own to reposition; only the pages act on this call.
     */
    @Override
    public void adjustScroll(int scrollHeight) {

    }

    /**
     * Only the visible page moves the header. scrollY is the list scroll negated and clamped.
     * Example: header 460 px, list scrolled 600 gives max(-600, -460) = -460, fully hidden;
     * scrolled 100 gives -100.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int pagePosition) {
        if (mViewPager.getCurrentItem() == pagePosition) {
            if (headerScrollSize == 0 && reLocation) {
                reLocation = false;
                return;
            }
            reLocation = false;
            int scrollY = Math.max(-getScrollY(view), headerTranslationDis);

            // On old devices the top is stored and the body is laid out again on a later pass of
            // the message queue; otherwise NineOldAndroids sets translationY.
            if (NEED_RELAYOUT) {
                headerTop = scrollY;

                mBodyLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mBodyLayout.layout(0, headerTop, mBodyLayout.getWidth(), headerTop + mBodyLayout.getHeight());
                    }
                });
            } else {
                ViewHelper.setTranslationY(mBodyLayout, scrollY);
            }
        }
    }

    /**
     * A response with state 1 replaces the type-1 cache in the database and rebuilds the tiles the
     * same way as getStoreListFromDB. Any other state leaves the cached tiles in place.
     */
    private void getPlayList() {
        HttpUtils.getUGCPlayList(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                ResultData<List<QMTTSuggestList>> mData = GSonHelper.json2StoreList(response);
                if (mData.getState() == 1) {
                    DBManager manager = DBManager.getInstance(UGCMainActivity.this);
                    manager.clearStoreCacheTable(1);
                    manager.addStoreCacheList(mData.getData(), 1);

                    mRecommend.removeAllViews();
                    for (QMTTSuggestList storeList : mData.getData()) {
                        mRecommend.addView(createRecommendView(storeList));
                    }
                    if (mRecommend.getChildCount() > 0) {
                        ((BottomTabView) mRecommend.getChildAt(mRecommend.getChildCount() - 1)).getMarkView().setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Estimates the list's scroll in pixels from its first visible child. With row 0 first it is
     * -top plus the pull size, with row 1 first just -top, and deeper rows assume every row has
     * the first child's height. Example: header 460, position 4, height 200, top -50 gives 50 +
     * 400 + 460 = 910.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition == 0) {
            headerHeight = headerScrollSize;
            return -top + headerHeight;
        } else if (firstVisiblePosition == 1) {
            return -top;
        } else {
            return -top + (firstVisiblePosition - 2) * c.getHeight() + UGCBaseFragment.UGC_HEADER_HEIGHT;
        }
    }

    /**
     * Pull-to-refresh movement of the current page shifts the header up by the reported value; the
     * value is kept so getScrollY and a later onScroll can take it into account.
     */
    @Override
    public void onHeaderScroll(boolean isRefreshing, int value, int pagePosition) {
        if (mViewPager.getCurrentItem() == pagePosition) {
            headerScrollSize = value;
            if (NEED_RELAYOUT) {
                mBodyLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mBodyLayout.layout(0, -headerScrollSize, mBodyLayout.getWidth(), -headerScrollSize + mBodyLayout.getHeight());
                    }
                });
            } else {
                ViewHelper.setTranslationY(mBodyLayout, -value);
            }
        }
    }

    /**
     * 获取UGCBanner,在广告信息被获取之后，计算listView的头部间距偏移
     */
    private void getBanner() {
        // onStart hides the banner and sizes the header for the no-banner case until the response
        // arrives. A reply received while finishing is ignored, and a state other than 1 leaves
        // the onStart layout. An empty list keeps the banner hidden. Otherwise the selection is
        // set to count * 1000, e.g. 4000 for 4 banners, which maps to banner 0 under the
        // listeners' modulo and leaves room to scroll both ways. The dots are then built and the
        // height recalculated.
        HttpUtils.getBannerInfos(2, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                mBannerLayout.setVisibility(View.GONE);

                calculateBodyHeightByBanner();// 调动方法进行中间的高度计算
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ResultData<List<Banner>> bannerRes = GSonHelper.json2BannerList(s);

                if (!isFinishing()) {
                    if (bannerRes.getState() == 1) {
                        mBanners.clear();
                        mBanners.addAll(bannerRes.getData());

                        if (mBanners.size() == 0) {
                            mBannerLayout.setVisibility(View.GONE);
                        } else {
                            mBannerLayout.setVisibility(View.VISIBLE);

                            mBannerAdapter = new SingleGalleryAdapter(mBanners, UGCMainActivity.this);
                            mBannerGallery.setAdapter(mBannerAdapter);
                            mBannerGallery.setSelection(mBanners.size() * 1000);
                            initIndicatorContainer();
                        }

                        calculateBodyHeightByBanner();// 调动方法进行中间的高度计算
                    }
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only with exactly two pages does this switch to the second page, refreshing it when it
        // is the attention list.
        if (mAdapter.getCount() == 2 && mViewPager != null) {
            mViewPager.setCurrentItem(1);

            Fragment fragment = mAdapter.getItem(1);
            if (fragment instanceof UGCMyAttentionFragment) {
                UGCMyAttentionFragment attentionFragment = (UGCMyAttentionFragment) fragment;
                attentionFragment.refresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 根据播放状态切换头部动画
        if (MusicUtils.isPlaying()) {
            // The header animation follows the player's state each time the screen returns.
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
        if (mAdapter.getCount() != 0) {
            // The second page is swapped to match the user: login when no user is stored,
            // suggested users with zero followings, and the attention list otherwise. Each swap
            // happens only when that page is not already of the wanted type.
            Fragment fragment = mAdapter.getItem(1);
            if (HelpTools.getUser(this) == null && !(fragment instanceof UGCLoginFragment)) {
                mAdapter.showLogin();
            } else if (HelpTools.getUser(this) != null && HelpTools.getUser(this).getFollowingCount() <= 0 && !(fragment instanceof UGCSuggestedUserFragment)) {
                mAdapter.showSuggestedUser();
            } else if (HelpTools.getUser(this) != null && HelpTools.getUser(this).getFollowingCount() > 0 && !(fragment instanceof UGCMyAttentionFragment)) {
                mAdapter.showMyAttention();
            }
        }
        //判断是否要显示推荐用户界面
        QMTTUser user = HelpTools.getUser(this);
        // The suggested-users screen opens only for a logged-in user with no followings, and only
        // while getShowSuggestUsers reports false for that user id.
        if (user != null && !HelpTools.getShowSuggestUsers(this, user.getUserId())) {
            //如果没有显示过，判断用户是否有关注的用户，如果没有关注的用户，则显示推荐用户界面
            if (user.getFollowingCount() <= 0) {
                startActivity(new Intent(this, SuggestedUsersActivity.class));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards every pager callback to the tab strip so its indicator and checked tab track
        // the pager.
        mTab.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mTab.onPageSelected(position);
        // Tells the newly selected page where the header's bottom edge is: body height plus its
        // current offset. Example: body 600 with offset -200 gives 400. reLocation makes onScroll
        // skip the reposition callback this causes.
        reLocation = true;
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        if (NEED_RELAYOUT) {
            currentHolder.adjustScroll(mBodyLayout.getHeight() + headerTop);
        } else {
            currentHolder.adjustScroll((int) (mBodyLayout.getHeight() + ViewHelper.getTranslationY(mBodyLayout)));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mTab.onPageScrollStateChanged(state);
    }
}
