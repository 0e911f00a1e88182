/*
 * Routes an incoming deep-link Uri to a screen or action. parseUri switches on the lowercased
 * host, reads query parameters, and either starts an activity itself or hands off to one parse
 * helper per route. Routes that land on MainActivity start it and then post MainTabEvent through
 * EventBus to pick a tab. The record and discover routes post their sub-tab one second later. Many
 * routes first pass through HelpUtils.checkIsLogin and go on only when it returns true. The song
 * route is asynchronous: it loads the song through the activity-scoped SongViewModel and acts when
 * that LiveData reports back.
 */
package com.fendevel.qmtt.core.presenter;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.account.AccountLoginActivity;
import com.fendevel.qmtt.core.activity.account.AccountSettingActivity;
import com.fendevel.qmtt.core.activity.anchor.AuthAnchorStateActivity;
import com.fendevel.qmtt.core.activity.conf.CommonActivitiesActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleTabUserActivity;
import com.fendevel.qmtt.core.activity.ebook.EBooksActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.library.FolderRecentDisplayActivity;
import com.fendevel.qmtt.core.activity.library.MusicRankActivity;
import com.fendevel.qmtt.core.activity.library.PlayListsActivity;
import com.fendevel.qmtt.core.activity.library.RadiosActivity;
import com.fendevel.qmtt.core.activity.mall.TrialCenterApplyActivity;
import com.fendevel.qmtt.core.activity.mall.TrialCenterApplyResultActivity;
import com.fendevel.qmtt.core.activity.mall.TrialCenterProductsActivity;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.activity.setting.FeedbackActivity;
import com.fendevel.qmtt.core.activity.task.TaskCoinActivity;
import com.fendevel.qmtt.core.activity.task.TaskMedalActivity;
import com.fendevel.qmtt.core.activity.task.TaskMineActivity;
import com.fendevel.qmtt.core.activity.task.TaskPathActivity;
import com.fendevel.qmtt.core.activity.user.UserAttentionActivity;
import com.fendevel.qmtt.core.activity.user.UserFansActivity;
import com.fendevel.qmtt.core.activity.user.UserHomeActivity;
import com.fendevel.qmtt.core.activity.user.UserSongsActivity;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.manager.downloads.DownloadManager;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.utils.StringUtils;
import com.fendevel.qmtt.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

public class UriPresenter {
    /**
     * Host activity: context for every Intent, scope of the SongViewModel and lifecycle owner of
     * the song observer in parseSong.
     */
    private FragmentActivity mActivity;
    /**
     * Link being routed; it is also passed as a string to most login checks so the link can be
     * carried through the login prompt.
     */
    private Uri mUri;

    public UriPresenter(FragmentActivity activity, Uri uri) {
        this.mActivity = activity;
        this.mUri = uri;
    }

