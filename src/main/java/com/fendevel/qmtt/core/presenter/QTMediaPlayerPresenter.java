/*
 * Backs the player screen. It builds the pager fragments and the bottom tool menu for the current
 * song, creates the indicator dots and similar-song rows, and turns menu clicks, likes, follows
 * and deletes into callbacks on the IMediaPlayerView given to the constructor. createToolMenu
 * stores the menu it builds and registers this presenter as its click listener, so onClick only
 * dispatches after that call. Network work goes through HttpUtils with TokenCallback handlers.
 * Each handler parses the response with QTJsonModel, and most report to mView only when the parsed
 * state is 1. Song deletion runs through a confirm dialog that chooses between a local path and a
 * server path.
 */
package com.fendevel.qmtt.core.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.core.fragment.player.PlayerBookTextFragment;
import com.fendevel.qmtt.core.fragment.player.PlayerImageFragment;
import com.fendevel.qmtt.core.fragment.player.PlayerLyricFragment;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.IMediaPlayerView;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.BtmDrawableText;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.custom.FaceView;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * Summary: 播放器界面Presenter
 */
public class QTMediaPlayerPresenter implements View.OnClickListener {
    /**
     * Menu from the latest createToolMenu call; onClick ignores every click while this is null.
     */
    private ToolConfMenu mToolMenu;

    private IMediaPlayerView mView;

    public QTMediaPlayerPresenter(IMediaPlayerView View) {
        mView = View;
    }

    /**
     * The cover fragment is always first, and the lyric page is added only for a non-empty lyric
     * URL, so the list has one or two entries. Both fragments share one Bundle that holds the song
     * under "intent_song".
     */
    public List<Fragment> createFragments(Song song) {
        List<Fragment> fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_song", song);
        PlayerImageFragment ivFragment = new PlayerImageFragment();
        ivFragment.setArguments(bundle);
        fragments.add(ivFragment);
        if (!TextUtils.isEmpty(song.getLrcUrl())) {
            PlayerLyricFragment tvFragment = new PlayerLyricFragment();
            tvFragment.setArguments(bundle);
            fragments.add(tvFragment);
        }
        return fragments;
    }

    /**
     * Same shape as the single-song version, but the shared Bundle also carries the book under
     * "intent_book" and the second page is the book text. Because of the short-circuit, book is
     * dereferenced whenever the song's letter page is empty.
     */
    public List<Fragment> createFragments(Song song, Book book) {
        List<Fragment> fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_song", song);
        bundle.putParcelable("intent_book", book);
        PlayerImageFragment ivFragment = new PlayerImageFragment();
        ivFragment.setArguments(bundle);
        fragments.add(ivFragment);
        if (!TextUtils.isEmpty(song.getLetterPage()) || !TextUtils.isEmpty(book.getLetterPage())) {
            PlayerBookTextFragment tvFragment = new PlayerBookTextFragment();
            tvFragment.setArguments(bundle);
            fragments.add(tvFragment);
        }
        return fragments;
    }

    /**
     * Sets the view's layout height to the screen width in pixels, so a view that spans the full
     * width becomes square.
     */
    public void calculateImgParams(Activity activity, View resourceView) {
        int screenWidth = DensityUtil.getScreenWidth();
        ViewGroup.LayoutParams params = resourceView.getLayoutParams();
        params.height = screenWidth;
    }

