/*
 * Turns an incoming link into navigation: parseUri dispatches on the URI's host, compared without
 * regard to case, and reads the action, id and other query parameters to open a screen, start a
 * download or start playback. Song, playlist and album links go through doSongAction,
 * doPlaylistAction and doAlbumAction, which switch on the action string. Unknown hosts and unknown
 * actions do nothing. Every screen is started from the Context given to the constructor. The only
 * server call is the song lookup for the open action, whose result reaches playback asynchronously
 * through toSongActivity. Download actions run only after HelpUtils.checkIsLogin passes.
 */
package com.fendevel.qmtt.core.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.Constant;
import com.fendevel.qmtt.core.activity.album.AlbumSongsActivity;
import com.fendevel.qmtt.core.activity.album.MusicRankActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.login.LoginActivity;
import com.fendevel.qmtt.core.activity.mall.TrialCenterApplyActivity;
import com.fendevel.qmtt.core.activity.mall.TrialCenterApplyResultActivity;
import com.fendevel.qmtt.core.activity.user.UserHomeActivity;
import com.fendevel.qmtt.core.activity.record.RecordBookActivity;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.activity.task.TaskPathActivity;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.entity.song.MusicRank;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.utils.StringUtils;
import com.fendevel.qmtt.utils.ToastUtils;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Presenter : Uri解析
 */
public class QTUriPresenter {
    private Context mContext;
    private Uri mUri;

