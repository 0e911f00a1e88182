/*
 * Shows one user's collected songs, albums and voice recordings as three swipeable pages, with
 * count tabs and a sliding underline above them. onCreate reads the user from the intent and
 * builds every page and adapter through findView. It then starts three independent HTTP requests.
 * Each success callback appends to its own shared list, notifies that list's adapter, rewrites the
 * tab count and toggles the page's empty view. A playback broadcast receiver registered through
 * AppManager keeps the header animation and the voices list in step with playback, and onDestroy
 * removes it along with the song adapter's own receiver.
 */
package com.fendevel.qmtt.module.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.AlbumSearchResultAdapter;
import com.fendevel.qmtt.adapter.FavoriteVoicesAdapter;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.AlbumEntity;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.album.AlbumDetailsActivity;
import com.fendevel.qmtt.module.record.RecordDisplayActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-》我的收藏
 */
public class UserCollectionActivity extends BaseActivity {
    /**
     * Title bar: its right icon opens the playing screen, and its display animation is started or
     * stopped to mirror playback.
     */
    private HeadView userMyCollectionHead; // 标题
    /**
     * Holds the three tab TextViews; child index must equal page index because onPageSelected
     * selects getChildAt with the pager's current item.
     */
    private LinearLayout userMyCollectionLayout; // 标题TAB的布局
    private TextView userMyCollectionSongs; // 标题TAB
    private TextView userMyCollectionAlbums; // 标题TAB
    private TextView userMyCollectionVoices; // 标题TAB
    /**
     * Underline under the tabs; it is moved by changing leftMargin on lineParams and requesting a
     * layout.
     */
    private View userMyCollectionLine; // TAB下的横线
    private ViewPager userMyCollectionPager;

    // 歌曲
    private ListView userCollectionSongsList; // 歌曲列表
    /**
     * Each empty layout is shown by its request callback when the matching list is still empty
     * after the response.
     */
    private View userCollectionSongsEmptyLayout;
    // 专辑
    private ListView userCollectionAlbumsList; // 专辑列表
    private View userCollectionAlbumsEmptyLayout;
    // 录音
    private ListView userCollectionVoicesList; // 录音列表
    private View userCollectionVoicesEmptyLayout;

