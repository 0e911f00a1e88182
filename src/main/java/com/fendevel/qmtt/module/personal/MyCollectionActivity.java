/*
 * Shows the user's favourites on three swipeable pages: songs (0), albums (1) and voice recordings
 * (2). Each page has play, batch and more actions, and a tab label that shows its count. onCreate
 * builds every view once through findView. Every onResume then reloads the three lists from
 * DBManager and calls refreshView, which creates the list adapters on the first pass and only
 * notifies them afterwards. The list fields are final and refilled in place, so the instances
 * handed to the adapters stay the ones that change. A broadcast receiver registered in onCreate
 * and removed in onDestroy keeps the header animation and the voices list in step with playback.
 */
package com.fendevel.qmtt.module.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.AddSongsActivity;
import com.fendevel.qmtt.activity.LocalBatchActivity;
import com.fendevel.qmtt.activity.RecordBatchActivity;
import com.fendevel.qmtt.adapter.AlbumSearchResultAdapter;
import com.fendevel.qmtt.adapter.FavoriteVoicesAdapter;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.module.album.AlbumBatchActivity;
import com.fendevel.qmtt.module.album.AlbumDetailsActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * <detail>
 * <p>
 * 显示我的所有收藏 包含专辑、单曲、录音
 * </p>
 */
public class MyCollectionActivity extends BaseActivity {

	// Head
	private HeadView mCollectionHead;
	// 指示线
	private RelativeLayout.LayoutParams mLineParams;
	/**
	 * Page order is fixed by the array built in findView: songs, albums, voices. The tab click
	 * handlers and the indicator arithmetic depend on that order.
	 */
	private ViewPager mCollectionPager;
	/**
	 * onPageSelected indexes this layout's children by page number, so its child order must match
	 * the page order.
	 */
	private LinearLayout mCollectionLayout;
	private TextView mCollectionSongs;
	private TextView mCollectionAlbums;
	private TextView mCollectionVoices;
	/**
	 * A bar one page-width wide, moved by changing its left margin in onPageScrolled.
	 */
	private View mCollectionLine;
	private int mScreenWidth;

	// 收藏的歌曲
	private final List<QMTTSong> mCollectSongs = new ArrayList<QMTTSong>();
	// 收藏的专辑
	private final ArrayList<Album> mCollectAlbums = new ArrayList<Album>();
	// 收藏的录音
	private final List<QMTTSong> mCollectVoices = new ArrayList<QMTTSong>();
	// 专辑适配器
	private AlbumSearchResultAdapter mAlbumAdapter;
	// 单曲适配器
	private NewSongsListAdapter mSongAdapter;
	// 录音适配器
	private FavoriteVoicesAdapter mVoicesAdapter;

	// Albums
	private View mAlbumsTab;
	/**
	 * Each page's empty layout is shown exactly when its list is empty. Its tab row is hidden in
	 * the same case, see refreshView.
	 */
	private View mCollectionAlbumsEmptyLayout;
	private ListView mCollectionAlbumsList;
	// Songs
	private View mSongsTab;
	private View mCollectionSongsEmptyLayout;
	private ListView mCollectionSongsList;
	// Voices
	private View mVoicesTab;
	private View mCollectionVoicesEmptyLayout;
	private ListView mCollectionVoicesList;

	// 播放控制广播
	private final PlayBroadcastReceiver mPlayReceiver = new PlayBroadcastReceiver();

