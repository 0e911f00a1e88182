/*
 * Shows online radio stations on a two-page pager: one page of sample stations and one page of
 * recently clicked stations. initView builds both pages, fills them from the database cache, then
 * requests the sample list from the network; a successful response replaces the sample cache and
 * drops recent stations the server no longer offers. Tapping a station opens the detail screen if
 * it is already the playing radio; otherwise it records the station as recent, fetches its songs
 * and plays them shuffled. The page views live in contentViews, which the pager adapter shares by
 * reference, and refreshView redraws each item's play state from the radio service.
 */
package com.fendevel.qmtt.module.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseFragment;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.ShadowActivity;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.Radio;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.media.radio.OnlineRadioDetailActivity;
import com.fendevel.qmtt.media.radio.OnlineRadioItemView;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class OnlineRadioMainFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    /**
     * 数据库实例
     */
    private DBManager mDatabaseManager;
    private HeadView onlineRadioHead;
    private LinearLayout mOnlineRadioTab;
    private TextView mOnlineRadioSample;
    private TextView mOnlineRadioLatest;
    private ViewPager mOnlineRadioPager;
    /**
     * Page views: index 0 is the sample page and index 1 is the recent page. Index 1 may hold the
     * empty placeholder from showEmptyView instead of a ScrollView, and code that walks the pages
     * checks for this case.
     */
    private final ViewGroup[] contentViews = new ViewGroup[2];
    /**
     * The adapter keeps this same array rather than a copy, so assigning a new view to
     * contentViews[1] changes what the pager shows once notifyDataSetChanged runs.
     */
    private final OnlineRadioAdapter radioAdapter = new OnlineRadioAdapter(
            contentViews);
    // 电台样本
    private final List<Radio> mSampleRadios = new ArrayList<Radio>();
    // 当前电台歌单
    private final List<QMTTSong> mSampleSongs = new ArrayList<QMTTSong>();

    // 最近点击过的电台
    private final LinkedList<Radio> mLatestRadios = new LinkedList<Radio>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is not attached here; the fragment framework attaches the returned
        // view to container.
        View views = inflater.inflate(R.layout.view_online_radio_main,
                container, false);
        initView(views);
        return views;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs only when the fragment becomes visible. The guide overlay is launched until
        // HelpTools reports that the online-radio guide has already been shown.
        if (!hidden){
            if (!HelpTools.getShadowShown(getActivity(), Constant.SHADOW_ONLINE_RADIO_LIST_TAG)) {
                Intent intent = new Intent(getActivity(), ShadowActivity.class);
                Bundle b = new Bundle();
                b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_ONLINE_RADIO_LIST);
                intent.putExtras(b);
                getActivity().startActivity(intent);
            }
        }
    }

    private void initView(View view) {
        onlineRadioHead = (HeadView) view.findViewById(R.id.online_radio_head);
        mOnlineRadioSample = (TextView) view
                .findViewById(R.id.online_radio_sample);
        // 电台样本
        mOnlineRadioSample.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnlineRadioPager.setCurrentItem(0);
            }
        });
        mOnlineRadioLatest = (TextView) view
                .findViewById(R.id.online_radio_latest);
        // 最近电台
        mOnlineRadioLatest.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnlineRadioPager.setCurrentItem(1);
            }
        });

        onlineRadioHead.setRightIconListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MusicUtils.toPlayingActivity(getActivity(), onlineRadioHead);
            }
        });

        mOnlineRadioTab = (LinearLayout) view
                .findViewById(R.id.online_radio_tab);
        // 切换标签
        mOnlineRadioTab.getChildAt(0).setSelected(true);
        mOnlineRadioPager = (ViewPager) view
                .findViewById(R.id.online_radio_content_pager);
        mOnlineRadioPager.setAdapter(radioAdapter);
        mOnlineRadioPager.setOnPageChangeListener(this);
        // Both pages are built before getDataFromDB, because that method reads the inner
        // LinearLayout of each page.
        contentViews[0] = createContentView(getActivity());

        contentViews[1] = createContentView(getActivity());

        mDatabaseManager = DBManager.getInstance(getActivity());// 数据库
        getDataFromDB();
        // When the cache holds no recent stations, the recent page is swapped for the placeholder.
        // This happens before any pager layout, so the adapter picks up the placeholder directly.
        if (mLatestRadios.size() == 0)
            contentViews[1] = showEmptyView();
        // The network request runs even when cached samples exist. A successful response replaces
        // them.
        getDataFromWeb();
    }

    /**
     * 从数据库缓存获取电台数据
     */
    private void getDataFromDB() {
        // Cached rows of type 1002 are the recently clicked stations; every other row is treated
        // as a sample station.
        List<Radio> allRadios = mDatabaseManager.getRadioCacheList();
        for (Radio radio : allRadios)
            if (radio.getType() == 1002) {
                mLatestRadios.add(radio);
            } else {
                mSampleRadios.add(radio);
            }
        LinearLayout sampleLayout = (LinearLayout) contentViews[0]
                .getChildAt(0);
        LinearLayout latestLayout = (LinearLayout) contentViews[1]
                .getChildAt(0);
        if (mSampleRadios.size() > 0) {
            // Only the first sample station is flagged as favorite. getSongsByRadioId then loads
            // its songs from the per-user favorite endpoint instead of the radio list endpoint.
            mSampleRadios.get(0).setFavorite(true);
        }
        addRadioToView(sampleLayout, mSampleRadios);
        // 按 id 升序排序
        Collections.sort(mLatestRadios, new Comparator<Radio>() {

            @Override
            public int compare(Radio lhs, Radio rhs) {
                return lhs.getId() > rhs.getId() ? 1 : (lhs.getId() == rhs
                        .getId() ? 0 : -1);
            }
        });
        addRadioToView(latestLayout, mLatestRadios);

    }

    /**
     * 从网络获取电台样本数据
     */
    private void getDataFromWeb() {
        HttpUtils.getAllRadioList(new AsyncHttpResponseHandler() {
            // Each request gets its own handler, so these two fields belong to a single request. A
            // retry creates a new loading view.
            private LinearLayout parentLayout;
            private LoadingView loadingView;

            @Override
            public void onStart() {
                super.onStart();
                ScrollView scrollView = (ScrollView) contentViews[0];
                parentLayout = (LinearLayout) scrollView.getChildAt(0);
                // The loading view only replaces the sample page when there is no cached content.
                // With cached samples, the old list stays visible during the request. The view
                // fills the screen width and the screen height minus 138dp.
                if (mSampleRadios.size() == 0) {
                    parentLayout.removeAllViews();
                    loadingView = new LoadingView(getActivity());
                    loadingView.setBackgroundColor(Color.WHITE);
                    int[] wh = HelpTools.getPhoneWidthAndHeight(getActivity());
                    loadingView.setLayoutParams(new LayoutParams(wh[0], wh[1] - HelpTools.dip2px(getActivity(), 138)));
                    parentLayout.addView(loadingView);
                }

            }

            @Override
            public void onFailure(Throwable error, String message) {
                super.onFailure(error, message);
                // With cached samples shown, a failure is silent. With none, the loading view
                // switches to its network-unreachable state and a tap on it starts the whole
                // request again.
                if (mSampleRadios.size() == 0) {
                    loadingView.setNetworkUnreachable(true);
                    loadingView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getDataFromWeb();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The response can arrive after the fragment is detached. In that case
                // getActivity() is null and nothing is touched.
                if (getActivity() == null)
                    return;
                if (HelpTools.isStrEmpty(content))
                    return;
                if (mSampleRadios.size() == 0)
                    parentLayout.removeView(loadingView);
                ResultData<List<Radio>> result = GSonHelper
                        .json2RadioList(content);
                // A state of 1 with non-null data is the only response treated as success. Any
                // other result leaves the cache and both lists as they were.
                if (result != null && result.getState() == 1
                        && result.getData() != null) {
                    // 更新电台样本缓存
                    mDatabaseManager.clearRadioCacheTable(1001);
                    mDatabaseManager.addRadioCacheList(result.getData());
                    mSampleRadios.clear();
                    mSampleRadios.addAll(result.getData());
                    if (mSampleRadios.size() > 0) {
                        mSampleRadios.get(0).setFavorite(true);
                    }
                    addRadioToView(parentLayout, mSampleRadios);
                    // Recent stations are pruned only after the new sample list is in place,
                    // because removeUnUseRadio matches against mSampleRadios.
                    if (mLatestRadios.size() > 0) {
                        LinearLayout latestLayout = (LinearLayout) contentViews[1]
                                .getChildAt(0);
                        removeUnUseRadio();
                        addRadioToView(latestLayout, mLatestRadios);
                    }

                }
            }
        });
    }

    /**
     * 从最新电台列表中移除样本数据里不存在的电台，同时更新最新电台列表
     */
    private void removeUnUseRadio() {
        // Keeps each recent station whose radioId also appears in the sample list, in the same
        // order as the recent list. Example: recent [A, B, C] with samples [C, A] gives [A, C].
        // The recent cache (1002) is then rewritten from the result.
        List<Radio> tempRadio = new ArrayList<Radio>();
        for (Radio latestRadio : mLatestRadios)
            for (Radio sampleRadio : mSampleRadios) {
                if (latestRadio.getRadioId() == sampleRadio.getRadioId()) {
                    tempRadio.add(latestRadio);
                }
            }
        mLatestRadios.clear();
        mLatestRadios.addAll(tempRadio);
        mDatabaseManager.clearRadioCacheTable(1002);
        mDatabaseManager.addRadioCacheList(mLatestRadios);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This callback can fire before initView has assigned the pager.
        if (mOnlineRadioPager == null)
            return;
        // Reads the pager's current item instead of the position argument. With exactly two pages,
        // 1 - currentIndex is always the other tab, and that tab is deselected.
        int currentIndex = mOnlineRadioPager.getCurrentItem();
        mOnlineRadioTab.getChildAt(currentIndex).setSelected(true);
        mOnlineRadioTab.getChildAt(1 - currentIndex).setSelected(false);
        // The analytics event is sent each time the recent page is selected.
        if (currentIndex == 1) {
            MobclickAgent.onEvent(getActivity(), "search_history_count");

        }

    }

    /**
     * 添加电台到界面，每行两个
     */
    private void addRadioToView(LinearLayout parentLayout, List<Radio> mRadios) {
        // Clears the layout first, so calling this again rebuilds the list instead of adding to
        // it.
        parentLayout.removeAllViews();
        LinearLayout childLayout = null;
        for (int i = 0, count = mRadios.size(); i < count; i++) {
            // A new horizontal row starts at each even index, so stations fill rows two at a time.
            // Example: 5 stations give rows [0,1], [2,3], [4].
            if (i % 2 == 0) {
                childLayout = new LinearLayout(getActivity());
                childLayout.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                childLayout.setOrientation(LinearLayout.HORIZONTAL);
                parentLayout.addView(childLayout);
            }
            childLayout.addView(createRadioView(getActivity(), mRadios.get(i)));
        }

        // The last row gets a 20dp bottom margin. An empty list creates no rows, and this step is
        // skipped.
        if (parentLayout.getChildCount() > 0) {
            childLayout = (LinearLayout) parentLayout.getChildAt(parentLayout
                    .getChildCount() - 1);
            LayoutParams lp = (LayoutParams) childLayout.getLayoutParams();
            lp.bottomMargin = HelpTools.dip2px(getActivity(), 20f);
        }

    }

    /**
     * 创建内容界面
     */
    private ScrollView createContentView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        // Fills the page with whatever sample stations exist when the page is built. Callers that
        // need other content call addRadioToView again on the inner layout.
        addRadioToView(parentLayout, mSampleRadios);
        scrollView.addView(parentLayout);
        return scrollView;
    }

    private OnlineRadioItemView createRadioView(Context context,
                                                final Radio radio) {

        final OnlineRadioItemView itemView = new OnlineRadioItemView(context);
        itemView.setRadioName(radio.getRadioName());
        // The icon URL is the station's image value with "_small.png" appended.
        itemView.setRadioIcon(radio.getRadioImg() + "_small.png");
        itemView.setClickable(true);
        itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 记录最近点击的电台（首个电台除外）
                if (radio.getType() != 1002 && radio != mSampleRadios.get(0))
                    addLatestRadio((Radio) itemView.getTag());
                HelpTools.mobclickAgent(getActivity(), "selectRadio", radio.getRadioName());

                playRadio(itemView);
            }
        });
        // Play state 0 marks an item that is not the current radio. The playing radio is shown as
        // MPS_PLAYING or MPS_PAUSE, depending on the radio service's state.
        int ico = 0;
        if (QMTTApplication.mRadioServiceManager.getPlayingRadio() != null) {
            Radio r = QMTTApplication.mRadioServiceManager.getPlayingRadio();
            if (r.getRadioId() == radio.getRadioId()) {
                if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING)
                    ico = Constant.MPS_PLAYING;
                else
                    ico = Constant.MPS_PAUSE;
            }
        }
        itemView.setPlayState(ico);
        itemView.setTag(radio);
        return itemView;
    }

    /**
     * 点击电台：与当前播放的相同则打开详情页，否则获取歌单并播放
     */
    private void playRadio(OnlineRadioItemView itemView) {
        Radio wantRadio = (Radio) itemView.getTag();
        Radio currentRadio = QMTTApplication.mRadioServiceManager.getPlayingRadio();
        // Stations are compared by radioId, not by object, so a recent-list copy and its sample
        // station count as the same radio.
        if (currentRadio == null || currentRadio.getRadioId() != wantRadio.getRadioId()) {    //跟当前播放的不一样
            // Music already playing in the separate playing service is paused before the radio
            // takes over.
            if (QMTTApplication.mPlayingServiceManager.getPlayState() == Constant.MPS_PLAYING)
                QMTTApplication.mPlayingServiceManager.pause();
            // The radio is set as playing before its songs arrive, so refreshView below already
            // marks this item while the request is in progress.
            QMTTApplication.mRadioServiceManager.setPlayingRadio(wantRadio);

            getSongsByRadioId(wantRadio);
        } else { //跟当前播放的是一样的
            Intent intent = new Intent(getActivity(),
                    OnlineRadioDetailActivity.class);
            getActivity().startActivity(intent);
        }
        // 刷新List
        refreshView();
    }

    /**
     * 将电台添加到最近电台列表表首（去重，最多保留10个），并保存到数据库
     *
     * @param sampleRadio 当前样本电台
     */
    private void addLatestRadio(Radio sampleRadio) {   //更新最近播放的电台
        if (sampleRadio == null)
            return;
        int index = -1;
        // A clone with type 1002 is stored, so the sample station's own type and fields are not
        // changed.
        Radio latestRadio = sampleRadio.clone();
        latestRadio.setType(1002);
        // Finds an existing entry with the same radioId. If found, it is removed so the station
        // moves to the front instead of appearing twice. Example: clicking the entry at index 3 of
        // 6 leaves 6 entries with it at index 0.
        for (int i = 0; i < mLatestRadios.size(); i++) {
            Radio r = mLatestRadios.get(i);
            if (r.getRadioId() == latestRadio.getRadioId()) {
                index = i;
                break;
            }
        }
        if (index != -1)
            mLatestRadios.remove(index); // 去重
        mLatestRadios.addFirst(latestRadio);
        // After addFirst the list can reach 11 entries. Only the first 10 are copied back, so the
        // oldest entry at the end is dropped.
        if (mLatestRadios.size() > 10) { // 最多保存10位
            LinkedList<Radio> temp = new LinkedList<Radio>(mLatestRadios);
            mLatestRadios.clear();
            for (int i = 0; i < 10; i++) {
                mLatestRadios.add(temp.get(i));
            }
        }
        if (mLatestRadios.size() > 0) { // 更新到界面
            // If the recent page is still the empty placeholder, it is replaced with a real page.
            // notifyDataSetChanged then makes the pager rebuild its pages, because getItemPosition
            // returns POSITION_NONE.
            if (!(contentViews[1] instanceof ScrollView)) {
                contentViews[1].removeAllViews();
                contentViews[1] = createContentView(getActivity());
                radioAdapter.notifyDataSetChanged();
            }
            LinearLayout latestLayout = (LinearLayout) contentViews[1]
                    .getChildAt(0);
            addRadioToView(latestLayout, mLatestRadios);
        }
        // The whole recent cache is rewritten from memory, so the stored order and the 10-entry
        // cap match the list.
        mDatabaseManager.clearRadioCacheTable(1002); // 先清空，再全部写入
        // 保存至数据库表
        mDatabaseManager.addRadioCacheList(mLatestRadios);
    }

    /**
     * 打乱歌单，刷新播放列表并从第一首开始播放
     */
    private void playSongs() {
        // The song list is shuffled before it is handed to the radio service, so the song at index
        // 0 is a random pick from the fetched list.
        Collections.shuffle(mSampleSongs);
        QMTTApplication.mRadioServiceManager.refreshMusicList(mSampleSongs);
        // 推迟到下一次消息循环再播放
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                QMTTApplication.mRadioServiceManager.playById(mSampleSongs.get(0).getSongId());
            }
        });
    }

    /**
     * Walks every item on both pages and sets its play state from the radio service. Pages that
     * are not ScrollViews (the empty placeholder) are skipped. Each ScrollView is expected to hold
     * one vertical LinearLayout of row LinearLayouts.
     */
    public void refreshView() {
        Radio radio = QMTTApplication.mRadioServiceManager.getPlayingRadio();
        for (View view : contentViews) {
            if (view instanceof ScrollView) {
                LinearLayout parentLayout = (LinearLayout) ((ScrollView) view)
                        .getChildAt(0);
                for (int i = 0; i < parentLayout.getChildCount(); i++) {
                    LinearLayout childLayout = (LinearLayout) parentLayout
                            .getChildAt(i);
                    for (int m = 0; m < childLayout.getChildCount(); m++) {
                        View childView = childLayout.getChildAt(m);
                        if (childView instanceof OnlineRadioItemView) {
                            OnlineRadioItemView itemView = (OnlineRadioItemView) childView;
                            Radio r = (Radio) itemView.getTag();
                            // Only the item whose radioId matches the playing radio shows playing
                            // or paused. All other items, and all items when no radio is playing,
                            // are reset to 0.
                            if (radio != null && r.getRadioId() == radio.getRadioId())
                                itemView.setPlayState(QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING ?
                                        Constant.MPS_PLAYING : Constant.MPS_PAUSE);
                            else
                                itemView.setPlayState(0);

                        }
                    }
                }
            }

        }
    }

    /**
     * 根据电台 id 获取歌单
     */
    private void getSongsByRadioId(final Radio radio) {

        // Favorite stations are loaded through the per-user endpoint with page 1. The page number
        // is reset to 1 and the total count is taken from the paged result. Other stations use the
        // list endpoint, which returns a plain song list.
        if (radio.isFavorite()) {
            radio.setPageNo(1);
            HttpUtils.getFavoriteRadio(HelpTools.getUserID(getActivity()), radio.getRadioId(),
                    1, new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(Throwable error, String message) {
                            super.onFailure(error, message);
                            // Failure feedback is an animation in the header. It is shown only
                            // while the fragment is attached and the header exists.
                            if (getActivity() != null && onlineRadioHead != null)
                                onlineRadioHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.gray, getActivity().getResources().getString(R.string.load_radio_failure));
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            if (getActivity() == null)
                                return;
                            ResultData<QMTTPageSong> songsRes = GSonHelper
                                    .json2SongEntity(content, radio.getRadioId(), "电台");

                            // Only a state of 1 replaces mSampleSongs. An empty song list keeps
                            // whatever is playing instead of starting playback.
                            if (songsRes.getState() == 1) {
                                mSampleSongs.clear();
                                mSampleSongs.addAll(songsRes.getData().getSongList());
                                radio.setTotalCount(songsRes.getData().getTotalCount());
                                if (mSampleSongs.size() > 0) {
                                    playSongs();
                                }
                            }
                        }
                    });
        } else {

            HttpUtils.getRadioMusicListByRadioId(radio.getRadioId(),
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(Throwable error, String message) {
                            super.onFailure(error, message);
                            if (getActivity() != null && onlineRadioHead != null)
                                onlineRadioHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.gray, getActivity().getResources().getString(R.string.load_radio_failure));
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            if (getActivity() == null)
                                return;
                            ResultData<List<QMTTSong>> songsRes = GSonHelper
                                    .json2SongsList(content, radio.getRadioId(), "电台");

                            if (songsRes.getState() == 1) {
                                mSampleSongs.clear();
                                mSampleSongs.addAll(songsRes.getData());
                                if (mSampleSongs.size() > 0) {
                                    playSongs();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 判断音乐播放状态，修改首页动画显示状态
     */
    public void setHeadDisplay() {
        // Called from onResume, so the header animation matches the current playback state each
        // time the fragment resumes.
        if (MusicUtils.isPlaying()) { // 播放动画
            onlineRadioHead.startDisplayAnimation();
        } else { // 取消动画
            onlineRadioHead.stopDisplayAnimation();
        }
    }

    /**
     * Builds the placeholder for the recent page: a centered 115x165dp image above a 17sp text. It
     * is a plain LinearLayout, which is how refreshView and addLatestRadio tell it apart from a
     * real page.
     */
    private LinearLayout showEmptyView() {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new LayoutParams(HelpTools.dip2px(getActivity(), 115), HelpTools.dip2px(getActivity(), 165)));
        imageView.setScaleType(ScaleType.CENTER);
        imageView.setImageResource(R.drawable.choose_songs_empty);
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        textView.setIncludeFontPadding(false);
        textView.setTextColor(getResources()
                .getColor(R.color.baby_space_middle_text_color));
        textView.setTypeface(Typeface.SERIF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setText("空空如也");
        layout.addView(imageView);
        layout.addView(textView);

        return layout;
    }

    /**
     * Serves the views from the shared contentViews array as the pager's two pages. It creates no
     * views of its own.
     */
    private class OnlineRadioAdapter extends PagerAdapter {

        private final View[] mViewPages;

        public OnlineRadioAdapter(View[] viewPages) {
            mViewPages = viewPages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mViewPages[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mViewPages[position], 0);
            return mViewPages[position];
        }

        @Override
        public int getCount() {
            return mViewPages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate both
            // pages. This is how a replaced contentViews[1] reaches the screen.
            return POSITION_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeadDisplay();
    }
}
