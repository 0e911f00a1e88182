/*
 * Shows one user's favourite songs and favourite albums as two pages of a ViewPager, with count
 * tabs above it and an underline that follows the swipe. onCreate reads the user from the intent
 * and builds every view in findView. It then asks for the first page of each list with id 0. Later
 * pages are asked for when a list comes to rest on its last row, passing the favorite id of the
 * last loaded item. Each response appends to collectSongs or collectAlbums, which the list
 * adapters were built on, and refreshes the tab count and empty layout. Playback callbacks from
 * the base activity start or stop the header animation.
 */
package com.fendevel.qmtt.main.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.AlbumSearchResultAdapter;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTAlbumEntity;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.library.QTAlbumSongsActivity;
import com.fendevel.qmtt.main.dialog.QTBottomMenu;
import com.fendevel.qmtt.main.dialog.QTShareMenu;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class QTUserCollectionActivity extends QTBaseActivity {

    private QTUser mUser;
    private QTHeadView userMyCollectionHead;
    private ViewPager userMyCollectionPager;
    private LinearLayout userMyCollectionLayout;
    private TextView userMyCollectionSongs;
    private TextView userMyCollectionAlbums;
    private View userMyCollectionLine;
    /**
     * Width in pixels taken from the first slot of the screen size array; the underline's width
     * and its offset while swiping are both derived from it.
     */
    private int screenWidth;

    /**
     * Layout params of the underline, kept so onPageScrolled can change leftMargin in place and
     * then request a new layout.
     */
    private RelativeLayout.LayoutParams lineParams;

    private ListView userCollectionSongsList;
    private NewSongsListAdapter songAdapter;
    /**
     * Loaded favourite songs in server order; handed to songAdapter and used as the play queue,
     * and only appended to after a successful response.
     */
    private final ArrayList<QTSong> collectSongs = new ArrayList<>();
    private int mSongLastVisibleItem;// 最后显示的item，通过滚动判断获得
    /**
     * Cleared once the loaded count reaches the server's total count, after which reaching the
     * bottom of the list no longer requests more.
     */
    private boolean mSongHasMore = true; // 是否还有历史数据
    private View userCollectionSongsEmptyLayout;

    private ListView userCollectionAlbumsList;
    private AlbumSearchResultAdapter albumAdapter;
    /**
     * Loaded favourite albums; handed to albumAdapter and only appended to in
     * getUserFavouriteAlbum.
     */
    private final ArrayList<QTAlbum> collectAlbums = new ArrayList<>();
    private int mAlbumLastVisibleItem;// 最后显示的item，通过滚动判断获得
    private boolean mAlbumHasMore = true; // 是否还有历史数据
    private View userCollectionAlbumsEmptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_my_collection);

        // The user must be in the intent, since findView and both requests call methods on mUser.
        mUser = getIntent().getParcelableExtra("intent_user");

        int[] screenPixels = HelpTools.getPhoneWidthAndHeight(this);
        screenWidth = screenPixels[0];

        // findView must come first: refreshText writes into the tab views, and the response
        // callbacks use the adapters and empty layouts it creates. refreshText here shows a count
        // of 0, because both lists are still empty.
        findView();
        refreshText();
        // Id 0 asks for the first page; later calls pass the favorite id of the last loaded item.
        getUserFavouriteAlbum(0);
        getUserFavouriteSong(0);
    }

    /**
     * 初始化控件
     */
    private void findView() {
        userMyCollectionHead = (QTHeadView) findViewById(R.id.personal_my_collection_head);
        userMyCollectionHead.setTitleText(mUser.getNickname() + "的收藏");
        userMyCollectionHead.setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.toMediaActivity(QTUserCollectionActivity.this, userMyCollectionHead);
            }
        });
        userMyCollectionPager = (ViewPager) findViewById(R.id.personal_my_collection_pager);
        userMyCollectionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Offset is half the screen per page plus half the screen times the swipe
                // fraction. With screenWidth 1080, page 0 at offset 0.5 gives 0 + 270 = 270, and
                // page 1 at rest gives 540, one tab width across. lineParams is assigned later in
                // findView, before any swipe can happen.
                lineParams.leftMargin = (int) (((screenWidth * arg0) / 2) + ((screenWidth * arg1) / 2));
                userMyCollectionLine.requestLayout();
            }

            @Override
            public void onPageSelected(int arg0) {
                // Marks only the current tab as selected. This relies on the tab layout's children
                // being in the same order as the pager pages.
                if (userMyCollectionPager != null) {
                    int currentIndex = userMyCollectionPager.getCurrentItem();
                    for (int i = 0; i < userMyCollectionLayout.getChildCount(); i++) {
                        userMyCollectionLayout.getChildAt(i).setSelected(false);
                    }
                    userMyCollectionLayout.getChildAt(currentIndex).setSelected(true);
                }
            }
        });
        userMyCollectionLayout = (LinearLayout) findViewById(R.id.personal_my_collection_layout);
        userMyCollectionSongs = (TextView) findViewById(R.id.personal_my_collection_songs);
        userMyCollectionSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMyCollectionPager != null) {
                    // Smooth scrolling makes onPageScrolled run through the move, so the underline
                    // slides instead of jumping.
                    userMyCollectionPager.setCurrentItem(0, true);
                }
            }
        });
        userMyCollectionAlbums = (TextView) findViewById(R.id.personal_my_collection_albums);
        userMyCollectionAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMyCollectionPager != null) {
                    userMyCollectionPager.setCurrentItem(1, true);
                }
            }
        });
        // The order of this array sets the page order: songs at 0 and albums at 1, which matches
        // the indexes used by the tab clicks.
        View[] views = new View[]{initSongsView(), initAlbumsView()};
        userMyCollectionLine = findViewById(R.id.personal_my_collection_line);
        lineParams = (RelativeLayout.LayoutParams) userMyCollectionLine.getLayoutParams();
        // One tab width, e.g. 1080 / 2 = 540 pixels for the two pages.
        lineParams.width = screenWidth / views.length;
        FavouriteAdapter adapter = new FavouriteAdapter(views);
        userMyCollectionPager.setAdapter(adapter);
    }

    /**
     * Writes the current sizes of both lists into the tab label format strings; the response
     * callbacks repeat the same formatting after each load.
     */
    private void refreshText() {
        userMyCollectionSongs.setText(String.format(getResources().getString(R.string.search_result_songs_tab_text),
                String.valueOf(collectSongs.size())));
        userMyCollectionAlbums.setText(String.format(getResources().getString(R.string.search_result_albums_tab_text),
                String.valueOf(collectAlbums.size())));
    }

    /**
     * 初始化歌曲列表
     */
    private View initSongsView() {
        // Inflated with no parent because FavouriteAdapter adds the view to the pager itself. The
        // page's own tab strip is hidden because this screen shows its own tabs.
        View view = LayoutInflater.from(this).inflate(R.layout.view_personal_collection_songs, null);
        view.findViewById(R.id.personal_collection_songs_tab).setVisibility(View.GONE);

        userCollectionSongsList = (ListView) view.findViewById(R.id.personal_collection_songs_list);
        userCollectionSongsList.setSelector(R.drawable.selector_white_bg);
        userCollectionSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QTSong song = (QTSong) parent.getItemAtPosition(position);
                // The whole loaded collectSongs list is passed along with the tapped song, and the
                // rows are redrawn afterwards.
                MusicUtils.playSong(QTUserCollectionActivity.this, collectSongs, song);
                songAdapter.notifyDataSetChanged();
            }
        });
        userCollectionSongsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads more only when the list stops on its last row. With 20 rows, first visible
                // 12 and 8 visible, onScroll stored 12 + 8 - 1 = 19, which equals 20 - 1, so a
                // request goes out. Each such stop sends another request while mSongHasMore is
                // true.
                if (mSongLastVisibleItem == songAdapter.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
                    // 如果滚动到最后一行
                    if (mSongHasMore && collectSongs.size() > 0) {
                        // 如果有更多，请求刷新
                        getUserFavouriteSong(collectSongs.get(collectSongs.size() - 1).getFavoriteId());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 最后显示的item的位置，通过滚动判断获得
                mSongLastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        // Created after the listeners are set; the listeners only read songAdapter when an event
        // arrives.
        songAdapter = new NewSongsListAdapter(this, collectSongs);
        userCollectionSongsList.setAdapter(songAdapter);

        // Shown or hidden by getUserFavouriteSong, depending on whether any song has loaded.
        userCollectionSongsEmptyLayout = view.findViewById(R.id.personal_collection_songs_empty_layout);

        return view;
    }

    /**
     * 初始化歌单列表
     */
    private View initAlbumsView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_personal_collection_albums, null);
        view.findViewById(R.id.personal_collection_albums_tab).setVisibility(View.GONE);

        userCollectionAlbumsList = (ListView) view.findViewById(R.id.personal_collection_albums_list);
        userCollectionAlbumsList.setSelector(R.drawable.selector_white_bg);
        userCollectionAlbumsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the album's song list, passing the tapped album under the "intent_album"
                // key.
                QTAlbum album = (QTAlbum) parent.getItemAtPosition(position);
                Intent intent = new Intent(QTUserCollectionActivity.this, QTAlbumSongsActivity.class);
                intent.putExtra("intent_album", album);
                startActivity(intent);
            }
        });
        userCollectionAlbumsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Same last-row-at-rest paging rule as the song list, keyed on the last loaded
                // album's favorite id.
                if (mAlbumLastVisibleItem == albumAdapter.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
                    // 如果滚动到最后一行
                    if (mAlbumHasMore && collectAlbums.size() > 0) {
                        // 如果有更多，请求刷新
                        getUserFavouriteAlbum(collectAlbums.get(collectAlbums.size() - 1).getFavoriteId());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 最后显示的item的位置，通过滚动判断获得
                mAlbumLastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        albumAdapter = new AlbumSearchResultAdapter(this, collectAlbums);
        albumAdapter.setBgWhite(true);
        userCollectionAlbumsList.setAdapter(albumAdapter);

        userCollectionAlbumsEmptyLayout = view.findViewById(R.id.personal_collection_albums_empty_layout);

        return view;
    }

    /**
     * 创建并显示Dialog
     */
    private void createAndShowDialog(QTSong song) {
        // Builds a bottom sheet for one song. The first item plays it from collectSongs and closes
        // the sheet; the second opens a share menu for it.
        final QTBottomMenu mSongMenu = new QTBottomMenu(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        mSongMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSongMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        mSongMenu.setSong(song);
        Window window = mSongMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mSongMenu.setFirstMenuItemInfo(R.string.new_songs_menu_next, R.drawable.menu_play);
        mSongMenu.setSecondMenuItemInfo(R.string.new_songs_menu_share, R.drawable.new_songs_menu_share);
        mSongMenu.setThirdMenuItemInfo(R.string.delete, R.drawable.menu_delete);
        mSongMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTSong s = mSongMenu.getSong();
                MusicUtils.playSong(QTUserCollectionActivity.this, collectSongs, s);
                mSongMenu.dismiss();
            }
        });
        mSongMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTShareMenu mShareMenu = new QTShareMenu(QTUserCollectionActivity.this);
                mShareMenu.setData(mSongMenu.getSong());
                mShareMenu.showDialog();
            }
        });
        mSongMenu.setMenuEnabled(true, true, false, false);
        mSongMenu.show();
        // Padding and width are set after show(), and the width is the full screen width, so the
        // sheet spans the screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = HelpTools.getPhoneWidthAndHeight(this)[0];
        window.setAttributes(lp);
    }

    /**
     * 获取用户收藏的歌曲
     */
    private void getUserFavouriteSong(int maxId) {
        // maxId 0 asks for the first page. A later maxId is the favorite id of the last song
        // already held, so the server continues after it.
        QTHttpUtils.getFavoriteSong(mUser.getUserLongId(), maxId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTSong>> result = GSonHelper.json2SongEntity(response, -1L, "收藏");
                // A state of 1 with data is the only case that appends. Any other response still
                // refreshes the tab count and empty layout below; onError changes nothing.
                if (result.getState() == 1 && result.getData() != null) {
                    if (result.getData() != null) {
                        collectSongs.addAll(result.getData());
                        songAdapter.notifyDataSetChanged();
                        // 如果记载完本地的数据大于或等用最大数量，说明没有更多了
                        if (collectSongs.size() >= result.getTotalCount()) {
                            mSongHasMore = false;
                        }
                    }
                }
                userMyCollectionSongs.setText(String.format(getResources().getString(R.string.search_result_songs_tab_text),
                        String.valueOf(collectSongs.size())));

                // The empty layout shows whenever nothing has loaded, including after a first
                // response whose state is not 1.
                if (collectSongs.size() == 0) {
                    userCollectionSongsEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    userCollectionSongsEmptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取用户收藏的专辑
     */
    private void getUserFavouriteAlbum(int maxId) {
        QTHttpUtils.getFavoriteAlbum(mUser.getUserLongId(), maxId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic type QTResultData<QTAlbumEntity> for Gson. The
                // null check below covers an empty body, for which Gson returns null.
                QTResultData<QTAlbumEntity> result = gson.fromJson(response, new TypeToken<QTResultData<QTAlbumEntity>>
                        () {
                }.getType());
                if (result != null && result.getState() == 1) {
                    // Albums come wrapped in QTAlbumEntity, so both the entity and its list must
                    // be present before anything is appended.
                    if (result.getData() != null && result.getData().getAlbumList() != null) {
                        collectAlbums.addAll(result.getData().getAlbumList());
                        albumAdapter.notifyDataSetChanged();
                        // 如果记载完本地的数据大于或等用最大数量，说明没有更多了
                        if (collectAlbums.size() >= result.getTotalCount()) {
                            mAlbumHasMore = false;
                        }
                    }
                }
                userMyCollectionAlbums.setText(String.format(getResources().getString(R.string.search_result_albums_tab_text),
                        String.valueOf(collectAlbums.size())));

                if (collectAlbums.size() == 0) {
                    userCollectionAlbumsEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    userCollectionAlbumsEmptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the header animation in line with the current playback state when the screen
        // returns, since playback callbacks may have been missed while it was hidden.
        if (MusicUtils.isPlaying()) {
            userMyCollectionHead.startDisplayAnimation();
        } else {
            userMyCollectionHead.stopDisplayAnimation();
        }
    }

    @Override
    protected void onMusicPause(QTSong mSong) {
        // Playback callbacks from the base activity: pause and no song stop the header animation,
        // while prepare and play start it.
        super.onMusicPause(mSong);
        userMyCollectionHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong mSong) {
        super.onMusicPrepare(mSong);
        userMyCollectionHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong mSong) {
        super.onMusicPlay(mSong);
        userMyCollectionHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        userMyCollectionHead.stopDisplayAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to UMShareAPI, so a share started from this
        // screen's menus can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves a fixed array of page views built once in findView. instantiateItem adds the existing
     * view instead of inflating a new one, and destroyItem only detaches it, so each list keeps
     * its adapter and its scroll state.
     */
    private class FavouriteAdapter extends PagerAdapter {
        private final View[] mViewPages; //装载ViewPager每一页需要显示的View

        public FavouriteAdapter(View[] viewPages) {
            mViewPages = viewPages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mViewPages and is added back when the page is
            // needed again.
            container.removeView(mViewPages[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewPages[position], 0);
            return mViewPages[position];
        }

        @Override
        public int getCount() {
            return mViewPages.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return (arg0 == arg1);
        }
    }

}