	/**
	 * Only builds views and registers the receiver. The data is loaded in onResume, so the lists
	 * are still empty while findView runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_my_collection);

		mScreenWidth = HelpTools.getPhoneWidthAndHeight(this)[0];

		// Must run before the first onResume, because refreshView dereferences the list views and
		// tab views assigned here.
		findView();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fendevel.music.broadcast");
		// Registered through AppManager and removed the same way in onDestroy. On each broadcast
		// the receiver syncs the header animation and refreshes the voices list.
		AppManager.getInstance().addBroadcastReceiver(this, mPlayReceiver, intentFilter);
	}

	/**
	 * Wires the header, the pager, the three tab labels and the three pages, then attaches the
	 * pager adapter.
	 */
	private void findView() {
		// Head
		mCollectionHead = (HeadView) findViewById(R.id.personal_my_collection_head);
		mCollectionHead.setRightIconListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicUtils.toPlayingActivity(MyCollectionActivity.this, mCollectionHead);
			}
		});

		// ViewPager
		mCollectionPager = (ViewPager) findViewById(R.id.personal_my_collection_pager);
		// These callbacks read mLineParams and mCollectionLayout, which are assigned further down
		// in this method, so no page event may reach them before findView returns.
		mCollectionPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Margin is one third of the screen per full page plus the scrolled fraction of a
				// third. With a width of 1080, position 1 and offset 0.5: 1080*1/3 = 360, plus
				// 1080*0.5/3 = 180, gives a left margin of 540.
				mLineParams.leftMargin = (int) (mScreenWidth * position / 3 + mScreenWidth * positionOffset / 3.0f);
				mCollectionLine.requestLayout();
			}

			@Override
			public void onPageSelected(int position) {
				if (null != mCollectionPager) {
					// Clears the selected state on every tab label, then sets it on the one at the
					// current item, so exactly one label is selected.
					int selected = mCollectionPager.getCurrentItem();
					for (int i = 0; i < mCollectionLayout.getChildCount(); i++) {
						mCollectionLayout.getChildAt(i).setSelected(false);
					}
					mCollectionLayout.getChildAt(selected).setSelected(true);
				}
			}
		});

		// Layout
		mCollectionLayout = (LinearLayout) findViewById(R.id.personal_my_collection_layout);
		mCollectionSongs = (TextView) findViewById(R.id.personal_my_collection_songs);
		// Each label jumps to its fixed page index with a smooth scroll; songs is 0, albums 1,
		// voices 2.
		mCollectionSongs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mCollectionPager) {
					mCollectionPager.setCurrentItem(0, true);
				}
			}
		});
		mCollectionAlbums = (TextView) findViewById(R.id.personal_my_collection_albums);
		mCollectionAlbums.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mCollectionPager) {
					mCollectionPager.setCurrentItem(1, true);
				}
			}
		});
		mCollectionVoices = (TextView) findViewById(R.id.personal_my_collection_voices);
		mCollectionVoices.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mCollectionPager) {
					mCollectionPager.setCurrentItem(2, true);
				}
			}
		});

		// Page
		View[] views = new View[] { initSongsView(), initAlbumsView(), initVoicesView( )};
		mCollectionLine = findViewById(R.id.personal_my_collection_line);
		mLineParams = (RelativeLayout.LayoutParams) mCollectionLine.getLayoutParams();
		// The bar width equals one tab width. With three pages and a width of 1080 that is 360,
		// the same step onPageScrolled moves per page.
		mLineParams.width = mScreenWidth / views.length;

		// Adapter
		FavouriteAdapter adapter = new FavouriteAdapter(views);
		// Pages are ready before the adapter is set; the lists inside them get their own adapters
		// later, in refreshView.
		mCollectionPager.setAdapter(adapter);

	}

	/**
	 * 从数据库初始化收藏的数据
	 */
	private void initDataFromDB() {
		// 收藏专辑
		mCollectAlbums.clear();
		// Albums are read from the album cache filtered by the current user id.
		mCollectAlbums.addAll(DBManager.getInstance(this).getAlbumCacheList(HelpTools.getUserID(this)));
		// 收藏歌和录音
		mCollectSongs.clear();
		mCollectVoices.clear();
		// Songs and voices come from the single playlist whose type id DBManager reports as the
		// favourite type.
		int id = DBManager.getInstance(this).getFavouriteTypeId( );
		List<QMTTSong> favSongs = DBManager.getInstance(this).getSongsFromPlayListByType(id);
		// Splits that playlist by source. Songs whose source is SOURCE_USER go to voices, every
		// other source goes to songs. An empty playlist leaves both lists empty.
		for (QMTTSong song : favSongs) {
			if (song.getSource() == QMTTSong.SOURCE_USER) {
				mCollectVoices.add(song);
			} else {
				mCollectSongs.add(song);
			}
		}
	}

	/**
	 * Fills each tab label's format string with its list size. It must run after initDataFromDB,
	 * or the counts are stale.
	 */
	private void refreshText() {
		mCollectionSongs.setText(String.format(getResources().getString(R.string.search_result_songs_tab_text), mCollectSongs.size()));
		mCollectionAlbums.setText(String.format(getResources().getString(R.string.search_result_albums_tab_text), mCollectAlbums.size()));
		mCollectionVoices.setText(String.format(getResources().getString(R.string.search_result_voices_tab_text), mCollectVoices.size( )));
	}

	/**
	 * 收藏的单曲页
	 */
	private View initSongsView() {
		// Inflated with a null parent, because the pager attaches the page itself in
		// instantiateItem.
		View view = LayoutInflater.from(MyCollectionActivity.this).inflate(R.layout.view_personal_collection_songs, null);
		// tab
		mSongsTab = view.findViewById(R.id.personal_collection_songs_tab);
		// 播放
		TextView personalCollectionSongsPlay = (TextView) view.findViewById(R.id.personal_collection_songs_play);
		personalCollectionSongsPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guard is needed because get(0) below would throw on an empty list.
				if (0 == mCollectSongs.size()) {
					return;
				}
				// Shuffles a copy, so the displayed song order is untouched. The shuffled copy is
				// the play queue, starting at its first entry.
				List<QMTTSong> tmpList = new ArrayList<QMTTSong>();
				tmpList.addAll(mCollectSongs);
				Collections.shuffle(tmpList);
				MusicUtils.playSong(MyCollectionActivity.this, tmpList, tmpList.get(0));
			}
		});
		// 批量管理
		TextView personalCollectionSongsBatch = (TextView) view.findViewById(R.id.personal_collection_songs_batch);
		personalCollectionSongsBatch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the favourites folder by its name. If the lookup returns null, nothing
				// happens. On success this activity finishes after the batch screen starts, so it
				// reloads fresh when reopened.
				QMTTFolder folder = DBManager.getInstance(MyCollectionActivity.this).getType("收藏");
				if (null != folder) {
					Intent batchIntent = new Intent(MyCollectionActivity.this, LocalBatchActivity.class);
					Bundle batchBundle = new Bundle();
					batchBundle.putSerializable("batch_process", folder);
					batchIntent.putExtras(batchBundle);
					startActivity(batchIntent);
					finish();
				}
			}
		});
		// 更多
		TextView personalCollectionSongsMore = (TextView) view.findViewById(R.id.personal_collection_songs_more);
		personalCollectionSongsMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createAndShowMoreAccessDialog( );
			}
		});
		// List
		mCollectionSongsList = (ListView) view.findViewById(R.id.personal_collection_songs_list);
		mCollectionSongsList.setSelector(R.drawable.selector_white_bg);
		mCollectionSongsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The song comes from the adapter through parent, and the whole favourites list is
				// passed as the queue starting at it.
				QMTTSong song = (QMTTSong) parent.getItemAtPosition(position);
				MusicUtils.playSong(MyCollectionActivity.this, mCollectSongs, song);
			}
		});
		// Empty View
		mCollectionSongsEmptyLayout = view.findViewById(R.id.personal_collection_songs_empty_layout);

		return view;
	}

	/**
	 * 收藏的专辑页
	 */
	private View initAlbumsView() {
		// Built like the songs page, but with no more button.
		View view = LayoutInflater.from(MyCollectionActivity.this).inflate(R.layout.view_personal_collection_albums, null);

		// tab
		mAlbumsTab = view.findViewById(R.id.personal_collection_albums_tab);
		// 播放
		TextView personalCollectionAlbumsPlay = (TextView) view.findViewById(R.id.personal_collection_albums_play);
		personalCollectionAlbumsPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guard is needed because Random.nextInt(0) throws IllegalArgumentException.
				if (null == mCollectAlbums || 0 == mCollectAlbums.size()) {
					return;
				}
				Random random = new Random();
				// Picks an index in [0, size). With 3 albums it is 0, 1 or 2, and that album plays
				// from track 0.
				int pos = random.nextInt(mCollectAlbums.size());
				MusicUtils.playAlbumSongs(mCollectAlbums.get(pos), 0);
			}
		});
		// 批量管理
		TextView personalCollectionAlbumsBatch = (TextView) view.findViewById(R.id.personal_collection_albums_batch);
		personalCollectionAlbumsBatch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCollectionActivity.this, AlbumBatchActivity.class);
				// Sends the current album list as a parcelable ArrayList extra, which is why the
				// field is declared as ArrayList rather than List.
				intent.putParcelableArrayListExtra("fav_albums", mCollectAlbums);
				startActivity(intent);
			}
		});
		// List
		mCollectionAlbumsList = (ListView) view.findViewById(R.id.personal_collection_albums_list);
		mCollectionAlbumsList.setSelector(R.drawable.selector_white_bg);
		mCollectionAlbumsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Album album = (Album) parent.getItemAtPosition(position);
				Intent intent = new Intent(MyCollectionActivity.this, AlbumDetailsActivity.class);
				intent.putExtra("album_details", album);
				startActivity(intent);
			}
		});
		// Empty View
		mCollectionAlbumsEmptyLayout = view.findViewById(R.id.personal_collection_albums_empty_layout);

		return view;
	}

	/**
	 * 收藏的录音页
	 */
	private View initVoicesView() {
		// Voices play through the record service manager rather than the regular player.
		View view = LayoutInflater.from(MyCollectionActivity.this).inflate(R.layout.view_personal_collection_voices, null);

		// tab
		mVoicesTab = view.findViewById(R.id.personal_collection_voices_tab);
		// 播放
		TextView personalCollectionVoicesPlay = (TextView) view.findViewById(R.id.personal_collection_voices_play);
		personalCollectionVoicesPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCollectVoices.size() == 0) {
					return;
				}
				// Unlike the songs page, this shuffles mCollectVoices in place, which reorders the
				// list the voices adapter was built with.
				Collections.shuffle(mCollectVoices);
				// Pauses the music player first, then loads the shuffled voices into the record
				// player and starts the first one by its song id.
				QMTTApplication.mPlayingServiceManager.pause( );
				QMTTApplication.mRecordServiceManager.refreshMusicList(mCollectVoices);
				QMTTApplication.mRecordServiceManager.playById(mCollectVoices.get(0).getSongId( ));
			}
		});
		// 批量管理
		TextView personalCollectionVoicesBatch = (TextView) view.findViewById(R.id.personal_collection_voices_batch);
		personalCollectionVoicesBatch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCollectionActivity.this, RecordBatchActivity.class);
				startActivity(intent);
			}
		});
		// 更多
		TextView personalCollectionVoicesMore = (TextView) view.findViewById(R.id.personal_collection_voices_more);
		// The more button is hidden, and its handler does nothing.
		personalCollectionVoicesMore.setVisibility(View.GONE);
		personalCollectionVoicesMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// List
		mCollectionVoicesList = (ListView) view.findViewById(R.id.personal_collection_voices_list);
		mCollectionVoicesList.setSelector(R.drawable.selector_listview_item_bg);
		mCollectionVoicesList.setDivider(null);
		mCollectionVoicesList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Starts the header animation right away on a tap, before handing the voice to
				// MusicUtils.playSong with the full voices list as the queue.
				mCollectionHead.startDisplayAnimation( );
				QMTTSong record = (QMTTSong) parent.getItemAtPosition(position);
				MusicUtils.playSong(MyCollectionActivity.this, mCollectVoices, record);
			}
		});
		// Empty View
		mCollectionVoicesEmptyLayout = view.findViewById(R.id.personal_collection_voices_empty_layout);

		return view;
	}

	/**
	 * 刷新UI页面
	 */
	private void refreshView() {
		// 更新专辑
		if (null == mAlbumAdapter) {
			// The first call creates each adapter. Later calls only notify, relying on
			// initDataFromDB having refilled the same list instances.
			mAlbumAdapter = new AlbumSearchResultAdapter(MyCollectionActivity.this, mCollectAlbums);
			mAlbumAdapter.setBgWhite(true);
			mCollectionAlbumsList.setAdapter(mAlbumAdapter);
		} else {
			mAlbumAdapter.notifyDataSetChanged();
		}
		// 更新单曲
		if (null == mSongAdapter) {
			mSongAdapter = new NewSongsListAdapter(MyCollectionActivity.this, mCollectSongs, Constant.ADAPTER_TYPE_FOLDER_DETAILS);
			mCollectionSongsList.setAdapter(mSongAdapter);
			// Registered only once, because the adapter is created once. It is paired with
			// unregisterBroadcastReceiver in onDestroy.
			mSongAdapter.registerBroadcastReceiver();
			mSongAdapter.setOnAccessIconClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter's access-icon view carries its song in the tag, and that song is
					// what the menu acts on.
					QMTTSong song = (QMTTSong) v.getTag();
					createAndShowDialog(song);
				}
			});
		} else {
			mSongAdapter.notifyDataSetChanged();
		}
		// 更新录音
		if (null == mVoicesAdapter) {
			mVoicesAdapter = new FavoriteVoicesAdapter(MyCollectionActivity.this, mCollectVoices);
			// The voices adapter gets the header view as well as the list.
			mVoicesAdapter.setHead(mCollectionHead);
			mCollectionVoicesList.setAdapter(mVoicesAdapter);
		} else {
			mVoicesAdapter.notifyDataSetChanged();
		}
		// 更新tab显示
		mAlbumsTab.setVisibility(mCollectAlbums.size() == 0 ? View.GONE : View.VISIBLE);
		mSongsTab.setVisibility(mCollectSongs.size() == 0 ? View.GONE : View.VISIBLE);
		mVoicesTab.setVisibility(mCollectVoices.size() == 0 ? View.GONE : View.VISIBLE);
		// 更新空布局的显示
		mCollectionAlbumsEmptyLayout.setVisibility(mCollectAlbums.size() == 0 ? View.VISIBLE : View.GONE);
		mCollectionSongsEmptyLayout.setVisibility(mCollectSongs.size() == 0 ? View.VISIBLE : View.GONE);
		mCollectionVoicesEmptyLayout.setVisibility(mCollectVoices.size( ) == 0 ? View.VISIBLE : View.GONE);
		// 更新标题文本
		refreshText();

	}

	/**
	 * <detail>
	 * <p>
	 * 创建和显示单曲操作的dialog（播放、分享、删除） 仅单曲页有效
	 * </p>
	 */
	private void createAndShowDialog(final QMTTSong song) {
		// Builds a bottom-anchored, full-width menu with play, share and delete for one song. It
		// is reached only from the songs adapter's access icon.
		final QMTTMenu mSongMenu = new QMTTMenu(MyCollectionActivity.this);
		LayoutInflater mInflater = LayoutInflater.from(MyCollectionActivity.this);
		// 不显示标题
		mSongMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSongMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
		// The song is stored on the menu, and each item handler reads it back with getSong.
		mSongMenu.setSong(song);
		Window window = mSongMenu.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.menuAnimation);

		// 设置dialog
		mSongMenu.setFirstMenuItemInfo(R.string.new_songs_menu_next, R.drawable.menu_play);
		mSongMenu.setSecondMenuItemInfo(R.string.new_songs_menu_share, R.drawable.new_songs_menu_share);
		mSongMenu.setThirdMenuItemInfo(R.string.delete, R.drawable.menu_delete);

		mSongMenu.setFirstMenuItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 播放
				QMTTSong s = mSongMenu.getSong();
				// Plays the chosen song with the full favourites song list as the queue.
				MusicUtils.playSong(MyCollectionActivity.this, mCollectSongs, s);
				mSongMenu.dismiss();
			}
		});
		mSongMenu.setSecondMenuItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享
				QMTTShareMenu mShareMenu = new QMTTShareMenu(MyCollectionActivity.this, 1, mSongMenu.getSong());
				mShareMenu.showDialog();
			}
		});
		mSongMenu.setThirdMenuItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除
				List<QMTTSong> songs = new ArrayList<QMTTSong>();
				songs.add(mSongMenu.getSong());
				DBManager.getInstance(MyCollectionActivity.this).deleteSongs(songs);
				// 刷新
				initDataFromDB( );
				mSongAdapter.notifyDataSetChanged();
				refreshText();
				mSongMenu.dismiss();
			}
		});
		mSongMenu.setMenuEnabled(true, true, true, false);
		// show() comes before the window tweaks below, and the width is applied to the shown
		// window's attributes.
		mSongMenu.show();

		// 设置宽度
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = HelpTools.getPhoneWidthAndHeight(MyCollectionActivity.this)[0];
		window.setAttributes(lp);
	}

	/**
	 * 显示更多操作的Menu 只提供添加歌曲到收藏
	 */
	private void createAndShowMoreAccessDialog() {
		// Same bottom, full-width menu, but only its second item (add songs to favourites) has a
		// handler and is enabled.
		final QMTTMenu mMenu = new QMTTMenu(MyCollectionActivity.this);
		LayoutInflater mInflater = LayoutInflater.from(MyCollectionActivity.this);
		// 不显示标题
		mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
		Window window = mMenu.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.menuAnimation);

		// 设置dialog
		mMenu.setFirstMenuItemInfo(R.string.playlist_details_menu_fisrt, R.drawable.selector_menu_rename_image);
		mMenu.setSecondMenuItemInfo(R.string.playlist_details_menu_second, R.drawable.playlist_details_menu_add);
		// 添加
		mMenu.setSecondMenuItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Looks up the favourites folder by name and opens the add-songs screen for it.
				// The menu is dismissed only when the folder is found.
				QMTTFolder folder = DBManager.getInstance(MyCollectionActivity.this).getType("收藏");
				if (null != folder) {
					Intent addSongsIntent = new Intent(MyCollectionActivity.this, AddSongsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("add_songs", folder);
					addSongsIntent.putExtras(bundle);
					startActivity(addSongsIntent);
					mMenu.dismiss();
				}
			}
		});
		// 只有添加音乐
		mMenu.setMenuEnabled(false, true, false, false);
		mMenu.show();

		// 设置宽度
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = HelpTools.getPhoneWidthAndHeight(MyCollectionActivity.this)[0];
		window.setAttributes(lp);
	}

	/**
	 * Reloads on every resume, so changes made in the batch, add-songs and album screens show up
	 * on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 刷新数据
		initDataFromDB();
		// 刷新UI
		refreshView();
		// 判断动画状态
		if (MusicUtils.isPlaying()) {
			mCollectionHead.startDisplayAnimation();
		} else {
			mCollectionHead.stopDisplayAnimation();
		}
	}

	/**
	 * Serves a fixed array of prebuilt pages. The same view instances are added and removed as the
	 * pager scrolls, so their state survives.
	 */
	class FavouriteAdapter extends PagerAdapter {

		private final View[] mViewPages;

		public FavouriteAdapter(View[] viewPages) {
			mViewPages = viewPages;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewPages[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the page to the container and returns the view itself as the key, which
			// isViewFromObject then matches by identity.
			container.addView(mViewPages[position], 0);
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
	}

	/**
	 * <detail>
	 * <p>
	 * 播放控制的广播接收器
	 * </p>
	 */
	private class PlayBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast this receiver gets re-checks playback and starts or stops the header
			// animation.
			if (MusicUtils.isPlaying()) {
				mCollectionHead.startDisplayAnimation();
			} else {
				mCollectionHead.stopDisplayAnimation();
			}
			// For the play broadcast action, the voices adapter is notified so its rows reflect
			// the new playback state.
			if (intent.getAction().equals("com.fendevel.music.broadcast")) {
				// 更新录音适配器
				mVoicesAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Undoes both registrations. The song adapter's receiver exists only if onResume ran, hence
	 * the null check.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (null != mSongAdapter) {
			mSongAdapter.unregisterBroadcastReceiver();
		}
		AppManager.getInstance().removeBroadcastReceiver(this, mPlayReceiver);

	}

}
