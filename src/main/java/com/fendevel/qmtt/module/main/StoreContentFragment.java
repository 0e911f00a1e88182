/*
 * Builds the music store home screen: a looping banner gallery with page dots, a row of playlist
 * tiles, and a column of server-defined content modules. initView runs inside onCreateView, so
 * every field is ready before onViewCreated starts three independent asynchronous requests
 * (playlists, banners, modules), whose success handlers fill the views and replace the matching
 * database cache. Cached banners are shown at once from initView. Module views are first built in
 * onStart from cached JSON or a bundled asset, then rebuilt from the network response.
 * calculateWidth writes layout values into static fields on Constant, and onResume syncs the head
 * animation and every list adapter nested in the content column.
 */
package com.fendevel.qmtt.module.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseFragment;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.SearchActivity;
import com.fendevel.qmtt.activity.ShadowActivity;
import com.fendevel.qmtt.adapter.SingleGalleryAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.Banner;
import com.fendevel.qmtt.entity.QMTTModule;
import com.fendevel.qmtt.entity.QMTTSuggestList;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.interfaces.IOnShadowShownListener;
import com.fendevel.qmtt.module.ugc.UGCMainActivity;
import com.fendevel.qmtt.view.BottomTabView;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.SingleGallery;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the two head icon clicks itself, and receives the shadow overlay callback through
 * IOnShadowShownListener.
 */
public class StoreContentFragment extends BaseFragment implements View.OnClickListener, IOnShadowShownListener {

    /**
     * Set in initView and used for the banner, playlist and module JSON caches.
     */
    private DBManager mDatabaseManager;

    private SingleGallery mGallery;
    /**
     * Banners currently bound to the gallery, replaced wholesale by each successful banner
     * response; always indexed modulo its size because gallery positions run far past it.
     */
    private List<Banner> mBannerList;
    /**
     * One dot per banner, rebuilt by initIndicatorContainer on every setBannerAdapter call.
     */
    private List<ImageView> mIndicatorList;
    private LinearLayout mIndicatorLayout;
    private SingleGalleryAdapter mAdapter;

    private LinearLayout mContentLayout;
    private LinearLayout mStoreListLayout;

    private ResultData<List<QMTTSuggestList>> mStoreListResponse;
    private List<QMTTSuggestList> mStoreList;
    /**
     * Fallback tile drawables, indexed by tile position 0 to 3, used when a playlist carries no
     * image URL.
     */
    int[] storeListImage = {
            R.drawable.playlist_1,
            R.drawable.playlist_2,
            R.drawable.playlist_3,
            R.drawable.playlist_4
    };

    private HeadView mHead;

