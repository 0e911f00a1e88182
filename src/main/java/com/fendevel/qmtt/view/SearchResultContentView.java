/*
 * A LinearLayout that shows search results for one keyword on three swipeable pages (songs,
 * albums, users), each with a tab label showing its total count. Construction inflates the layout,
 * reports loading state to the IOnLoadingListener, sends the combined search request and builds
 * the three list pages in the ViewPager. The combined response fills the song page directly. When
 * the album or user totals are nonzero, it starts separate paged requests whose results are
 * appended to the shared lists. A bottom menu for a song offers play, download and share, and
 * every click, tabs included, goes through onClick.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.AlbumSearchResultAdapter;
import com.fendevel.qmtt.adapter.SearchResultPageAdapter;
import com.fendevel.qmtt.adapter.SearchResultUserAdapter;
import com.fendevel.qmtt.adapter.SongsSearchResultAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.SearchAlbumResult;
import com.fendevel.qmtt.entity.SearchResult;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.interfaces.IOnDownloadListener;
import com.fendevel.qmtt.interfaces.IOnLoadingListener;
import com.fendevel.qmtt.module.album.AlbumDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultContentView extends LinearLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	
	private final LayoutInflater mInflater;
	private String mKeyWord;
	private LinearLayout mSearchResultTabLayout;
	
	/**
	 * May be null; every call site checks before reporting start, failure or success.
	 */
	private final IOnLoadingListener mLoadingListener;
	
	private ViewPager mViewPager;
	private TextView mSongsTab;
	private TextView mAlbumTab;
	private TextView mUsersTab;
	private Handler mHandler;
	
	/**
	 * Created in initViewPagers with pull-to-refresh disabled, so only load-more paging is used.
	 */
	private XListView mSongsListview;
	private XListView mAlbumListview;
	private XListView mUserListview;
	private TextView mSongsEmpty, mAlbumEmpty,mUserEmpty;

	/**
	 * Last combined response; its total counts decide when load-more is switched off on each page.
	 */
	private SearchResult mSearchResult;
	private SearchResultPageAdapter mSearchResultPageAdapter;
	private SongsSearchResultAdapter mSongsResultAdapter;
	private AlbumSearchResultAdapter mAlbumResultAdapter;
	private SearchResultUserAdapter mUserResultAdapter;

	/**
	 * Grows as pages arrive, and is also passed to playSong as the play queue.
	 */
	private List<QMTTSong> mSongsList;
	private List<Album> mAlbumList;
	private List<QMTTUser> mUserList;

	/**
	 * Built lazily on the first row menu request and reused afterwards; it carries the song the
	 * menu acts on.
	 */
	private QMTTMenu mMenu;

	private final IOnDownloadListener mDownloadListener;

	private QMTTShareMenu mShareMenu;
	
	/**
	 * Taken from the combined response and passed unchanged to the album and song paging requests.
	 */
	private int mSearchType;
	
	/**
	 * Set when the combined response reports a zero total and read to show the empty text;
	 * research clears them.
	 */
	private boolean mSongResultNull, mAlbumResultNull, mUserResultNull;

	/**
	 * Starts at 1 and is advanced by getUsers only once users are loaded, so the first request
	 * asks for page 1 and the next for page 2.
	 */
	private int mUserPageNo = 1;

	/**
	 * Both constructors store the keyword and listeners before init, because init reads them
	 * straight away.
	 */
	public SearchResultContentView(Context context, AttributeSet attrs,
			String keyword, IOnLoadingListener listener, IOnDownloadListener downloadListener) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		mKeyWord = keyword;
		mLoadingListener = listener;
		mDownloadListener = downloadListener;
		init();
	}

	public SearchResultContentView(Context context, String keyword,
			IOnLoadingListener listener, IOnDownloadListener downloadListener) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mKeyWord = keyword;
		mLoadingListener = listener;
		mDownloadListener = downloadListener;
		init();
	}
	
	/**
	 * The layout must be inflated into this view before any findViewById call. The network check
	 * only chooses which loading callback fires first; search is still issued either way.
	 */
	private void init() {
		mInflater.inflate(R.layout.view_search_result_content, SearchResultContentView.this);
		mHandler = new Handler();
		
		if (mLoadingListener != null) {
			if (!HelpTools.hasNetwork(getContext())) {
				mLoadingListener.OnLoadingFailure();
			}
			else mLoadingListener.OnLoadingStart();
		}
		mViewPager = (ViewPager) findViewById(R.id.search_result_pager);

		mSongsTab = (TextView) findViewById(R.id.search_result_tab_songs);
		mAlbumTab = (TextView) findViewById(R.id.search_result_tab_albums);
		mUsersTab = (TextView) findViewById(R.id.search_result_tab_users);

		// The pager opens on page 0, so the songs tab starts highlighted.
		mSongsTab.setSelected(true);
		mSongsTab.setOnClickListener(this);
		mAlbumTab.setOnClickListener(this);
		mUsersTab.setOnClickListener(this);
		
		mSearchResultTabLayout = (LinearLayout) findViewById(R.id.search_result_tab_layout);
		
		search(mKeyWord);
		initialize();
	}

	

	/**
	 * Builds the pages in tab order; that order must match the indices 0, 1 and 2 used in onClick
	 * and the child order in the tab layout.
	 */
	private void initialize() {
		
		List<View> viewPages = new ArrayList<View>();
		
		initViewPagers(viewPages);
		
		mSearchResultPageAdapter = new SearchResultPageAdapter(viewPages);
		mViewPager.setAdapter(mSearchResultPageAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * The three pages are built the same way. Each is inflated without a parent because the pager
	 * adapter attaches it. The empty flags are checked here so a page built after a zero-total
	 * response still shows its empty text.
	 */
	private void initViewPagers(List<View> viewPages) {
		View songsResult  = mInflater
				.inflate(R.layout.view_search_result_pager_songs, null);
		mSongsListview = (XListView) songsResult.findViewById(R.id.search_result_list_songs);
		mSongsListview.setPullRefreshEnable(false);
		mSongsEmpty = (TextView) songsResult.findViewById(R.id.search_result_songs_empty);
		if (mSongResultNull) {
			mSongsEmpty.setVisibility(View.VISIBLE);
		}
		viewPages.add(songsResult);
		
		View albumResult = mInflater
				.inflate(R.layout.view_search_result_pager_albums, null);
		mAlbumListview = (XListView) albumResult.findViewById(R.id.search_result_list_albums);
		mAlbumListview.setPullRefreshEnable(false);
		mAlbumEmpty = (TextView) albumResult.findViewById(R.id.search_result_album_empty);
		if (mAlbumResultNull) {
			mAlbumEmpty.setVisibility(View.VISIBLE);
		}
		viewPages.add(albumResult);
		
		View userResult = mInflater
				.inflate(R.layout.view_search_result_pager_users, null);
		mUserListview = (XListView) userResult.findViewById(R.id.search_result_list_users);
		mUserListview.setPullRefreshEnable(false);
		mUserEmpty = (TextView) userResult.findViewById(R.id.search_result_user_empty);
		if (mUserResultNull) {
			mUserEmpty.setVisibility(View.VISIBLE);
		}
		viewPages.add(userResult);
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	/**
	 * Tab highlighting is redone on every scroll step from the current item. Tab child i is
	 * assumed to belong to page i.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (mViewPager != null) {
			for (int i = 0; i < mSearchResultTabLayout.getChildCount(); i++) {
				mSearchResultTabLayout.getChildAt(i).setSelected(false);
			}
			mSearchResultTabLayout.getChildAt(mViewPager.getCurrentItem()).setSelected(true);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}


	/**
	 * Shared handler for the tab views, the menu items (registered through setOnMenuClickListener)
	 * and the row "more" icon (registered through setOnAccessIconClickListener on the songs
	 * adapter).
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_first:
			QMTTSong s = mMenu.getSong();
			// Plays the chosen song with the whole loaded song list as the queue.
			MusicUtils.playSong(getContext(), mSongsList, s);
			if (mMenu != null && mMenu.isShowing()) {
				mMenu.dismiss();
			}
			break;
		case R.id.menu_second:
			
			// Download needs a login; without one the menu is closed and nothing else happens.
			if (!HelpTools.checkIsLogin(
					getContext(),
					getResources().getString(
							R.string.login_for_download))) {
				mMenu.dismiss();
				return;
			}

			if (mMenu != null && mMenu.isShowing()) {
				mMenu.dismiss();
			}
			// 判断是否已下载
			if (HelpTools.isFileExists(mMenu.getSong()
					.getSongFileUrl())
					&& DBManager.getInstance(getContext())
							.checkIsDownload(mMenu.getSong())) {
				// Reached when the file exists and the database marks the song downloaded; no new
				// task is added, but the listener is still told the download started.
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadingStart(mMenu.getSong());
				}
			} else {
				// 添加下载任务
				try {
					// If adding the task throws DbException, the trace is printed and the listener
					// is not notified.
					DownloadService
							.getDownloadManager(getContext())
							.addNewDownload(mMenu.getSong(),
									true, true, null);
					if (mDownloadListener != null) {
						mDownloadListener.onDownloadingStart(mMenu.getSong());
					}
					
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.menu_third:
			
			if (mMenu != null && mMenu.isShowing()) {
                mMenu.dismiss();
      		}
			// A new share dialog is built on each request for the menu's current song.
			mShareMenu = new QMTTShareMenu(getContext(), 1, mMenu.getSong());
			mShareMenu.showDialog();
			
			break;
		case R.id.menu_cancel:
			
			if (mMenu != null && mMenu.isShowing()) {
				mMenu.dismiss();
			}
			
			break;
		case R.id.search_result_tab_songs:
			if (mViewPager != null) {
				mViewPager.setCurrentItem(0, true);
			}
			break;
		case R.id.search_result_tab_albums:
			if (mViewPager != null) {
				mViewPager.setCurrentItem(1, true);
			}
			break;
		case R.id.search_result_tab_users:
			if (mViewPager != null) {
				mViewPager.setCurrentItem(2, true);
			}
			break;
		case R.id.search_result_songs_more:
			// The adapter stores the row's song as the view tag, so the menu acts on that row.
			QMTTSong song = (QMTTSong) v.getTag();
			createAndShowDialog(song);
			break;

		default:
			break;
		}
	}

	/**
	 * The menu and its content view are created once. Gravity, animation, item texts and icons,
	 * and the song are set again on each call. The window width is changed only after show(), and
	 * the decor padding is cleared, so the menu spans the full display width.
	 */
	private void createAndShowDialog(QMTTSong song) {
		
		if (mMenu == null) {
			mMenu = new QMTTMenu(getContext());
			// 设置menu在底部，动画，自定义布局，宽度铺满屏幕
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mMenu.setContentView(mInflater.inflate(
					R.layout.view_new_songs_menu, null));
		}
		
		Window window = mMenu.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.menuAnimation);
		mMenu.setSong(song);
		mMenu.setFirstMenuItemInfo(R.string.new_songs_menu_next,
				R.drawable.menu_play);
		mMenu.setSecondMenuItemInfo(R.string.new_songs_menu_download,
				R.drawable.new_songs_menu_download);
		mMenu.setThirdMenuItemInfo(R.string.new_songs_menu_share,
				R.drawable.new_songs_menu_share);
		// Enables the first three items (play, download, share) and disables the fourth.
		mMenu.setMenuEnabled(true, true, true, false);
		mMenu.show();
		mMenu.setOnMenuClickListener(this);

		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		lp.width = wm.getDefaultDisplay().getWidth();
		window.setAttributes(lp);
	}
	
	/**
	 * Changing the keyword runs a full new search at once.
	 */
	public void setKeyWord(String keyWord) {
		mKeyWord = keyWord;
		research();
	}
	
	/**
	 * Clearing the lists makes paging restart: getAlbums sends start position 0 when mAlbumList is
	 * null, and users restart at page 1. The adapters are kept and receive the new lists when
	 * those arrive.
	 */
	public void research() {
		mSongsList = null;
		mAlbumList = null;
		mUserList = null;
		mSongResultNull = false;
		mAlbumResultNull = false;
		mUserResultNull = false;
		mUserPageNo = 1;
		search(mKeyWord);
	}
	
	/**
	 * An empty keyword sends no request and calls no listener.
	 */
	private void search(String keyWord) {
		if (!HelpTools.isStrEmpty(keyWord)) {
			HttpUtils.getSearchResult(keyWord, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if (mLoadingListener != null) {
						mLoadingListener.OnLoadingFailure();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onStart() {
					super.onStart();
					if (mLoadingListener != null) {
						mLoadingListener.OnLoadingStart();
					}
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					
					ResultData<SearchResult> searchRes = GSonHelper.json2SearchResult(content);
					
					// Only state 1 is handled; any other state leaves the views as they are and
					// reports neither success nor failure.
					if (searchRes.getState() == 1) {
						mSearchResult = searchRes.getData();
						mSearchType = mSearchResult.getSearchType();
						mSongsList = mSearchResult.getSongList();
						
						// The flag is set before setSongsAdapter so that it shows the empty text.
						if (mSearchResult.getSongTotalCount() == 0) { //如果歌曲搜索结果为空
							mSongResultNull = true;
						}
						setSongsAdapter();
						
						// With zero albums, the response's own album list is shown with the empty
						// text. Otherwise mAlbumList is still null, so getAlbums fetches the first
						// page from position 0.
						if (mSearchResult.getAlbumTotalCount() == 0) { //如果专辑搜索结果为空
							mAlbumResultNull = true;
							mAlbumList = mSearchResult.getAlbumList();
							setAlbumAdapter();
						}
						else {
							getAlbums(mKeyWord); //重设搜索专辑请求
						}
						
						// Same split as albums: a zero total shows the empty tip, otherwise the
						// first user page is requested.
						if (mSearchResult.getUserTotalCount() == 0) {
							mUserResultNull = true;
							mUserList = mSearchResult.getUserList();
							setUserAdapter();
							mUserEmpty.setText(getResources().getString(R.string.search_result_empty_tips));
						} else {
							getUsers(mKeyWord); //重设搜索用户请求
						}
						
						// Tab labels use the totals from the response, not the sizes of the loaded
						// lists.
						mSongsTab.setText(String.format(getResources().getString(R.string.search_result_songs_tab_text), mSearchResult.getSongTotalCount()));
						mAlbumTab.setText(String.format(getResources().getString(R.string.search_result_albums_tab_text),mSearchResult.getAlbumTotalCount()));
						mUsersTab.setText(String.format(getResources().getString(R.string.search_result_anchor_tab_text), mSearchResult.getUserTotalCount()));

						// Success is reported once the pages are set up, even though the album and
						// user requests may still be in flight.
						if (mLoadingListener != null) {
							mLoadingListener.OnLoadingSuccess();
						}
					}
				}
			});
		}
	}
	
	/**
	 * The first page becomes the list itself, and later pages are appended. Load-more is switched
	 * off only when the size equals the total exactly. For example, with a total of 25, the footer
	 * is hidden at 25 loaded and stays active at 20. The adapter is created once and then updated.
	 * A null page only stops the loading indicators.
	 */
	private void updateAlbumAdapter(List<Album> data) {
		// Runs before the null check so load-more spinners end on all three lists even when no
		// data came back.
		stopOnLoad();
		if (data != null) {
			if (mAlbumList == null) {
				mAlbumList = data;
			} else {
				mAlbumList.addAll(data);
			}
			if (mAlbumResultNull) {
				mAlbumEmpty.setVisibility(View.VISIBLE);
			}
			else {
				mAlbumEmpty.setVisibility(View.GONE);
			}
			if (mAlbumList.size() == mSearchResult.getAlbumTotalCount()) {
				mAlbumListview.setPullLoadEnable(false);
				mAlbumListview.hideFooter();
			} else {
				mAlbumListview.setPullLoadEnable(true);
			}
			if (mAlbumResultAdapter == null) {
				mAlbumResultAdapter = new AlbumSearchResultAdapter(getContext(), mAlbumList);
				mAlbumListview.setAdapter(mAlbumResultAdapter);
			} else {
				mAlbumResultAdapter.setAlbumData(mAlbumList);
				mAlbumResultAdapter.notifyDataSetChanged();
			}
			mAlbumListview.setOnItemClickListener(new AlbumListItemClickListener());
			mAlbumListview.setXListViewListener(new XListView.IXListViewListener() {
				
				@Override
				public void onRefresh() {
				}
				
				@Override
				public void onLoadMore() {
					getAlbums(mKeyWord);
				}
			});
		}
	}
	
	/**
	 * Same append-and-compare logic as albums, but the footer is not hidden. The empty text
	 * switches between the user tip and the empty tip depending on whether any users are loaded.
	 */
	private void updateUserAdapter(List<QMTTUser> data) {
		stopOnLoad();
		if (data != null) {
			if (mUserList == null) {
				mUserList = data;
			} else {
				mUserList.addAll(data);
			}
			if (mUserList.size() == mSearchResult.getUserTotalCount()) {
				mUserListview.setPullLoadEnable(false);
			} else {
				mUserListview.setPullLoadEnable(true);
			}
			if (mUserResultAdapter == null) {
				mUserResultAdapter = new SearchResultUserAdapter(getContext(), mUserList);
				mUserListview.setAdapter(mUserResultAdapter);
			} else {
				mUserResultAdapter.setUserData(mUserList);
				mUserResultAdapter.notifyDataSetChanged();
			}
			if (mUserList != null && mUserList.size() > 0) {
				mUserEmpty.setText(getResources().getString(R.string.search_result_user_tips));
			}
			else {
				mUserEmpty.setText(getResources().getString(R.string.search_result_empty_tips));
			}
			mUserListview.setOnItemClickListener(new UserListItemClickListener());
			mUserListview.setXListViewListener(new XListView.IXListViewListener() {
				
				@Override
				public void onRefresh() {
				}
				
				@Override
				public void onLoadMore() {
					getUsers(mKeyWord);
				}
			});
		}
	}
	
	/**
	 * Called for the first page and again after every appended page. It builds a new adapter over
	 * the same list each time. Load-more stays on while fewer songs than the total are loaded.
	 */
	private void setSongsAdapter() {
		if (mSongsList.size() >= mSearchResult.getSongTotalCount()) {
			mSongsListview.setPullLoadEnable(false);
		}
		else {
			mSongsListview.setPullLoadEnable(true);
		}
		if (mSongResultNull) {
			mSongsEmpty.setVisibility(View.VISIBLE);
		}
		else {
			mSongsEmpty.setVisibility(View.GONE);
		}

		mSongsResultAdapter = new SongsSearchResultAdapter(getContext(), mSongsList);
		
		mSongsListview.setAdapter(mSongsResultAdapter);
		mSongsListview.setOnItemClickListener(new SongsListItemClickListener());
		mSongsResultAdapter.setOnAccessIconClickListener(this);
		// Routes each row's "more" icon to onClick under search_result_songs_more.
		mSongsResultAdapter.registerBroadcastReceiver();
		mSongsListview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				getSongs(mKeyWord);
			}
		});
	}
	
	/**
	 * Used only when the album total is zero; it shows the list from the combined response.
	 */
	private void setAlbumAdapter() {
		if (mAlbumResultNull) {
			mAlbumEmpty.setVisibility(View.VISIBLE);
		}
		else {
			mAlbumEmpty.setVisibility(View.GONE);
		}
		if (mAlbumList.size() >= mSearchResult.getAlbumTotalCount()) {
			mAlbumListview.setPullLoadEnable(false);
		}
		else {
			mAlbumListview.setPullLoadEnable(true);
		}
		
		mAlbumResultAdapter = new AlbumSearchResultAdapter(getContext(), mAlbumList);
		mAlbumListview.setAdapter(mAlbumResultAdapter);
		mAlbumListview.setOnItemClickListener(new AlbumListItemClickListener());
	}
	
	/**
	 * Used only when the user total is zero; it shows the list from the combined response.
	 */
	private void setUserAdapter() {
		if (mUserResultNull) {
			mUserEmpty.setVisibility(View.VISIBLE);
		}
		else {
			mUserEmpty.setVisibility(View.GONE);
		}
		if (mUserList.size() >= mSearchResult.getUserTotalCount()) {
			mUserListview.setPullLoadEnable(false);
		}
		else {
			mUserListview.setPullLoadEnable(true);
		}
		
		mUserResultAdapter = new SearchResultUserAdapter(getContext(), mUserList);
		mUserListview.setAdapter(mUserResultAdapter);
		mUserListview.setOnItemClickListener(new UserListItemClickListener());
	}
	
	/**
	 * The song comes from getItemAtPosition, so any header offset is handled by the list itself.
	 */
	private class SongsListItemClickListener implements AdapterView.OnItemClickListener {       
        @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position,  
                long id) {  
			QMTTSong s = (QMTTSong) parent.getItemAtPosition(position);
        	MusicUtils.playSong(getContext(), mSongsList, s);
        }
    }

	/**
	 * Reads mAlbumList directly rather than through the adapter, which is why the position is
	 * adjusted.
	 */
	private class AlbumListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getContext(), AlbumDetailsActivity.class);
			// position 从 1 开始，减去列表头部
			intent.putExtra("album_details", (Parcelable) mAlbumList.get(position - 1));
			getContext().startActivity(intent);
		}
	}
	
	/**
	 * Opens the home page of the tapped user.
	 */
	private class UserListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			QMTTUser user = (QMTTUser) parent.getItemAtPosition(position);
			MusicUtils.toHomePageActivity(getContext(), user);
		}
	}
	
	/**
	 * Ends refresh and load-more on every list that exists and sets a fixed refresh-time label.
	 */
	private void stopOnLoad() {
		if (mSongsListview != null) {
			mSongsListview.stopRefresh();
			mSongsListview.stopLoadMore();
			mSongsListview.setRefreshTime("\u521a\u521a");
		}
		if (mAlbumListview != null) {
			mAlbumListview.stopRefresh();
			mAlbumListview.stopLoadMore();
			mAlbumListview.setRefreshTime("\u521a\u521a");
		}
		if (mUserListview != null) {
			mUserListview.stopRefresh();
			mUserListview.stopLoadMore();
			mUserListview.setRefreshTime("\u521a\u521a");
		}
	}
	
	/**
	 * The cursor is the id of the last loaded album, or 0 when none are loaded. For example, if
	 * the last album id is 340, the next request sends 340. The response is appended through
	 * updateAlbumAdapter.
	 */
	private void getAlbums(String keyword) {
		int startPosition = 0;
		if (mAlbumList != null && mAlbumList.size() > 0) {
			startPosition = mAlbumList.get(mAlbumList.size() - 1).getAlbumId();
		}
		HttpUtils.getSearchAlbums(keyword, startPosition, mSearchType, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (mLoadingListener != null) {
					mLoadingListener.OnLoadingFailure();
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				ResultData<SearchAlbumResult> albumRes = GSonHelper.json2AlbumSearchResult(content);
				
				if (albumRes.getState() == 1) {
					
					updateAlbumAdapter(albumRes.getData().getAlbumList());
					
				}
				
			}
		});
	}
	
	/**
	 * The cursor is the id of the last loaded song, so the list must not be empty. This holds
	 * because load-more is enabled only while fewer songs than the total are loaded.
	 */
	private void getSongs(String keyword) {
		
		int maxId = mSongsList.get(mSongsList.size() - 1).getSongId();
		HttpUtils.getSearchSongs(keyword, maxId, mSearchType, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResultData<QMTTPageSong> resData = GSonHelper.json2SongEntity(content, -1, "\u641c\u7d22");
				
				// New songs are appended to the shared list, and then the adapter and load-more
				// state are rebuilt.
				if (resData.getState() == 1) {
					mSongsList.addAll(resData.getData().getSongList());
					setSongsAdapter();
				}
			}
		});
	}
	
	/**
	 * The page number goes up before the request only when users are already loaded. A first call
	 * with a null or empty list therefore asks for page 1, and the call after that page arrives
	 * asks for page 2.
	 */
	private void getUsers(String keyword) {
		
		if (mUserList != null && mUserList.size() > 0) {
			mUserPageNo += 1;
		}
		
		HttpUtils.getSearchUsers(keyword,mUserPageNo, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (mLoadingListener != null) {
					mLoadingListener.OnLoadingFailure();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				ResultData<PageData<QMTTUser>> userRes = GSonHelper.json2PageUsers(content);
				
				if (userRes.getState() == 1) {
					updateUserAdapter(userRes.getData().getPageData());
				}
			}
		});
	}
}