    /**
     * Builds the entries in a fixed order: share, download, add, delete, record. Each entry is
     * skipped or swapped according to the song's flags and ownership, and the result goes into a
     * new ToolConfMenu whose clicks come back to onClick.
     */
    public ToolConfMenu createToolMenu(Activity activity, Song song, Book book) {
        mToolMenu = new ToolConfMenu(activity);

        List<BtmDrawableText> data = new ArrayList<>();
        /** 分享管理 **/
        if (song.isVip()) {
            // VIP songs get the disabled share icon, but onClick still routes that icon to the
            // share callback.
            data.add(new BtmDrawableText(R.drawable.ic_menu_share_disable, activity.getResources()
                    .getString(R.string.share)));
        } else {
            data.add(new BtmDrawableText(R.drawable.ic_menu_share, activity.getResources()
                    .getString(R.string.share)));
        }
        /** 下载管理 **/
        BtmDrawableText downText = new BtmDrawableText();
        downText.setContent(activity.getResources().getString(R.string.download));
        // A download flag of 1 shows the disabled icon. Otherwise the local database chooses
        // between the downloaded entry and the plain download entry, and only the plain icon has a
        // case in onClick.
        if (song.getDownloadFlag() == 1) {
            downText.setResId(R.drawable.ic_menu_download_disable);
        } else {
            if (DbManager.getInstance().isSongDownloaded(song.getSongId())) {
                downText.setResId(R.drawable.ic_menu_downloaded);
                downText.setContent(activity.getResources().getString(R.string.downloaded));
            } else {
                downText.setResId(R.drawable.ic_menu_download);
            }
        }
        data.add(downText);
        /** 加入播单 **/
        if (HelpUtils.getUser() != null && HelpUtils.getUser().getUserId() == song.getUserId()) {
            // The logged-in owner of the song, matched by user id, gets add-to-album.
            data.add(new BtmDrawableText(R.drawable.ic_menu_album, activity.getResources()
                    .getString(R.string.add_to_album)));
        } else {
            // Everyone else gets add-to-playlist only with download flag 0, so flag 1 leaves no
            // add entry at all.
            if (song.getDownloadFlag() == 0) {
                data.add(new BtmDrawableText(R.drawable.ic_menu_playlist, activity
                        .getResources().getString(R.string.add_to_playlist)));
            }
        }
        /** 删除管理 **/
        if (DbManager.getInstance().isMyRecordSong(song.getSongId())
                || (HelpUtils.getUser() != null && HelpUtils.getUser().getUserId() == song
                .getUserId())) {
            // Delete is offered for songs recorded on this device or owned by the logged-in user,
            // the same two cases that showDeleteDialog(Activity, Song) acts on.
            data.add(new BtmDrawableText(R.drawable.ic_menu_delete, activity
                    .getResources().getString(R.string.delete)));
        }
        /** 我要录制 **/
        if (book != null) {
            // The record entry appears only when a book is passed; book may be null in this
            // method.
            data.add(new BtmDrawableText(R.drawable.ic_menu_audio, activity.getResources()
                    .getString(R.string.want_record)));
        }

        mToolMenu.setOnClickListener(this);
        // The array is sized from the list, so toArray fills it in place with the entries in
        // insertion order.
        mToolMenu.setData(data.toArray(new BtmDrawableText[data.size()]));
        /** 根据歌曲类型和来源确定标题栏显示内容 **/
        switch (song.getSource()) {
            // Source 2 takes its title from show type 1 or 2, and any other show type leaves the
            // title as it was. Every other source hides the title.
            case 2:
                int showType = song.getShowType();
                switch (showType) {
                    case 1:
                        mToolMenu.setTitle("该宝贝秀来自于用户上传");
                        break;
                    case 2:
                        mToolMenu.setTitle("该主播秀来自于用户上传");
                        break;
                }
                break;
            default:
                mToolMenu.hideTitle();
                break;
        }

        return mToolMenu;
    }