    /**
     * Read from the "intent_user" extra; it must be non-null because findView and all three
     * requests dereference it.
     */
    private QMTTUser mUser; // 查看收藏的用户
    /**
     * The underline's own layout params object, so setting leftMargin here and calling
     * requestLayout moves the line without setLayoutParams.
     */
    private RelativeLayout.LayoutParams lineParams;
    private int screenWidth; // 屏幕宽度
    /**
     * Each list is final and changed in place because the adapters and the play calls hold these
     * same list objects.
     */
    private final List<QMTTSong> collectSongs = new ArrayList<QMTTSong>(); // 歌曲列表
    private NewSongsListAdapter songAdapter; // 歌曲适配器
    private final ArrayList<Album> collectAlbums = new ArrayList<Album>(); // 专辑列表
    private AlbumSearchResultAdapter albumAdapter; // 专辑适配器
    /**
     * Besides feeding voicesAdapter, this list is handed to the record service as its playlist
     * when a recording is clicked.
     */
    private final List<QMTTSong> collectVoices = new ArrayList<QMTTSong>(); // 录音列表
    private FavoriteVoicesAdapter voicesAdapter; // 录音适配器
    /**
     * Registered in onCreate and removed in onDestroy through AppManager.
     */
    private final PlayBroadcastReceiver playReceiver = new PlayBroadcastReceiver(); // 播放改变的广播接收器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, which looks up views from it.
        setContentView(R.layout.activity_personal_my_collection);
        mUser = getIntent().getParcelableExtra("intent_user");
        // Screen width drives the underline width and its scroll offset.
        screenWidth = HelpTools.getPhoneWidthAndHeight(this)[0];
        findView();
        // Shows zero counts on all tabs until each response arrives.
        refreshText();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fendevel.music.broadcast");
        // The filter holds this single action only.
        AppManager.getInstance().addBroadcastReceiver(UserCollectionActivity.this, playReceiver, filter);
        // The three requests run independently and may finish in any order; each callback touches
        // only its own list, adapter and tab.
        getUserFavouriteAlbum();
        getUserFavouriteRecord();
        getUserFavouriteSong();
    }

    private void findView() {
        userMyCollectionHead = (HeadView) findViewById(R.id.personal_my_collection_head);
        // The title is the nickname followed by a fixed suffix string.
        userMyCollectionHead.setTitleText(mUser.getNickname() + "的收藏");
        userMyCollectionHead.setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至播放
                MusicUtils.toPlayingActivity(UserCollectionActivity.this, userMyCollectionHead);
            }
        });
        userMyCollectionPager = (ViewPager) findViewById(R.id.personal_my_collection_pager);
        // The listener is attached before userMyCollectionLayout and lineParams are assigned, but
        // the pager has no adapter until the end of this method, so they are set by the time pages
        // exist.
        userMyCollectionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Offset is one third of the width per page plus the partial scroll; with width
                // 1080, position 1 and offset 0.5, 360 + 180 gives 540. The first term uses
                // integer division, so width 1000 at position 2 gives 666.
                lineParams.leftMargin = (int) (screenWidth * position / 3 + screenWidth * positionOffset / 3.0F);
                userMyCollectionLine.requestLayout();
            }

            @Override
            public void onPageSelected(int position) {
                if (userMyCollectionPager != null) {
                    // Uses the pager's current item rather than the callback argument, then clears
                    // every tab before selecting that one.
                    int position2 = userMyCollectionPager.getCurrentItem();
                    // 首先把下标都设为未选中状态
                    for (int i = 0; i < userMyCollectionLayout.getChildCount(); i++)
                        userMyCollectionLayout.getChildAt(i).setSelected(false);
                    // 设置对应下标的TAB为选中
                    userMyCollectionLayout.getChildAt(position2).setSelected(true);
                }
            }

            // Scroll state is not used.
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        userMyCollectionLayout = (LinearLayout) findViewById(R.id.personal_my_collection_layout);
        userMyCollectionSongs = (TextView) findViewById(R.id.personal_my_collection_songs);
        userMyCollectionSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab indexes 0, 1 and 2 match the page order built below; the null check only
                // guards the listener.
                if (userMyCollectionPager != null)
                    userMyCollectionPager.setCurrentItem(0, true);
            }
        });
        userMyCollectionAlbums = (TextView) findViewById(R.id.personal_my_collection_albums);
        userMyCollectionAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMyCollectionPager != null)
                    userMyCollectionPager.setCurrentItem(1, true);
            }
        });
        userMyCollectionVoices = (TextView) findViewById(R.id.personal_my_collection_voices);
        userMyCollectionVoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMyCollectionPager != null)
                    userMyCollectionPager.setCurrentItem(2, true);
            }
        });
        View view1 = initSongsView();
        View view2 = initAlbumsView();
        View view3 = initVoicesView();
        // Array order fixes the page indexes: songs 0, albums 1, voices 2, matching the tab click
        // targets.
        View[] pageViews = {view1, view2, view3};
        userMyCollectionLine = findViewById(R.id.personal_my_collection_line);
        lineParams = (RelativeLayout.LayoutParams) userMyCollectionLine.getLayoutParams();
        // Underline is one page's share of the screen, e.g. 1080 / 3 = 360.
        lineParams.width = screenWidth / pageViews.length;
        // The adapter serves these three fixed views rather than creating pages on demand.
        FavouriteAdapter adapter = new FavouriteAdapter(pageViews);
        userMyCollectionPager.setAdapter(adapter);
    }

    // 刷新标题
    private void refreshText() {
        // Each tab string resource must contain a format specifier that accepts the integer count.
        userMyCollectionSongs.setText(String.format(getResources().getString(R.string.search_result_songs_tab_text), collectSongs
                .size()));
        userMyCollectionAlbums.setText(String.format(getResources().getString(R.string.search_result_albums_tab_text),
                collectAlbums.size()));
        userMyCollectionVoices.setText(String.format(getResources().getString(R.string.search_result_voices_tab_text),
                collectVoices.size()));
    }

    /**
     * 初始化歌曲界面
     */
    private View initSongsView() {
        // Inflated without a parent; the ViewPager attaches it later in instantiateItem.
        View view = LayoutInflater.from(this).inflate(R.layout.view_personal_collection_songs, null);
        // The layout's own tab row is hidden because the activity's tab strip replaces it.
        view.findViewById(R.id.personal_collection_songs_tab).setVisibility(View.GONE);
        userCollectionSongsList = (ListView) view.findViewById(R.id.personal_collection_songs_list);
        userCollectionSongsList.setSelector(R.drawable.selector_white_bg);
        userCollectionSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full collected list is passed with the clicked song, so the play queue
                // becomes this collection.
                QMTTSong song = (QMTTSong) parent.getItemAtPosition(position);
                MusicUtils.playSong(UserCollectionActivity.this, collectSongs, song);
            }
        });
        // 初始化适配器
        songAdapter = new NewSongsListAdapter(this, collectSongs, Constant.ADAPTER_TYPE_FOLDER_DETAILS);
        userCollectionSongsList.setAdapter(songAdapter);
        // Paired with unregisterBroadcastReceiver in onDestroy.
        songAdapter.registerBroadcastReceiver();
        songAdapter.setOnAccessIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the clicked icon's tag being a QMTTSong; any other tag would throw a
                // ClassCastException here.
                QMTTSong song = (QMTTSong) v.getTag();
                createAndShowDialog(song);
            }
        });
        userCollectionSongsEmptyLayout = view.findViewById(R.id.personal_collection_songs_empty_layout);
        return view;
    }

    /**
     * 初始化专辑界面
     */
    private View initAlbumsView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_personal_collection_albums, null);
        view.findViewById(R.id.personal_collection_albums_tab).setVisibility(View.GONE);
        userCollectionAlbumsList = (ListView) view.findViewById(R.id.personal_collection_albums_list);
        userCollectionAlbumsList.setSelector(R.drawable.selector_white_bg);
        userCollectionAlbumsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked Album is passed under "album_details" to the details screen.
                Album album = (Album) parent.getItemAtPosition(position);
                Intent intent = new Intent(UserCollectionActivity.this, AlbumDetailsActivity.class);
                intent.putExtra("album_details", album);
                startActivity(intent);
            }
        });
        // 初始化适配器
        albumAdapter = new AlbumSearchResultAdapter(this, collectAlbums);
        albumAdapter.setBgWhite(true);
        userCollectionAlbumsList.setAdapter(albumAdapter);
        userCollectionAlbumsEmptyLayout = view.findViewById(R.id.personal_collection_albums_empty_layout);
        return view;
    }

    /**
     * 初始化录音界面
     */
    private View initVoicesView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_personal_collection_voices, null);
        view.findViewById(R.id.personal_collection_voices_tab).setVisibility(View.GONE);
        userCollectionVoicesList = (ListView) view.findViewById(R.id.personal_collection_voices_list);
        // The voices list uses a different selector and no dividers, unlike the other two pages.
        userCollectionVoicesList.setSelector(R.drawable.selector_listview_item_bg);
        userCollectionVoicesList.setDivider(null);
        userCollectionVoicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header animation starts at once, since playback begins in this handler.
                userMyCollectionHead.startDisplayAnimation();
                QMTTSong record = (QMTTSong) parent.getItemAtPosition(position);
                // 设置录音播放列表为当前列表，并开始播放
                QMTTApplication.mRecordServiceManager.refreshMusicList(collectVoices);
                // Plays by the record's id after the record service's list has been replaced with
                // collectVoices, then opens the display screen with that same record.
                QMTTApplication.mRecordServiceManager.playById(record.getSongId());
                Intent intent = new Intent(UserCollectionActivity.this, RecordDisplayActivity.class);
                intent.putExtra("intent_record", record);
                startActivity(intent);
            }
        });
        // 初始化适配器
        voicesAdapter = new FavoriteVoicesAdapter(this, collectVoices);
        // The adapter receives the same header instance the activity animates.
        voicesAdapter.setHead(userMyCollectionHead);
        userCollectionVoicesList.setAdapter(voicesAdapter);
        userCollectionVoicesEmptyLayout = view.findViewById(R.id.personal_collection_voices_empty_layout);
        return view;
    }

    // 菜单栏
    private void createAndShowDialog(QMTTSong song) {
        // Builds a bottom-anchored menu for one song: the first item plays it within the
        // collection, the second opens a share menu.
        final QMTTMenu mSongMenu = new QMTTMenu(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        mSongMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSongMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        // The song is stored on the menu and read back from it in the click handlers.
        mSongMenu.setSong(song);
        Window window = mSongMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mSongMenu.setFirstMenuItemInfo(R.string.new_songs_menu_next, R.drawable.menu_play);
        mSongMenu.setSecondMenuItemInfo(R.string.new_songs_menu_share, R.drawable.new_songs_menu_share);
        mSongMenu.setThirdMenuItemInfo(R.string.delete, R.drawable.menu_delete);
        mSongMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QMTTSong s = mSongMenu.getSong();
                // Plays against collectSongs so the queue matches the visible list, then closes
                // the menu.
                MusicUtils.playSong(UserCollectionActivity.this, collectSongs, s);
                mSongMenu.dismiss();
            }
        });
        mSongMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share menu opens on top while the song menu stays shown.
                QMTTShareMenu mShareMenu = new QMTTShareMenu(UserCollectionActivity.this, 1, mSongMenu.getSong());
                mShareMenu.showDialog();
            }
        });
        mSongMenu.setMenuEnabled(true, true, false, false);
        mSongMenu.show();
        // Padding and width are applied after show(); the width is set to the screen width so the
        // menu spans the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = HelpTools.getPhoneWidthAndHeight(this)[0];
        window.setAttributes(lp);
    }

    /**
     * 获取用户收藏的歌曲
     */
    private void getUserFavouriteSong() {
        // Songs and recordings use the same request; the second argument is 1 here and 2 in
        // getUserFavouriteRecord.
        HttpUtils.getFavoriteSong(mUser.getUserId(), 1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultData<QMTTPageSong> data = GSonHelper.json2SongEntity(content, -1, "收藏");
                // A state of 1 counts as success, and the data and its song list must both be
                // non-null before anything is appended.
                if (data.getState() == 1 && data.getData() != null && data.getData().getSongList() != null) {
                    // Appends rather than replaces; onCreate calls this only once, so the list
                    // starts empty.
                    collectSongs.addAll(data.getData().getSongList());
                    songAdapter.notifyDataSetChanged();
                }
                // The count is rewritten even when the state check fails, so the tab then shows
                // the existing size.
                userMyCollectionSongs.setText(String.format(getResources().getString(R.string.search_result_songs_tab_text),
                        collectSongs.size()));
                // The empty view is shown for both an empty result and a failed state. Only
                // onSuccess is overridden, so on an HTTP failure the tab keeps its zero count and
                // the empty view keeps its layout's initial visibility.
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
    private void getUserFavouriteAlbum() {
        HttpUtils.getFavoriteAlbum(mUser.getUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Gson gson = new Gson();
                // TypeToken keeps the generic ResultData<AlbumEntity> type, which a plain class
                // argument would lose.
                ResultData<AlbumEntity> data = gson.fromJson(content, new TypeToken<ResultData<AlbumEntity>>() {
                }.getType());
                // The same success rule as the song request applies to the album list.
                if (data.getState() == 1 && data.getData() != null && data.getData().getAlbumList() != null) {
                    collectAlbums.addAll(data.getData().getAlbumList());
                    albumAdapter.notifyDataSetChanged();
                }
                userMyCollectionAlbums.setText(String.format(getResources().getString(R.string.search_result_albums_tab_text),
                        collectAlbums.size()));
                if (collectAlbums.size() == 0) {
                    userCollectionAlbumsEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    userCollectionAlbumsEmptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取用户收藏的录音
     */
    private void getUserFavouriteRecord() {
        HttpUtils.getFavoriteSong(mUser.getUserId(), 2, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The same helper as the song request, given a different label.
                ResultData<QMTTPageSong> data = GSonHelper.json2SongEntity(content, -1, "录音");
                if (data.getState() == 1 && data.getData() != null && data.getData().getSongList() != null) {
                    collectVoices.addAll(data.getData().getSongList());
                    voicesAdapter.notifyDataSetChanged();
                }
                userMyCollectionVoices.setText(String.format(getResources().getString(R.string.search_result_voices_tab_text),
                        collectVoices.size()));
                // Shown whenever no recordings were added, including after a failed state.
                if (collectVoices.size() == 0) {
                    userCollectionVoicesEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    userCollectionVoicesEmptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the header animation with playback each time the screen returns to the
        // foreground.
        if (MusicUtils.isPlaying()) {
            userMyCollectionHead.startDisplayAnimation();
        } else {
            userMyCollectionHead.stopDisplayAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initSongsView.
        if (songAdapter != null) {
            songAdapter.unregisterBroadcastReceiver();
        }
        // Matches the registration made in onCreate.
        AppManager.getInstance().removeBroadcastReceiver(UserCollectionActivity.this, playReceiver);
    }

    /**
     * Pages are the three fixed views, and each view is its own key object.
     */
    class FavouriteAdapter extends PagerAdapter {

        private final View[] mViewPages;

        public FavouriteAdapter(View[] views) {
            // Keeps the array as given; the views are inflated once and reused.
            mViewPages = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mViewPages[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mViewPages[position], 0);
            // Returning the view itself lets isViewFromObject match it by identity.
            return mViewPages[position];
        }

        @Override
        public int getCount() {
            return mViewPages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view, so identity comparison is
            // enough.
            return view == object;
        }
    }

    /**
     * 音频播放改变的广播接收器
     */
    private class PlayBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The animation is updated on every received intent, before the action is checked.
            if (MusicUtils.isPlaying()) {
                userMyCollectionHead.startDisplayAnimation();
            } else {
                userMyCollectionHead.stopDisplayAnimation();
            }
            // Compared against the single action in the registered filter.
            if (intent.getAction().equals("com.fendevel.music.broadcast")) {
                // Redraws the voice rows after a playback change.
                voicesAdapter.notifyDataSetChanged();
            }
        }
    }

}