    /**
     * Does nothing when the Uri or its host is null, and nothing for a host that matches no case.
     * The host is lowercased, so "Hall" matches "hall", but query parameter names are
     * case-sensitive, which is why some routes try two spellings.
     */
    public void parseUri() {
        if (mUri != null && mUri.getHost() != null) {
            String host = mUri.getHost();
            switch (host.toLowerCase()) {
                case "hall":
                    String tabName = mUri.getQueryParameter("tab");
                    // A missing or empty tab gives 0, which parseRecordIndex maps to the recommend
                    // sub-tab; a non-numeric tab such as "x" makes Integer.valueOf throw
                    // NumberFormatException out of parseUri.
                    int index2 = TextUtils.isEmpty(tabName) ? 0 : Integer.valueOf(tabName);
                    parseRecordIndex(index2);
                    break;
                case "audio":
                    String id = mUri.getQueryParameter("id");
                    // Reads "bookid" first and falls back to "bookId" only when the first is
                    // empty; both may end up null, and parseAudio then omits the book.
                    String bookId = mUri.getQueryParameter("bookid");
                    if (TextUtils.isEmpty(bookId)) {
                        bookId = mUri.getQueryParameter("bookId");
                    }
                    // The link's "id" goes into parseAudio's activityId parameter and the book id
                    // into its id parameter, so the order here matters.
                    parseAudio(id, bookId);
                    break;
                //发现页
                case "discover":
                    String tabName2 = mUri.getQueryParameter("tab");
                    int index3 = TextUtils.isEmpty(tabName2) ? 0 : Integer.valueOf(tabName2);
                    parseDiscoverIndex(index3);
                    break;
                //用于人气主播申请
                case "talent":
                    // getAction returns "" when the link has no action, and parseTalent then
                    // matches no case and does nothing.
                    String action = getAction();
                    String value = mUri.getQueryParameter("idx");
                    parseTalent(action, value);
                    break;
                //分类列表
                case "category":
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    mActivity.startActivity(intent);
                    // EVENT_HOME picks the home tab first, then EVENT_HOME_CATEGORY picks its
                    // category sub-tab. Both are posted at once, unlike the delayed sub-tab in
                    // parseRecordIndex.
                    EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_HOME));
                    EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_HOME_CATEGORY));
                    break;
                //通用活动列表
                case "activities":
                    intent = new Intent(mActivity, CommonActivitiesActivity.class);
                    mActivity.startActivity(intent);
                    break;
                //个人主页
                case "profile":
                    String tabName3 = mUri.getQueryParameter("idx");
                    // This route reads "idx", not "tab"; missing idx gives 0, which
                    // parseProfileIndex sends to its default Mine tab.
                    int index4 = TextUtils.isEmpty(tabName3) ? 0 : Integer.valueOf(tabName3);
                    parseProfileIndex(index4);
                    break;
                //外链h5，打开webview
                case "activity":
                    String url = mUri.getQueryParameter("url");
                    // The url parameter is forwarded unchanged and is null when the link has none.
                    ActivityUtils.toWebViewActivity(mActivity, url, "");
                    break;
                //首页
                case "index":
                    String tabNameIndex = mUri.getQueryParameter("tab");
                    int indexIndex = TextUtils.isEmpty(tabNameIndex) ? 0 : Integer.valueOf(tabNameIndex);
                    // tab 1 to 3 choose book, VIP or category in parseHomeIndex; missing or any
                    // other number gives recommend.
                    parseHomeIndex(indexIndex);
                    break;
                case "mall":
                    intent = new Intent(mActivity, MainActivity.class);
                    mActivity.startActivity(intent);
                    EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_MALL));
                    break;
                //登录
                case "login":
                    intent = new Intent(mActivity, AccountLoginActivity.class);
                    mActivity.startActivity(intent);
                    break;
                //任务列表
                case "task":
                    // The login prompt text and the full link are given to checkIsLogin;
                    // TaskPathActivity starts only when it returns true.
                    if (HelpUtils.checkIsLogin(mActivity, mActivity.getResources().getString(R.string.login_for_task), mUri.toString())) {
                        intent = new Intent(mActivity, TaskPathActivity.class);
                        mActivity.startActivity(intent);
                    }
                    break;
                //用户主页
                case "user":
                    String userAction = getAction();
                    String userId = mUri.getQueryParameter("id");
                    // A user link without an id is dropped here, so parseUser always receives a
                    // non-empty id.
                    if (TextUtils.isEmpty(userId)) {
                        break;
                    }
                    parseUser(userId, userAction);
                    break;
                //反馈
                case "feedback":
                    if (HelpUtils.checkIsLogin(mActivity, mActivity.getResources().getString(R.string.login_for_feedback), mUri.toString())) {
                        intent = new Intent(mActivity, FeedbackActivity.class);
                        mActivity.startActivity(intent);
                    }
                    break;
                //设置
                case "setting":
                    // Uses the same login prompt string as the feedback route.
                    if (HelpUtils.checkIsLogin(mActivity, mActivity.getResources().getString(R.string.login_for_feedback), mUri.toString())) {
                        intent = new Intent(mActivity, AccountSettingActivity.class);
                        mActivity.startActivity(intent);
                    }
                    break;
                //产品体验报告
                case "try-apply":
                    String tryAction = getAction();
                    // Tries "tryid" then "tryId"; if both are empty, parseTryApply builds no
                    // Product and passes null in its extras.
                    String tryId = mUri.getQueryParameter("tryid");
                    if (TextUtils.isEmpty(tryId)) {
                        tryId = mUri.getQueryParameter("tryId");
                    }
                    parseTryApply(tryAction, tryId);
                    break;
                case "song":
                    String action2 = getAction();
                    String songId = mUri.getQueryParameter("id");
                    if (TextUtils.isEmpty(songId)) {
                        break;
                    }
                    // The id must parse as a long; a non-numeric value throws
                    // NumberFormatException before any request is made.
                    parseSong(action2, Long.valueOf(songId));
                    break;
                case "playlist":
                    String action3 = getAction();
                    String playlistId = mUri.getQueryParameter("id");
                    if (TextUtils.isEmpty(playlistId)) {
                        break;
                    }
                    // Playlist ids are parsed as int while song and album ids are parsed as long.
                    parsePlayList(action3, Integer.valueOf(playlistId));
                    break;
                case "useralbum":
                    String action4 = getAction();
                    String albumId = mUri.getQueryParameter("id");
                    if (TextUtils.isEmpty(albumId)) {
                        break;
                    }
                    parseAlbum(action4, Long.valueOf(albumId));
                    break;
                case "radio":
                    String index5 = mUri.getQueryParameter("idx");
                    intent = new Intent(mActivity, RadiosActivity.class);
                    // Unlike the other routes, idx is passed on as a raw String, null when absent,
                    // under the "index" extra.
                    intent.putExtra("index", index5);
                    mActivity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Maps the link's tab number to a home sub-tab event: 1 book, 2 VIP, 3 category, anything else
     * recommend. For example tab=7 posts EVENT_HOME_RECOMMEND. Only the sub-tab event is posted,
     * right after MainActivity is started.
     */
    private void parseHomeIndex(int index) {
        int tabIndex = 0;
        switch (index) {
            case 1:
                tabIndex = MainTabEvent.EVENT_HOME_BOOK;
                break;
            case 2:
                tabIndex = MainTabEvent.EVENT_HOME_VIP;
                break;
            case 3:
                tabIndex = MainTabEvent.EVENT_HOME_CATEGORY;
                break;
            default:
                tabIndex = MainTabEvent.EVENT_HOME_RECOMMEND;
                break;
        }
        Intent intent = new Intent(mActivity, MainActivity.class);
        mActivity.startActivity(intent);
        EventBus.getDefault().post(new MainTabEvent(tabIndex));
    }

    /**
     * Maps tab 1 to new, 2 to rank, 3 to album and anything else to recommend. It starts
     * MainActivity and posts EVENT_RECORD at once, then posts the chosen sub-tab one second later
     * on the main thread.
     */
    private void parseRecordIndex(int index) {
        int tabIndex = 0;
        switch (index) {
            case 1:
                tabIndex = MainTabEvent.EVENT_RECORD_NEW;
                break;
            case 2:
                tabIndex = MainTabEvent.EVENT_RECORD_RANK;
                break;
            case 3:
                tabIndex = MainTabEvent.EVENT_RECORD_ALBUM;
                break;
            default:
                tabIndex = MainTabEvent.EVENT_RECORD_RECOMMEND;
                break;
        }
        Intent intentDisc = new Intent(mActivity, MainActivity.class);
        mActivity.startActivity(intentDisc);
        EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_RECORD));
        // Copied into a final local so the anonymous Runnable can capture it.
        final int subTab = tabIndex;
        // 延迟切换子标签，等待主页打开
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MainTabEvent(subTab));
            }
        }, 1000);
    }

    /**
     * Same two-step pattern as parseRecordIndex: EVENT_FIND now, then after one second
     * EVENT_FIND_OBJECT for index 1 or EVENT_FIND_CIRCLE for anything else, including 0.
     */
    private void parseDiscoverIndex(int index) {
        int tabIndex = 0;
        switch (index) {
            case 1:
                tabIndex = MainTabEvent.EVENT_FIND_OBJECT;
                break;
            default:
                tabIndex = MainTabEvent.EVENT_FIND_CIRCLE;
                break;
        }
        Intent intentDisc = new Intent(mActivity, MainActivity.class);
        mActivity.startActivity(intentDisc);
        EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_FIND));
        final int subTab = tabIndex;
        // 延迟切换子标签，等待主页打开
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MainTabEvent(subTab));
            }
        }, 1000);
    }

    /**
     * "open" builds a StoryModule with a fixed name and module id and opens ModuleTabUserActivity
     * at the tab given by idx. "apply" opens AuthAnchorStateActivity only after the login check.
     * Any other action, including the "" from a link without one, does nothing.
     */
    private void parseTalent(String action, String value) {
        // switch on a String would throw on null, but action always comes from getAction, which
        // never returns null.
        switch (action) {
            //入口
            case "open":
                StoryModule storyModule = new StoryModule();
                storyModule.setModuleName("人气主播");
                storyModule.setModuleId(50);
                Intent intent = new Intent(mActivity, ModuleTabUserActivity.class);
                intent.putExtra("data", storyModule);
                // Missing idx opens tab 0; a non-numeric idx throws NumberFormatException before
                // the activity starts.
                intent.putExtra("index", TextUtils.isEmpty(value) ? 0 : Integer.valueOf(value));
                mActivity.startActivity(intent);
                break;
            //申请页面
            case "apply":
                if (HelpUtils.checkIsLogin(mActivity, mActivity.getResources().getString(R.string.login_for_auth), mUri.toString())) {
                    intent = new Intent(mActivity, AuthAnchorStateActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Everything runs behind one login check. Indexes 1 to 10 open a specific screen, with 6
     * starting nothing. Any other value, including the 0 from a missing idx, opens MainActivity on
     * the Mine tab.
     */
    private void parseProfileIndex(int index) {
        if (HelpUtils.checkIsLogin(mActivity, mActivity.getResources().getString(R.string.login_for_create_album), mUri.toString())) {

            switch (index) {
                case 1:
                    Intent intent = new Intent(mActivity, UserFansActivity.class);
                    // The fans, attention, songs, playlists and task screens are given the
                    // logged-in user as "intent_user" to scope their lists.
                    intent.putExtra("intent_user", UserViewModel.getLoginUser());
                    mActivity.startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(mActivity, UserAttentionActivity.class);
                    intent.putExtra("intent_user", UserViewModel.getLoginUser());
                    mActivity.startActivity(intent);
                    break;
                case 3:
                    // A second login check inside the already checked block, with the same prompt.
                    if (HelpUtils.checkIsLogin(mActivity, mActivity.getResources().getString(R.string.login_for_create_album), mUri.toString())) {
                        intent = new Intent(mActivity, UserSongsActivity.class);
                        intent.putExtra("intent_user", UserViewModel.getLoginUser());
                        mActivity.startActivity(intent);
                    }
                    break;
                case 4:
                    intent = new Intent(mActivity, EBooksActivity.class);
                    mActivity.startActivity(intent);
                    break;
                case 5:
                    intent = new Intent(mActivity, PlayListsActivity.class);
                    intent.putExtra("intent_user", UserViewModel.getLoginUser());
                    mActivity.startActivity(intent);
                    break;
                case 6:
                    break;
                case 7:
                    intent = new Intent(mActivity, TaskMineActivity.class);
                    intent.putExtra("intent_user", UserViewModel.getLoginUser());
                    mActivity.startActivity(intent);
                    break;
                case 8:
                    intent = new Intent(mActivity, TaskCoinActivity.class);
                    mActivity.startActivity(intent);
                    break;
                case 9:
                    intent = new Intent(mActivity, TaskMedalActivity.class);
                    mActivity.startActivity(intent);
                    break;
                case 10:
                    intent = new Intent(mActivity, FolderRecentDisplayActivity.class);
                    mActivity.startActivity(intent);
                    break;
                // Reached for 0 and for any index above 10 or below 1.
                default:
                    Intent intentDisc = new Intent(mActivity, MainActivity.class);
                    mActivity.startActivity(intentDisc);
                    EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_MINE));
                    break;
            }
        }
    }

    /**
     * Opens UserHomeActivity with a User that carries only the id; the caller guarantees the id is
     * non-empty, but a non-numeric id makes Long.valueOf throw.
     */
    private void parseUser(String userId, String action) {
        User user = new User();
        user.setUserId(Long.valueOf(userId));
        Intent intent = new Intent(mActivity, UserHomeActivity.class);
        intent.putExtra("intent_user", user);
        // Any non-empty action value sets addFriend; the value itself is not compared.
        if (!TextUtils.isEmpty(action)) {
            intent.putExtra("addFriend", true);
        }
        mActivity.startActivity(intent);
    }

    /**
     * Behind a login check, builds a Product holding only the trial id, or leaves it null when the
     * link has none. "apply" and "list" pass that Product, possibly null, as "intent_product".
     * "report" ignores it and opens the products screen at index 1. Other actions do nothing.
     */
    private void parseTryApply(String action, String tryId) {
        if (HelpUtils.checkIsLogin(mActivity, mActivity.getResources().getString(R.string.login_for_product), mUri.toString())) {
            Intent intent;
            Product product = null;
            if (!TextUtils.isEmpty(tryId)) {
                product = new Product();
                product.setProductId(Long.valueOf(tryId));
            }
            switch (action) {
                //提交申请
                case "apply":
                    intent = new Intent(mActivity, TrialCenterApplyActivity.class);
                    intent.putExtra("intent_product", product);
                    mActivity.startActivity(intent);
                    break;
                //申请列表
                case "list":
                    intent = new Intent(mActivity, TrialCenterApplyResultActivity.class);
                    intent.putExtra("intent_product", product);
                    mActivity.startActivity(intent);
                    break;
                case "report":
                    intent = new Intent(mActivity, TrialCenterProductsActivity.class);
                    intent.putExtra("index", 1);
                    mActivity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Here id is the link's book id and activityId is the link's "id". The login check uses the
     * overload without the link string.
     */
    private void parseAudio(String activityId, String id) {
        if (HelpUtils.checkIsLogin(mActivity, mActivity.getResources().getString(R.string.login_for_record))) {
            // The book and activity id are added only when present, while from_web is always true.
            // The whole Bundle travels as the single "data" extra of RecordFreeActivity.
            Bundle data = new Bundle();
            if (!TextUtils.isEmpty(id)) {
                // Both ids are parsed as int, so a non-numeric value throws before the activity
                // starts.
                Book book = new Book(Integer.valueOf(id));
                data.putParcelable("intent_book", book);
            }
            if (!TextUtils.isEmpty(activityId)) {
                data.putInt("intent_activity_id", Integer.valueOf(activityId));
            }
            data.putBoolean("from_web", true);
            Intent intent = new Intent(mActivity, RecordFreeActivity.class);
            intent.putExtra("data", data);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Binds a SimpleNetworkManager to the SongViewModel's LiveData and then observes that
     * LiveData. createCall supplies the request, and onRequestSuccess turns the response text into
     * a ResultData<Song>. What reaches the LiveData decides whether the song is played, queued for
     * download or reported as an error. The action is applied only after the song has loaded, so
     * "open" and "download" work on the full Song from the server.
     */
    private void parseSong(final String action, final long songId) {
        final SongViewModel songViewModel = ViewModelProviders.of(mActivity).get(SongViewModel.class);
        MutableLiveData<ResultData<Song>> songResultData = songViewModel.getSong();
        new SimpleNetworkManager<Song>(songResultData) {

            @Override
            protected void createCall(StringCallback callback) {
                // Sends the logged-in user's id along with the requested song id.
                WebService.getSongById(UserViewModel.getLoginUserId(), songId, null, callback);
            }

            @Override
            protected ResultData<Song> onRequestSuccess(String response) {
                // Parses the JSON body into a ResultData wrapping a Song.
                return new JsonModel().json2Object(response, Song.class);
            }

        };

        // The ViewModel is shared per activity and each link loads its song into the same
        // LiveData, so the observer acts once, on this song's answer, and then removes itself.
        songViewModel.getSong().observe(mActivity, new Observer<ResultData<Song>>() {
            @Override
            public void onChanged(@Nullable ResultData<Song> songResultData) {
                // Any status other than SUCCESS or ERROR does nothing and leaves the observer
                // attached, so it keeps waiting.
                switch (songResultData.getNetStatus()) {
                    case SUCCESS:
                        // Skips a result for another song. For example, if the LiveData still
                        // holds song 42 from an earlier link while this link asked for 57, the
                        // observer stays attached until 57 arrives.
                        if (songId != songResultData.getData().getSongId()) {
                            break;
                        }
                        // Removed before acting, so a later update of the shared LiveData cannot
                        // repeat the play or the download.
                        songViewModel.getSong().removeObserver(this);
                        switch (action) {
                            case "open":
                                // A one-song list started at position 0.
                                ArrayList<Song> songs = new ArrayList<>();
                                songs.add(songResultData.getData());
                                MusicUtils.playSongs(mActivity, songs, 0);
                                break;
                            case "download":
                                // Only downloading needs login; loading and playing the song do
                                // not.
                                if (HelpUtils.checkIsLogin(mActivity, mActivity.getResources().getString(R.string.login_for_download), mUri.toString())) {
                                    try {
                                        // The toast is shown before startDownload, so it still
                                        // appears if a DbException is then caught and only
                                        // printed.
                                        ToastUtils.showToast("歌曲加入下载队列");
                                        DownloadManager.INSTANCE.startDownload(songResultData.getData());
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                        break;
                    case ERROR:
                        // Any error detaches the observer without checking the song id and shows
                        // the error's description.
                        songViewModel.getSong().removeObserver(this);
                        ToastUtils.showToast(songResultData.getDescription());
                        break;
                }
            }
        });
    }

    /**
     * "open" starts MusicRankActivity with a MusicRank that holds only the playlist id. "download"
     * requires login and hands the id to MusicUtils.downloadPlaylist. Other actions do nothing.
     */
    private void parsePlayList(String action, int playlistId) {
        switch (action) {
            case "open":
                MusicRank musicRank = new MusicRank();
                musicRank.setPlaylistId(playlistId);
                Intent intent = new Intent(mActivity, MusicRankActivity.class);
                intent.putExtra("intent_music_rank", musicRank);
                mActivity.startActivity(intent);
                break;
            case "download":
                if (HelpUtils.checkIsLogin(mActivity, mActivity.getResources().getString(R.string.login_for_download), mUri.toString())) {
                    MusicUtils.downloadPlaylist(mActivity, playlistId);
                }
                break;
        }
    }

    /**
     * "open" builds an Album holding only its id and lets Album.toActivity navigate. "download"
     * requires login and hands the id to MusicUtils.downloadAlbum. Other actions do nothing.
     */
    private void parseAlbum(String action, long albumId) {
        switch (action) {
            case "open":
                Album album = new Album();
                album.setAlbumId(albumId);
                album.toActivity(mActivity);
                break;
            case "download":
                if (HelpUtils.checkIsLogin(mActivity, mActivity.getResources().getString(R.string.login_for_download), mUri.toString())) {
                    MusicUtils.downloadAlbum(mActivity, albumId);
                }
                break;
        }
    }

    /**
     * The link's action parameter, or "" when it has none, so the action switches and comparisons
     * need no null check.
     */
    private String getAction() {
        return StringUtils.getStringWithoutNull(mUri.getQueryParameter("action"));
    }
}