    /**
     * Makes one 4dp square indicator dot, and hasMargin adds a 12dp left gap. For example, at
     * density 2.0 this gives 8px dots with a 24px gap.
     */
    public ImageView createCircleView(Activity activity, boolean hasMargin, int resId) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(4.0f),
                DensityUtil.dip2px(4.0f));
        if (hasMargin) {
            params.leftMargin = DensityUtil.dip2px(12.0f);
        }
        ImageView prevCircle = new ImageView(activity);
        prevCircle.setLayoutParams(params);
        prevCircle.setImageResource(resId);
        prevCircle.setScaleType(ImageView.ScaleType.FIT_XY);
        return prevCircle;
    }

    /**
     * 根据参数构造相似歌曲View：封面、歌名、时长与主播名，点击后播放该歌曲
     */
    public View createSongView(final Activity activity, final Song song) {
        // The layout is inflated without a parent, so the caller must add the returned view to a
        // container.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_song_similar, null);
        NetImageView imgSdv = (NetImageView) view.findViewById(R.id.folder_song_img_sdv);
        FaceView nameTv = (FaceView) view.findViewById(R.id.folder_song_name_tv);
        TextView descTv = (TextView) view.findViewById(R.id.folder_song_desc_tv);
        imgSdv.setImageURI(song.getMiddleImg());
        nameTv.setImageText(song.getSongName());
        // song.getUser() must be non-null, because the description line joins the formatted time
        // with the user's show name.
        descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
        // The leading icon shows whether this song is already stored locally.
        descTv.setCompoundDrawablesWithIntrinsicBounds(DbManager.getInstance()
                .isSongDownloaded(song.getSongId().longValue()) ? R.drawable.ic_downloaded
                : R.drawable.ic_play_time, 0, 0, 0);
        view.setTag(song);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click hands the player manager a new mutable list holding only this song, with
                // start index 0.
                QmttApplication.PLAYER_MANAGER.playBySongs(new java.util.ArrayList<>(java.util.Collections.singletonList(song)), 0);
            }
        });
        return view;
    }

    /**
     * Returns nothing; the local download state reaches the view through onSongDownload, together
     * with the song id.
     */
    public void isSongDownloaded(Song song) {
        mView.onSongDownload(song.getSongId(), DbManager.getInstance().isSongDownloaded(song.getSongId()));
    }

    public boolean isSongFav(Song song) {
        // Only a favorite value of 1 counts as favorite.
        return song.getFavorite() == 1;
    }

    /**
     * Reads the current mode from the player manager and reports the next mode to the view through
     * onPlayCycle.
     */
    public void changeCycleMode() {
        int cycle = QmttApplication.PLAYER_MANAGER.getPlayMode();
        // 三种播放模式循环切换
        cycle = (cycle + 1) % 3;
        mView.onPlayCycle(cycle);
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving before createToolMenu are ignored. Otherwise the menu closes first, and
        // the clicked view's tag, which must be an Integer holding the entry's icon resource id,
        // picks the callback.
        if (mToolMenu != null) {
            if (mToolMenu.isShowing()) {
                mToolMenu.dismiss();
            }
            int tag = (Integer) view.getTag();
            // Entries with the downloaded icon or the disabled-download icon match no case, so
            // clicking them only closes the menu.
            switch (tag) {
                case R.drawable.ic_menu_album:
                    mView.onMenuAlbumClick();
                    break;
                case R.drawable.ic_menu_playlist:
                    mView.onMenuPlayListClick();
                    break;
                case R.drawable.ic_menu_delete:
                    mView.onMenuDeleteClick();
                    break;
                case R.drawable.ic_menu_download:
                    mView.onMenuDownloadClick();
                    break;
                case R.drawable.ic_menu_audio:
                    mView.onMenuAudioClick();
                    break;
                case R.drawable.ic_menu_share:
                case R.drawable.ic_menu_share_disable:
                    mView.onMenuShareClick();
                    break;
            }
        }
    }

    /**
     * Tests a raw screen coordinate against the view's on-screen bounds, with the right and bottom
     * edges excluded. For example, a 100x50 view at (20, 300) contains (60, 320) but not (60,
     * 350).
     */
    public boolean containsPoint(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rectF = new RectF(location[0], location[1], location[0] + view.getWidth(), location[1]
                + view.getHeight());
        return rectF.contains(x, y);
    }

    /**
     * 添加或者取消点赞
     *
     * @param song
     */
    public void addOrCancelPraise(Context context, Song song) {
        // Runs only when checkIsLogin accepts, using the login-for-praise prompt. The song
        // object's like flag and count change in place, the request is sent without a result
        // callback, and the view is notified at once.
        if (HelpUtils.checkIsLogin(context, context.getResources().getString(R.string.login_for_praise))) {
            User user = HelpUtils.getUser();
            if (song.isLike()) {
                song.setIsLike(0);
                song.setLikeCount(song.getLikeCount() - 1);
                HttpUtils.unlikeSong(user.getUserId(), song.getSongId());
                mView.onPraiseCancel();
            } else {
                song.setIsLike(1);
                song.setLikeCount(song.getLikeCount() + 1);
                HttpUtils.likeSong(user.getUserId(), song.getSongId());
                mView.onPraiseAdd();
            }
        }
    }

    /**
     * 通过接口获取关联歌曲
     *
     * @param songId
     */
    public void getCorrelationSongs(long songId) {
        // Request errors are ignored. On state 1 the "songList" array is parsed into songs and
        // handed to the view.
        HttpUtils.getCorrelationSongs(songId, new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onSuccess(String response) {
                ResultData<List<Song>> resultData = new QTJsonModel().json2Objects(response,
                        Song.class, "songList");
                if (resultData.getState() == 1) {
                    if (mView != null) {
                        mView.onGetCorrelationSongsSuccess(resultData.getData());
                    }
                }
            }
        });
    }

    /**
     * 根据绘本ID获取绘本信息
     *
     * @param bookId
     */
    public void getBookById(int bookId) {
        // Parses the "book" object. Errors and responses whose state is not 1 produce no callback.
        HttpUtils.getBookById(bookId, new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onSuccess(String response) {
                ResultData<Book> resultData = new QTJsonModel().json2Object(response, Book.class,
                        "book");
                if (mView != null) {
                    if (resultData.getState() == 1) {
                        mView.onGetBookSuccess(resultData.getData());
                    }
                }
            }
        });
    }

    /**
     * 查看是否已关注
     *
     * @param loginUser   主用户
     * @param targetUser 目标用户
     */
    public void isAttention(User loginUser, User targetUser) {
        // The response goes through QTJsonModel.isAttention to become a follow flag, with no state
        // check. Request errors produce no callback.
        HttpUtils.showRelationship(loginUser.getUserId(), targetUser.getUserId(),
                new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        boolean isAttention = new QTJsonModel().isAttention(response);
                        if (mView != null) {
                            mView.onIsAttention(isAttention);
                        }
                    }
                });
    }

    /**
     * Does nothing unless there is both a logged-in user and a target.
     */
    public void addAttention(final Activity activity, final User targetUser) {
        final User loginUser = HelpUtils.getUser();
        if (loginUser != null && targetUser != null) {
            HttpUtils.addAttention(loginUser.getUserId(), targetUser.getUserId(), new TokenCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // This error path does not check whether the activity is finishing, unlike
                    // onSuccess.
                    mView.onAttentionFail(e.getMessage());
                }

                @Override
                public void onSuccess(String response) {
                    ResultWithoutData resultData = new QTJsonModel().json2NoData(response);
                    // Responses that arrive while the activity is finishing are dropped.
                    if (activity != null && !activity.isFinishing()) {
                        if (resultData.getState() != 1) {
                            mView.onAttentionFail(resultData.getDescription());
                        } else {
                            // The cached login user's following count goes up by one and is stored
                            // back on the application. A local "broadcast_user_add_attention"
                            // broadcast is sent before the view is told.
                            loginUser.setFollowingCount(loginUser.getFollowingCount() + 1);
                            ((QmttApplication) activity.getApplication()).setUser(loginUser);
                            // 发送关注成功通知
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                    new Intent("broadcast_user_add_attention"));
                            mView.onAddAttentionSuccess();
                        }
                    }
                }
            });
        }
    }

    /**
     * 弹出取消关注提示框
     */
    public void showDeleteDialog(final Activity activity, final User targetUser) {
        // Shows only when logged in. Confirming closes the dialog first and then runs
        // deleteAttention for the target.
        final User loginUser = HelpUtils.getUser();
        if (loginUser != null) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(activity, "确认取消关注？", "你是否要取消关注该用户？",
                    "取消关注", "不");
            confirmDialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    confirmDialog.dismiss();
                    deleteAttention(activity, targetUser);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * 弹出删除歌曲提示框
     */
    public void showDeleteDialog(final Activity activity, final Song song) {
        // On confirm, a song recorded locally takes the local delete path even if the user also
        // owns it online. Otherwise only the owner's song is deleted on the server, and in any
        // other case the dialog just closes.
        final ConfirmDialog mConfirmDialog = new ConfirmDialog(activity, "删除", "是否删除亲子秀？");
        mConfirmDialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                if (DbManager.getInstance().isMyRecordSong(song.getSongId())) {
                    deleteNativeSong(activity, song);
                } else if (HelpUtils.getUser() != null && HelpUtils.getUser().getUserId() == song.getUserId()) {
                    deleteWebSong(activity, song);
                }
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.show();
    }

    /**
     * Works like addAttention, but on state 1 it decrements the following count and sends
     * "broadcast_user_delete_attention".
     */
    private void deleteAttention(final Activity activity, User targetUser) {
        final User loginUser = HelpUtils.getUser();
        if (loginUser != null && targetUser != null) {
            HttpUtils.deleteAttention(loginUser.getUserId(), targetUser.getUserId(),
                    new TokenCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mView.onAttentionFail(e.getMessage());
                        }

                        @Override
                        public void onSuccess(String response) {
                            ResultWithoutData resultData = new QTJsonModel().json2NoData(response);
                            if (activity != null && !activity.isFinishing()) {
                                if (resultData.getState() != 1) {
                                    mView.onAttentionFail(resultData.getDescription());
                                } else {
                                    loginUser.setFollowingCount(loginUser.getFollowingCount() - 1);
                                    ((QmttApplication) activity.getApplication()).setUser(loginUser);
                                    // 发送取关成功通知
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                            new Intent("broadcast_user_delete_attention"));
                                    mView.onDeleteAttentionSuccess();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Removes the database record, then deletes the audio and image files where they exist, then
     * notifies the view and broadcasts "broadcast_delete_native_record". All of this runs on the
     * caller's thread.
     */
    private void deleteNativeSong(Activity activity, Song song) {
        // 删除数据库记录
        DbManager.getInstance().deleteSong(song.getSongId());
        // 删除文件
        if (FileUtils.isFileExists(song.getSongFileUrl())) {
            FileUtils.deleteFile(song.getSongFileUrl());
        }
        if (FileUtils.isFileExists(song.getSongImg())) {
            FileUtils.deleteFile(song.getSongImg());
        }
        // 通知界面删除成功
        mView.onDeleteSongSuccess(song);
        // 广播本地录音已删除
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("broadcast_delete_native_record"));
    }

    private void deleteWebSong(final Activity activity, final Song song) {
        // Reached only after showDeleteDialog has seen a logged-in user who owns the song.
        final User user = HelpUtils.getUser();
        HttpUtils.deleteUserSong(user.getUserId(), song.getSongId(), new TokenCallback() {
            private ProgressDialog dialog;

            @Override
            public void onBefore(Request request, int id) {
                // The progress dialog is created in onBefore and dismissed in onAfter, so onAfter
                // depends on onBefore having run.
                dialog = new ProgressDialog(activity, "正在删除，请稍后...");
            }

            @Override
            public void onAfter(int id) {
                dialog.dismiss();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures show toasts, either the network-error string or the server's
                // description, instead of calling the view.
                ToastUtils.showToast(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                ResultWithoutData resultData = new QTJsonModel().json2NoData(response);
                if (resultData.getState() != 1) {
                    ToastUtils.showToast(resultData.getDescription());
                } else {
                    // Success both notifies the view and sends "broadcast_delete_web_record".
                    mView.onDeleteSongSuccess(song);
                    // 广播网络录音已删除
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(
                            new Intent("broadcast_delete_web_record"));
                }
            }
        });
    }
}