    public QTUriPresenter(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    /**
     * A null Uri, or one without a host, leaves the method with no effect.
     */
    public void parseUri() {
        if (mUri != null) {
            // The dispatch key is the host part of the URI; for a link with host song, action open
            // and id 12, the song branch runs with action "open" and id 12.
            String scheme = mUri.getHost();
            if (scheme != null) {
                if (scheme.equalsIgnoreCase("hall")) {
                    //乐馆
                    Constant.MAIN_ACTIVITY_SHOW_VIEW = Constant.MAIN_ACTIVITY_UGC_VIEW;
                    Intent myIntent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(myIntent);
                } else if (scheme.equalsIgnoreCase("activity")) {
                    //直接跳转
                    String url = mUri.getQueryParameter("url");
                    // The url parameter is passed on as read, which is null when the link has
                    // none.
                    HelpUtils.toWebViewActivity(mContext, url);
                } else if (scheme.equalsIgnoreCase("login")) {
                    Intent webIntent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(webIntent);
                } else if (scheme.equalsIgnoreCase("user")) {
                    String action = getAction();
                    String userIdStr = mUri.getQueryParameter("id");
                    // A missing id ends handling here; a non-numeric id makes Long.valueOf throw
                    // NumberFormatException.
                    if (TextUtils.isEmpty(userIdStr)) {
                        return;
                    }
                    // Only the id is set on the User passed to UserHomeActivity.
                    long userId = Long.valueOf(userIdStr);

                    User user = new User();
                    user.setUserId(userId);
                    Intent myIntent = new Intent(mContext, UserHomeActivity.class);
                    // getAction never returns null, so this comparison is safe from a
                    // NullPointerException; only the exact value "addFriend" adds the extra.
                    if(action.equals("addFriend"))
                    {
                        myIntent.putExtra("action","addFriend");
                    }
                    myIntent.putExtra("intent_user",user);
                    mContext.startActivity(myIntent);
                } else if(scheme.equalsIgnoreCase("song")) {
                    String action = getAction();
                    // -1 is kept when the id is missing or is the literal text "null" in any case;
                    // for id=null, -1 is passed on to doSongAction, widened to long.
                    int id = -1;
                    String songId = mUri.getQueryParameter("id");
                    if(!TextUtils.isEmpty(songId) && !songId.equalsIgnoreCase("null"))
                    {
                        id = Integer.valueOf(songId);
                    }
                    doSongAction(action, id);
                } else if (scheme.equalsIgnoreCase("playlist")) {
                    String action = getAction();
                    // Same parsing as the song branch: -1 unless a non-empty id other than "null"
                    // is given.
                    int id = -1;
                    String playlistId = mUri.getQueryParameter("id");
                    if(!TextUtils.isEmpty(playlistId) && !playlistId.equalsIgnoreCase("null"))
                    {
                        id = Integer.valueOf(playlistId);
                    }
                    doPlaylistAction(action, id);
                } else if (scheme.equalsIgnoreCase("userAlbum")) {
                    String action = getAction();
                    // Same parsing as the song branch; the int result is widened to the long that
                    // doAlbumAction takes.
                    int id = -1;
                    String albumId = mUri.getQueryParameter("id");
                    if(!TextUtils.isEmpty(albumId) && !albumId.equalsIgnoreCase("null"))
                    {
                        id = Integer.valueOf(albumId);
                    }
                    doAlbumAction(action, id);
                } else if(scheme.equalsIgnoreCase("audio")) {
                    //录音
                    int activityId = -1;
                    // The optional id here is an activity id, attached to the recording screen's
                    // Intent only when it parsed to something other than -1.
                    String _idStr = mUri.getQueryParameter("id");
                    if(!TextUtils.isEmpty(_idStr) && !_idStr.equalsIgnoreCase("null"))
                    {
                        activityId = Integer.valueOf(_idStr);
                    }

                    String _bookIdStr = mUri.getQueryParameter("bookId");
                    Intent _recordIntent = new Intent();
                    // Without bookId the free recording screen opens; with one, RecordBookActivity
                    // receives a Book built from that id alone.
                    if(TextUtils.isEmpty(_bookIdStr)){
                        _recordIntent.setClass(mContext, RecordFreeActivity.class);
                    } else {
                        Book _book = new Book(Integer.valueOf(_bookIdStr));
                        _recordIntent.setClass(mContext, RecordBookActivity.class);
                        _recordIntent.putExtra("intent_book", _book);
                    }
                    if(activityId != -1)
                    {
                        _recordIntent.putExtra("intent_activity_id", activityId);
                    }
                    // Always marks the recording screen as opened from a link, whichever branch
                    // was chosen.
                    _recordIntent.putExtra("from_web", true);
                    mContext.startActivity(_recordIntent);
                } else if(scheme.equalsIgnoreCase("try-apply")) {
                    String action = getAction();
                    String _id = mUri.getQueryParameter("tryId");
                    // The product id comes from tryId, not id; a missing tryId ends handling with
                    // nothing opened.
                    if (TextUtils.isEmpty(_id)) {
                        return;
                    }

                    Product product = new Product();
                    product.setProductId(Long.valueOf(_id));

                    // Both known actions pass the same product with only its id set; any other
                    // action, including none, opens nothing.
                    if(action.equals("apply")) {
                        Intent intent = new Intent(mContext, TrialCenterApplyActivity.class);
                        intent.putExtra("intent_product", product);
                        mContext.startActivity(intent);
                    } else if(action.equals("list")) {
                        Intent intent = new Intent(mContext, TrialCenterApplyResultActivity.class);
                        intent.putExtra("intent_product", product);
                        mContext.startActivity(intent);
                    }
                } else if(scheme.equalsIgnoreCase("task")) {
                    String action = getAction();

                    // Only the list action is handled for task links; any other action is ignored.
                    if(action.equals("list")){
                        Intent intent = new Intent(mContext, TaskPathActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 处理歌曲的Action
     * @param songId        歌曲id
     */
    private void doSongAction(String action, long songId) {
        // The action is never null, since it comes from getAction, so the switch cannot throw; ""
        // matches no case and does nothing.
        switch (action) {
            case "open":
                //打开歌曲
                HttpUtils.getSongById(
                        HelpUtils.getUserId(),
                        songId,
                        new TokenCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showToast("获取歌曲信息失败");
                            }

                            @Override
                            public void onSuccess(String response) {
                                ResultData<Song> songRes = new QTJsonModel().json2Object(response, Song.class);
                                // State 1 means the lookup succeeded; otherwise the server's
                                // description is shown as a toast.
                                if(songRes.getState() == 1)
                                {
                                    Song song = songRes.getData();
                                    toSongActivity(song);
                                }
                                else
                                {
                                    ToastUtils.showToast(songRes.getDescription());
                                }
                            }
                        });
                break;
            case "download":
                //下载歌曲
                if(HelpUtils.checkIsLogin(mContext, mContext.getResources().getString(R.string.login_for_download))) {
                    // The local database is checked first, so a song that is already downloaded is
                    // not requested again.
                    if(DbManager.getInstance().isSongDownloaded(songId))
                    {
                        ToastUtils.showToast("该歌曲已经下载");
                    }
                    else
                    {
                        // The download is started with a Song carrying only its id.
                        Song song = new Song();
                        song.setSongId(songId);
                        MusicUtils.downloadSong(song);
                    }
                }
                break;
        }
    }

    /**
     * 处理榜单的Action
     * @param playlistId     歌曲歌单id
     */
    private void doPlaylistAction(String action, int playlistId) {
        switch (action) {
            case "open":
                //打开榜单
                MusicRank musicRank = new MusicRank();
                // Only the playlist id is set on the MusicRank passed to MusicRankActivity.
                musicRank.setPlaylistId(playlistId);
                Intent intent = new Intent(mContext, MusicRankActivity.class);
                intent.putExtra("intent_music_rank", musicRank);
                mContext.startActivity(intent);
                break;
            case "download":
                //下载榜单
                if(HelpUtils.checkIsLogin(mContext, mContext.getResources().getString(R.string.login_for_download))) {
                    // Runs only when checkIsLogin reports a logged-in user; otherwise nothing is
                    // downloaded here.
                    MusicUtils.downloadPlaylist(playlistId);
                }
                break;
        }
    }

    /**
     * 处理专辑的Action
     * @param albumId       专辑id
     */
    private void doAlbumAction(String action, long albumId) {
        switch (action) {
            case "open":
                //打开专辑
                Album album = new Album();
                // Only the album id is set on the Album passed to AlbumSongsActivity.
                album.setAlbumId(albumId);
                Intent intent = new Intent(mContext, AlbumSongsActivity.class);
                intent.putExtra("intent_album", album);
                mContext.startActivity(intent);
                break;
            case "download":
                //下载专辑
                if(HelpUtils.checkIsLogin(mContext, mContext.getResources().getString(R.string.login_for_download))) {
                    MusicUtils.downloadAlbum(albumId);
                }
                break;
        }
    }

    /**
     * 播放歌曲
     * @param song 歌曲
     */
    private void toSongActivity(Song song) {
        // Playback starts with an empty list alongside the song, so no surrounding queue is
        // supplied.
        MusicUtils.playSong(mContext, new ArrayList<Song>(), song);
    }

    /**
     * The link's action parameter, or "" when it has none, so the action switches and comparisons
     * need no null check.
     */
    private String getAction() {
        return StringUtils.getStringWithoutNull(mUri.getQueryParameter("action"));
    }
}