    /**
     * Pixel width taken from index 0 of getPhoneWidthAndHeight; it drives the banner height and
     * the tile sizes.
     */
    private int mScreenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_store_content, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MobclickAgent.onEvent(getActivity(), "StoreContent");//友盟统计
        // The overlay starts only when the need flag is set and the displaying flag is not, and
        // only while the fragment is visible.
        if (isVisible() && HelpTools.getShadowShown(getActivity(), Constant.SHADOW_DISPLAYING_NEED_TAG) &&
                !HelpTools.getShadowShown(getActivity(), Constant.SHADOW_DISPLAYING_TAG)) {
            Intent shadowIntent = new Intent(getActivity(), ShadowActivity.class);
            Bundle b = new Bundle();
            b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_DISPLAYING);
            shadowIntent.putExtras(b);
            getActivity().startActivity(shadowIntent);
        }
        // The three requests run independently, so their handlers may finish in any order; each
        // touches its own views.
        getStoreList();
        getBannerList();
        getContentModules();
    }

    private void initView(View view) {
        mDatabaseManager = DBManager.getInstance(getActivity());
        RelativeLayout mGalleryLayout = (RelativeLayout) view.findViewById(R.id.focus_picture_layout);
        mGallery = (SingleGallery) view.findViewById(R.id.index_focus_gallery);
        FrameLayout mGalleryContentLayout = (FrameLayout) view.findViewById(R.id.gallery_layout);
        mIndicatorLayout = (LinearLayout) view.findViewById(R.id.gallery_page_indicator);
        mContentLayout = (LinearLayout) view.findViewById(R.id.store_content_layout);
        mStoreListLayout = (LinearLayout) view.findViewById(R.id.store_middle_choice_layout);
        mHead = (HeadView) view.findViewById(R.id.store_head);
        mHead.setLeftIconListener(this);
        mHead.setRightIconListener(this);


        mScreenWidth = HelpTools.getPhoneWidthAndHeight(getActivity())[0];

        //设置轮播图高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * 0.4027777777777778));
        // Each of the three views sits in a different parent type, so each needs its own params
        // class with the same height: width times 0.40277…, about 290 px on a 720 px screen.
        FrameLayout.LayoutParams galleryParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * 0.4027777777777778));
        RelativeLayout.LayoutParams galleryLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * 0.4027777777777778));
        mGallery.setLayoutParams(galleryParams);
        mGallery.invalidate();
        mGalleryLayout.setLayoutParams(params);
        mGalleryLayout.invalidate();
        mGalleryContentLayout.setLayoutParams(galleryLayoutParams);
        mGalleryContentLayout.invalidate();

        // Must follow the assignment of mScreenWidth, which it reads.
        calculateWidth();


        // Showing cached banners here gives the gallery content before the network reply arrives;
        // getBannerList later rebinds it.
        if (hasBannerCache()) {
            mBannerList = mDatabaseManager.getBannerCacheList();
            setBannerAdapter();
            // Only the first song-type banner has its song fetched; the break stops after it.
            for (int i = 0; i < mBannerList.size(); i++) {
                Banner banner = mBannerList.get(i);
                if (banner.getBannerType() == Constant.BANNER_TYPE_SONG) {
                    banner.getSongById(getActivity(), false);
                    break;
                }
            }
        }
    }

    /**
     * Picks four tile columns above the SCREEN_WIDTH_720 threshold, otherwise three, and stores
     * the tile params, a square image size and a text size as statics on Constant. The integer
     * division happens before the double math: on a 1080 px screen on the four-column branch,
     * 1080/4 = 270 and 270*145/240 = 163.125, so the image is 163 px square.
     */
    private void calculateWidth() {
        Constant.BOTTOM_VIEW_PARAMS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int width;
        int leftMargin, rightMargin;
        if (mScreenWidth > Constant.SCREEN_WIDTH_720) {
            Constant.BOTTOM_VIEW_PARAMS.width = mScreenWidth / 4;
            width = (int) (mScreenWidth / 4 * 145d / 240);
            leftMargin = (mScreenWidth - Constant.BOTTOM_VIEW_PARAMS.width * 4) / 8;
            rightMargin = (mScreenWidth - Constant.BOTTOM_VIEW_PARAMS.width * 4) / 8;
            Constant.BOTTOM_VIEW_TEXT_SIZE = HelpTools.dip2px(getActivity(), 12);
        } else {
            Constant.BOTTOM_VIEW_PARAMS.width = mScreenWidth / 3;
            width = (int) (mScreenWidth / 3 * 145d / 240);
            leftMargin = (mScreenWidth - Constant.BOTTOM_VIEW_PARAMS.width * 3) / 6;
            rightMargin = (mScreenWidth - Constant.BOTTOM_VIEW_PARAMS.width * 3) / 6;
            Constant.BOTTOM_VIEW_TEXT_SIZE = HelpTools.dip2px(getActivity(), 14);
        }
        Constant.BOTTOM_VIEW_IMAGE_PARAMS = new RelativeLayout.LayoutParams(width, width);
        Constant.BOTTOM_VIEW_IMAGE_PARAMS.leftMargin = leftMargin;
        Constant.BOTTOM_VIEW_IMAGE_PARAMS.rightMargin = rightMargin;
    }

    /**
     * Discards the old dots and adds one 12×12 px dot with 5 px side margins per banner, the first
     * one selected, then hands the list to the gallery.
     */
    private void initIndicatorContainer() {
        mIndicatorLayout.removeAllViews();
        mIndicatorList = new ArrayList<ImageView>();
        mIndicatorList.clear();
        for (int i = 0; i < mBannerList.size(); i++) {
            ImageView img = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            params.leftMargin = 5;
            params.rightMargin = 5;
            if (i == 0) {
                img.setImageResource(R.drawable.indicator_selected);
            } else {
                img.setImageResource(R.drawable.indicator_unselected);
            }
            img.setEnabled(false);
            mIndicatorLayout.addView(img, params);
            mIndicatorList.add(img);
        }
        mGallery.setIndicatorData(mIndicatorList);
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // The left head icon opens search, and the right one opens the now-playing screen anchored
        // on the head view.
        switch (v.getId()) {
            case R.id.head_back:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(searchIntent);
                MobclickAgent.onEvent(getActivity(), "Search");//友盟统计
                break;
            case R.id.head_displaying:
                MusicUtils.toPlayingActivity(getActivity(), mHead);
                break;
        }
    }

    /**
     * Expects mBannerList to be set and non-empty, since the size is used both as a modulo divisor
     * and to seed the start position.
     */
    private void setBannerAdapter() {
        initIndicatorContainer();
        mAdapter = new SingleGalleryAdapter(mBannerList, getActivity());
        mGallery.setAdapter(mAdapter);
        // Starting at a large multiple of the list size lets the user swipe in both directions at
        // once. Since the multiple leaves remainder 0, the first banner shows, matching the first
        // dot.
        mGallery.setSelection(mBannerList.size() * 1000);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Lights the current dot and clears its two neighbours, wrapping at both ends.
                // With 4 banners, position 4005 gives index 1, so dots 2 and 0 are cleared; index
                // 3 clears dots 0 and 2.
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

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //not use
            }
        });

        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the virtual gallery position back to a real banner by modulo, as the
                // selection listener does.
                Banner banner = mBannerList.get(position % mBannerList.size());
                HelpTools.mobclickAgent(getActivity(), "Banner", banner.getBannerName());
                banner.onBannerClick(getActivity());
            }
        });
    }

    /**
     * On success the response is parsed and, when its data list is non-null, the tiles are filled
     * first. The cache with key 0 is then replaced by clearing any old rows and adding the new
     * list.
     */
    private void getStoreList() {
        HttpUtils.getStoreList(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // A null activity means the fragment is no longer attached, so the response is
                // dropped.
                if (getActivity() != null) {
                    mStoreListResponse = GSonHelper.json2StoreList(response);
                    mStoreList = mStoreListResponse.getData();
                    if (mStoreList != null) {
                        initStoreList();
                        if (hasStoreListCache()) {
                            mDatabaseManager.clearStoreCacheTable(0);
                        }
                        mDatabaseManager.addStoreCacheList(mStoreList, 0);
                    }

                }
            }
        });
    }

    /**
     * Only a response whose state is 1 is applied. The gallery is rebound, the first song banner
     * is prefetched as in initView, and the banner cache is cleared and rewritten with the new
     * list.
     */
    private void getBannerList() {
        HttpUtils.getBannerInfos(1, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (getActivity() != null) {
                    ResultData<List<Banner>> bannerRes = GSonHelper.json2BannerList(response);
                    if (bannerRes.getState() == 1) {
                        mBannerList = bannerRes.getData();
                        setBannerAdapter();
                        for (int i = 0; i < mBannerList.size(); i++) {
                            Banner banner = mBannerList.get(i);
                            if (banner.getBannerType() == Constant.BANNER_TYPE_SONG) {
                                banner.getSongById(getActivity(), false);
                                break;
                            }
                        }
                        if (hasBannerCache()) {
                            mDatabaseManager.clearBannerCacheTable();
                        }
                        mDatabaseManager.addBannerCacheList(mBannerList);
                    }
                }
            }

        });
    }

    /**
     * onStart fills the module column before the request completes. It prefers the JSON cached by
     * an earlier success and falls back to the bundled module_default.txt asset, so the column is
     * never left empty while loading.
     */
    private void getContentModules() {
        HttpUtils.getQMTTModules(new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                InputStream inputStream = null;
                BufferedReader in = null;
                try {
                    // Uses the same key and -1 argument that onSuccess writes with, so a
                    // successful response becomes the next launch's initial content.
                    String res = DBManager.getInstance(getActivity()).getJsonCache("cache_json_module_column", -1);
                    if (!HelpTools.isStrEmpty(res)) {
                        ResultData<List<QMTTModule>> resultData = GSonHelper.json2Module(res);
                        List<QMTTModule> modules = resultData.getData();
                        createViewByResult(modules);
                        // Returning here still runs the finally block; both streams are still
                        // null, so nothing is closed.
                        return;
                    }
                    // readLine drops line breaks, so the asset text is concatenated without
                    // separators before parsing.
                    inputStream = getResources().getAssets().open("module_default.txt");
                    in = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    StringBuffer buffer = new StringBuffer();
                    while ((line = in.readLine()) != null) {
                        buffer.append(line);
                    }
                    res = buffer.toString();
                    ResultData<List<QMTTModule>> resultData = GSonHelper.json2Module(res);
                    List<QMTTModule> modules = resultData.getData();
                    createViewByResult(modules);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ResultData<List<QMTTModule>> resultData = GSonHelper.json2Module(response);
                // The response is parsed before the attachment check. The raw text is cached only
                // when the state is 1, and the modules then replace those built in onStart.
                if (getActivity() != null && resultData.getState() == 1) {
                    DBManager.getInstance(getActivity()).addJsonCache("cache_json_module_column", response, -1);
                    List<QMTTModule> modules = resultData.getData();
                    createViewByResult(modules);
                }
            }
        });
    }

    /**
     * Keeps the first two children of the content column and removes the rest, so repeated calls
     * (onStart, then onSuccess) replace module views instead of stacking them. Each module gets
     * its own FrameLayout with a 10 dp top margin; a module with a callback fills that frame
     * itself, and any other returns a view that is added to it.
     */
    private void createViewByResult(List<QMTTModule> modules) {
        if (mContentLayout.getChildCount() > 2) {
            mContentLayout.removeViews(2, mContentLayout.getChildCount() - 2);
        }
        for (int i = 0; i < modules.size(); i++) {
            QMTTModule module = modules.get(i);
            FrameLayout frameLayout = new FrameLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = HelpTools.dip2px(getActivity(), 10);
            frameLayout.setLayoutParams(params);
            mContentLayout.addView(frameLayout);
            if (module.hasCallback()) {
                module.createRootLayoutByCallback(getActivity(), frameLayout, mHead);
            } else {
                View view = module.createRootLayoutByType(getActivity(), mHead);
                frameLayout.addView(view);
            }
        }
    }


    /**
     * 判断轮播图缓存是否存在
     */
    private boolean hasBannerCache() {
        // True only when the cache query returns a non-null, non-empty list.
        return mDatabaseManager.getBannerCacheList() != null && mDatabaseManager.getBannerCacheList().size() > 0;
    }

    private boolean hasStoreListCache() {
        return mDatabaseManager.getStoreCacheList(0) != null && mDatabaseManager.getStoreCacheList(0).size() > 0;
    }

    /**
     * Tile i is bound to child i of the playlist row, and children that are not BottomTabView are
     * skipped. Remote images get the "_small.png" suffix appended. The playlist itself is stored
     * as the tile's tag for StoreListListener.
     */
    private void initStoreList() {
        for (int i = 0; i < mStoreList.size(); i++) {
            View view = mStoreListLayout.getChildAt(i);
            if (view instanceof BottomTabView) {
                final BottomTabView btv = (BottomTabView) view;
                if (mStoreList.get(i).getPlaylistImg() != null) {
                    btv.setBottomImageUrl(mStoreList.get(i).getPlaylistImg() + "_small.png");
                } else {
                    btv.setBottomImageResource(storeListImage[i]);
                }
                btv.setBottomText(mStoreList.get(i).getPlaylistName());
                btv.setTag(mStoreList.get(i));
                // The last entry is special: it gets the hot mark and opens the UGC screen instead
                // of a playlist.
                if (i == mStoreList.size() - 1) {
                    btv.getMarkView().setImageResource(R.drawable.icon_storelist_hot);
                    btv.getMarkView().setVisibility(View.VISIBLE);
                    btv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().startActivity(new Intent(getActivity(), UGCMainActivity.class));
                            HelpTools.mobclickAgent(getActivity(), "playlist", btv.getBottomText());
                        }
                    });
                } else {
                    btv.setOnClickListener(new StoreListListener());
                }
            }
        }
    }

    /**
     * Reads the QMTTSuggestList stored as the tile's tag by initStoreList and opens its playlist
     * screen, then logs the tile text.
     */
    private class StoreListListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof BottomTabView) {
                BottomTabView view = (BottomTabView) v;
                QMTTSuggestList storeList = (QMTTSuggestList) view.getTag();
                MusicUtils.toMusicListActivity(getActivity(), storeList.getPlaylistId(), storeList.getPlaylistName(),
                        storeList.getPlaylistImg(), storeList.getDescription());
                HelpTools.mobclickAgent(getActivity(), "playlist", view.getBottomText());
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the head animation and list contents catch up with playback
        // changes made on other screens.
        refreshDisplayState();
    }

    @Override
    public void onShadowShown(int flag) {
        // Only the custom-scroll flag is handled. The offset mixes dp-converted values with the
        // live content height and a raw pixel term, and the listener is cleared afterwards, so the
        // scroll happens once.
        if (flag == Constant.SHADOW_NEED_SCROLL_CUSTOM) {
            int scrollY = HelpTools.dip2px(getActivity(), 584.5f) + mContentLayout.getHeight()
                    - 495 + HelpTools.dip2px(getActivity(), 10f);
            getView().findViewById(R.id.store_content_scroll).scrollTo(0, scrollY);
            ShadowActivity.setShadowListener(null);
        }
    }

    /**
     * Public so outside callers can resync the head's playing animation and the lists after
     * playback changes.
     */
    public void refreshDisplayState() {

        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
        refreshListView(mContentLayout);
    }

    /**
     * Walks the view tree depth first and calls notifyDataSetChanged on every ListView whose
     * adapter is a BaseAdapter. A ListView's own children are not searched further.
     */
    private void refreshListView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ListView) {
                ListView listView = (ListView) childView;
                if (listView.getAdapter() instanceof BaseAdapter) {
                    BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            } else if (childView instanceof ViewGroup) {
                refreshListView((ViewGroup) childView);
            }
        }
    }

}
