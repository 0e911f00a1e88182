/*
 * Builds and drives the media player screen: it assembles the pager fragments, the tool menu, the
 * page-indicator dots and the similar-song rows, and turns user actions into calls on the
 * IMediaPlayerView. Network work goes through WebService with TokenCallback handlers that parse
 * JSON via JsonModel and report back to the view only when the result state is 1. Local state
 * comes from DbManager and the logged-in user from UserViewModel. The ToolConfMenu built by
 * createToolMenu is kept in mToolMenu, and this presenter is its click listener, so createToolMenu
 * must run before menu clicks can be dispatched.
 */
package com.fendevel.qmtt.core.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.core.event.AttentionEvent;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.fragment.player.PlayerBookTextFragment;
import com.fendevel.qmtt.core.fragment.player.PlayerImageFragment;
import com.fendevel.qmtt.core.fragment.player.PlayerLyricFragment;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.view.IMediaPlayerView;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.MenuImageText;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;

public class MediaPlayerPresenter implements View.OnClickListener {

    /**
     * Receives every result; the network callbacks that check it for null return silently when it
     * is null.
     */
    private IMediaPlayerView mView;
    private Context mContext;
    /**
     * Set by createToolMenu; onClick ignores clicks while it is null.
     */
    private ToolConfMenu mToolMenu;

    public MediaPlayerPresenter(IMediaPlayerView view, Context context) {
        mView = view;
        mContext = context;
    }

    /**
     * 创建歌曲 Fragment
     */
    public List<Fragment> createFragments(Song song) {
        // The song goes into the arguments of both fragments under the same "intent_song" key, so
        // the result always holds exactly two fragments: image first, then lyrics.
        List<Fragment> fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_song", song);
        //歌曲图片 fragment
        PlayerImageFragment ivFragment = new PlayerImageFragment();
        ivFragment.setArguments(bundle);
        fragments.add(ivFragment);
        //歌词 fragment
        PlayerLyricFragment tvFragment = new PlayerLyricFragment();
        tvFragment.setArguments(bundle);
        fragments.add(tvFragment);
        return fragments;
    }

    /**
     * 创建书籍 Fragment
     */
    public List<Fragment> createFragments(Song song, Book book) {
        // The list always starts with the image fragment; the text fragment is added second only
        // when the song or the book has a non-empty letter page, so the size is 1 or 2.
        List<Fragment> fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_song", song);
        bundle.putParcelable("intent_book", book);
        //书籍图片 fragment
        PlayerImageFragment ivFragment = new PlayerImageFragment();
        ivFragment.setArguments(bundle);
        fragments.add(ivFragment);
        //书籍文字 fragment
        if (!TextUtils.isEmpty(song.getLetterPage()) || !TextUtils.isEmpty(book.getLetterPage())) {
            PlayerBookTextFragment tvFragment = new PlayerBookTextFragment();
            tvFragment.setArguments(bundle);
            fragments.add(tvFragment);
        }
        return fragments;
    }

    /**
     * 计算 ViewPager 图片区域大小为方形
     */
    public void calculateImgParams(Activity activity, View view) {
        // The view's height is set to the screen width in pixels, and its width is left as it is;
        // the layout params object is changed in place.
        int screenWidth = DensityUtil.getScreenWidth();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = screenWidth;

    }

    /**
     * 创建工具选项菜单
     */
    public ToolConfMenu createToolMenu(Activity activity, Song song, Book book) {
        // Replaces any earlier menu, so onClick always acts on the most recent one.
        mToolMenu = new ToolConfMenu(activity);
        //加载数据
        List<MenuImageText> data = new ArrayList<>();
        // Items are added in a fixed order. For example, a logged-in owner's non-VIP song with
        // source other than 101, downloadFlag 0 and a book yields share, download, add to album,
        // edit, delete and record.
        if (song.isVip()) {
            data.add(new MenuImageText(R.drawable.ic_menu_share_disable, activity.getResources().getString(R.string.share)));
        } else {
            data.add(new MenuImageText(R.drawable.ic_menu_share, activity.getResources().getString(R.string.share)));
        }
        //下载
        MenuImageText downText = new MenuImageText();
        downText.setContent(activity.getResources().getString(R.string.download));
        // A downloadFlag of 1 shows the disabled icon whatever the database says; otherwise the
        // local download record picks between the downloaded and the download icon and label.
        if (song.getDownloadFlag() == 1) {
            downText.setResId(R.drawable.ic_menu_download_disable);
        } else {
            if (DbManager.INSTANCE.isSongDownloaded(song)) {
                downText.setResId(R.drawable.ic_menu_downloaded);
                downText.setContent(activity.getResources().getString(R.string.downloaded));
            } else {
                downText.setResId(R.drawable.ic_menu_download);
            }
        }
        data.add(downText);
        //加入亲子专辑
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId() == song.getUserId()) {
            data.add(new MenuImageText(R.drawable.ic_menu_album, activity.getResources().getString(R.string.add_to_album)));
        } else {
            if (song.getDownloadFlag() == 0) {
                data.add(new MenuImageText(R.drawable.ic_menu_playlist, activity.getResources().getString(R.string.add_to_playlist)));
            }
        }
        //亲子歌曲(来源 101)没有编辑功能
        if (song.getSource() != 101 && UserViewModel.getLoginUser() != null &&
                UserViewModel.getLoginUser().getUserId() == song.getUserId()) {
            //编辑
            data.add(new MenuImageText(R.drawable.ic_menu_edit, activity.getResources().getString(R.string.edit)));
        }
        //只有自己录音的歌曲和我的歌曲拥有删除功能
        if (DbManager.INSTANCE.isMyRecordSong(song.getSongId()) || UserViewModel.getLoginUser() != null &&
                UserViewModel.getLoginUser().getUserId() == song.getUserId()) {
            //删除
            data.add(new MenuImageText(R.drawable.ic_menu_delete, activity.getResources().getString(R.string.delete)));
        }
        //音频录制
        if (book != null) {
            if (!song.isVip()) {
                data.add(new MenuImageText(R.drawable.ic_menu_audio, activity.getResources().getString(R.string.want_record)));
            }
        }
        // onClick switches on the clicked view's tag as an int and compares it with the drawable
        // IDs used above, so each icon ID doubles as its action key, and an icon change here needs
        // the matching case changed in onClick.
        mToolMenu.setOnClickListener(this);
        mToolMenu.setData(data.toArray(new MenuImageText[data.size()]));
        //来源设置
        switch (song.getSource()) {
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
     * 创建小圆点
     */
    public ImageView createCircleView(Activity activity, boolean hasMargin, int resId) {
        // Each dot is 4dp square; the 12dp left margin spaces it from the previous dot, so the
        // first dot is normally created without it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil
                .dip2px(4), DensityUtil.dip2px(4));
        if (hasMargin)
            params.leftMargin = DensityUtil.dip2px(12);
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(params);
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * 创建歌曲View
     */
    public View createSongView(Activity activity, final Song song, final List<Song> songs) {
        // song.getUser() is dereferenced to build the description, so the song must carry a user.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_song_similar, null);
        NetImageView imgSdv = (NetImageView) view.findViewById(R.id.folder_song_img_sdv);
        FaceTextView nameTv = (FaceTextView) view.findViewById(R.id.folder_song_name_tv);
        TextView descTv = (TextView) view.findViewById(R.id.folder_song_desc_tv);

        imgSdv.setImageURI(song.getMiddleImg());
        nameTv.setImageText(song.getSongName());
        descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
        descTv.setCompoundDrawablesWithIntrinsicBounds(DbManager.INSTANCE.isSongDownloaded(song) ? R.drawable
                .ic_downloaded : R.drawable.ic_play_time, 0, 0, 0);

        // The song is stored as the row's tag so code holding only the view can recover it.
        view.setTag(song);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is found by songId equality; if the song is not in the list,
                // playback starts from index 0.
                int startIndex = 0;
                for (int i = 0; i < songs.size(); i++) {
                    if (songs.get(i).getSongId().equals(song.getSongId())) {
                        startIndex = i;
                        break;
                    }
                }
                GlobalVar.PLAYER_MANAGER.playBySongs(songs, startIndex);
            }
        });

        return view;
    }

    /**
     * 歌曲是否下载
     */
    public void isSongDownloaded(Song song) {
        // The result goes to the view together with the song ID, so the view can tell which song
        // the answer belongs to.
        mView.onSongDownload(song.getSongId(), DbManager.INSTANCE.isSongDownloaded(song));
    }

    /**
     * 是否收藏该歌曲
     */
    public boolean isSongFav(Song song) {
        return song.getFavorite() == 1;
    }

    /**
     * 改变播放模式
     */
    public void changeCycleMode() {
        // The mode rotates list loop, then random, then single loop, then back to list loop; any
        // other value is written back unchanged and still reported to the view.
        int cycle = GlobalVar.PLAYER_MANAGER.getPlayMode();
        switch (cycle) {
            case ServiceManager.MPM_LIST_LOOP_PLAY:
                cycle = ServiceManager.MPM_RANDOM_PLAY;
                break;
            case ServiceManager.MPM_RANDOM_PLAY:
                cycle = ServiceManager.MPM_SINGLE_LOOP_PLAY;
                break;
            case ServiceManager.MPM_SINGLE_LOOP_PLAY:
                cycle = ServiceManager.MPM_LIST_LOOP_PLAY;
                break;
        }
        GlobalVar.PLAYER_MANAGER.setPlayMode(cycle);
        mView.onPlayCycle(cycle);
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed before dispatching so it never stays open over the screen that the
        // action opens.
        if (mToolMenu != null) {
            if (mToolMenu.isShowing()) {
                mToolMenu.dismiss();
            }
            int tag = (int) v.getTag();
            switch (tag) {
                case R.drawable.ic_menu_share_disable:
                case R.drawable.ic_menu_share:
                    mView.onMenuShareClick();
                    break;
                case R.drawable.ic_menu_download_disable:
                case R.drawable.ic_menu_download:
                    mView.onMenuDownloadClick();
                    break;
                case R.drawable.ic_menu_playlist:
                    mView.onMenuPlayListClick();
                    break;
                case R.drawable.ic_menu_audio:
                    mView.onMenuAudioClick();
                    break;
                case R.drawable.ic_menu_edit:
                    mView.onMenuAudioEditClick();
                    break;
                case R.drawable.ic_menu_album:
                    mView.onMenuAlbumClick();
                    break;
                case R.drawable.ic_menu_delete:
                    mView.onMenuDeleteClick();
                    break;
            }
        }
    }

    /**
     * 判断某个点是否在该控件范围内
     */
    public boolean containsPoint(View view, float x, float y) {
        // The bounds are in screen coordinates, so x and y must be raw screen positions. For a
        // 50x40 view at (100,200), the rect is 100..150 by 200..240, so (120,230) is inside.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rectF = new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
        return rectF.contains(x, y);
    }

    /**
     * 添加或取消点赞
     */
    public void addOrCancelPraise(Context context, Song song) {
        // If the user is not logged in, checkIsLogin gets the praise message and nothing changes.
        if (HelpUtils.checkIsLogin(context, context.getResources().getString(R.string.login_for_praise))) {
            User user = UserViewModel.getLoginUser();
            // The like flag and count are changed locally and the view is told at once; the
            // request is sent with a null callback, so the server's answer never reverses the
            // local change.
            if (song.isLike()) {
                song.setIsLike(0);
                song.setLikeCount(song.getLikeCount() - 1);
                WebService.unlikeSong(user.getUserId(), song.getSongId(), null);
                mView.onPraiseCancel();
            } else {
                song.setIsLike(1);
                song.setLikeCount(song.getLikeCount() + 1);
                WebService.likeSong(user.getUserId(), song.getSongId(), null);
                mView.onPraiseAdd();
            }
        }
    }

    /**
     * 获取相关推荐歌单
     */
    public void getCorrelationSongs(long songId) {
        WebService.getCorrelationSongs(songId, null, new TokenCallback() {
            @Override
            public void onSuccess(String s) {
                ResultData<List<Song>> result = new JsonModel().json2Objects(s, Song.class, "songList");
                // Only a state of 1 reaches the view; any other state is dropped without telling
                // the view.
                if (result.getState() == 1) {
                    if (null != mView) {
                        mView.onGetCorrelationSongsSuccess(result.getData());
                    }
                }
            }
        });
    }

    /**
     * 根据 ID 获取书籍
     */
    public void getBookById(int bookId) {
        WebService.getBookById(bookId, null, new TokenCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                ResultData<Book> result = new JsonModel().json2Object(jsonStr, Book.class, "book");
                if (null != mView) {
                    if (result.getState() == 1) {
                        mView.onGetBookSuccess(result.getData());
                    }
                }
            }
        });
    }

    /**
     * 获取用户互相关注的关系
     */
    public void isAttention(User loginUser, User targetUser) {
        WebService.showRelationship(loginUser.getUserId(), targetUser.getUserId(), null, new TokenCallback() {
            @Override
            public void onSuccess(String s) {
                // The relation is reported whatever the response says; JsonModel alone decides the
                // boolean.
                boolean attention = new JsonModel().isAttention(s);
                if (null != mView) {
                    mView.onIsAttention(attention);
                }
            }
        });
    }

    /**
     * 添加关注
     */
    public void addAttention(final Activity activity, final User targetUser) {
        final User loginUser = UserViewModel.getLoginUser();
        if (loginUser == null || targetUser == null) return;
        WebService.addAttention(loginUser.getUserId(), targetUser.getUserId(), null, new TokenCallback() {
            @Override
            public void onError(Response<String> response) {
                mView.onAttentionFail(mContext.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String jsonStr) {
                ResultWithoutData result = new JsonModel().json2NoData(jsonStr);
                // A finished or finishing activity makes the response be ignored, including the
                // local follow count and the event.
                if (activity == null || activity.isFinishing()) return;
                if (result.getState() == 1) {
                    // On success the cached user's following count goes up by one, the user is
                    // stored back, and an AttentionEvent is posted so other screens can refresh.
                    loginUser.setFollowingCount(loginUser.getFollowingCount() + 1);
                    UserViewModel.setUser(loginUser);
                    EventBus.getDefault().post(new AttentionEvent(AttentionEvent.EVENT_ADD, null));
                    mView.onAddAttentionSuccess();
                } else {
                    mView.onAttentionFail(result.getDescription());
                }
            }
        });
    }

    /**
     * 显示取消关注对话框
     */
    public void showDeleteDialog(final Activity activity, final User targetUser) {
        final User loginUser = UserViewModel.getLoginUser();
        // Without a logged-in user no dialog is shown at all.
        if (loginUser != null) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(activity, "确认取消关注？",
                    "你是否要取消关注该用户？", "取消关注", "不");
            confirmDialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    // The dialog is dismissed before the request starts, and the outcome arrives
                    // later through the view callbacks.
                    confirmDialog.dismiss();
                    deleteAttention(activity, targetUser);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * 删除歌曲/亲子歌曲
     */
    public void showDeleteDialog(final Activity activity, final Song song) {
        final ConfirmDialog mConfirmDialog = new ConfirmDialog(activity, "删除",
                "是否删除亲子秀？");
        mConfirmDialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                //删除原生歌曲
                if (DbManager.INSTANCE.isMyRecordSong(song.getSongId())) {
                    deleteNativeSong(song);
                } else {
                    //删除用户歌曲/亲子歌曲
                    if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId() ==
                            song.getUserId()) {
                        deleteWebSong(activity, song);
                    }
                }
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.show();
    }

    /**
     * 取消关注
     */
    private void deleteAttention(final Activity activity, final User targetUser) {
        final User loginUser = UserViewModel.getLoginUser();
        if (loginUser == null || targetUser == null) return;
        WebService.deleteAttention(loginUser.getUserId(), targetUser.getUserId(), null, new TokenCallback() {
            @Override
            public void onError(Response<String> response) {
                mView.onAttentionFail(mContext.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String jsonStr) {
                ResultWithoutData result = new JsonModel().json2NoData(jsonStr);
                if (activity == null || activity.isFinishing()) return;
                if (result.getState() == 1) {
                    // This mirrors addAttention: the count goes down by one and an EVENT_DELETE
                    // event is posted.
                    loginUser.setFollowingCount(loginUser.getFollowingCount() - 1);
                    UserViewModel.setUser(loginUser);
                    EventBus.getDefault().post(new AttentionEvent(AttentionEvent.EVENT_DELETE, null));
                    mView.onDeleteAttentionSuccess();
                } else {
                    mView.onAttentionFail(result.getDescription());
                }
            }
        });
    }

    /**
     * 删除原生歌曲
     */
    private void deleteNativeSong(Song song) {
        // The database row is removed first, then the audio and image files are deleted only if
        // they exist, and the view and the event bus are told last.
        DbManager.INSTANCE.deleteSong(song.getSongId());
        if (FileUtils.isFileExists(song.getSongFileUrl())) {
            FileUtils.deleteFile(song.getSongFileUrl());
        }
        if (FileUtils.isFileExists(song.getSongImg())) {
            FileUtils.deleteFile(song.getSongImg());
        }
        mView.onDeleteSongSuccess(song);
        EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_DELETE, song));
    }

    /**
     * 删除用户歌曲/亲子歌曲
     */
    private void deleteWebSong(final Activity activity, final Song song) {
        final User user = UserViewModel.getLoginUser();
        // The login user is read without a null check here; showDeleteDialog calls this only after
        // confirming the logged-in user owns the song.
        WebService.deleteUserSong(user.getUserId(), song.getSongId(), null, new TokenCallback() {

            // The callback creates this field in onStart and dismisses it in onFinish, which
            // relies on onStart running before onFinish.
            ProgressDialog dialog;

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                dialog = new ProgressDialog(activity, "正在删除，请稍后...");
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(mContext.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String jsonStr) {
                ResultWithoutData result = new JsonModel().json2NoData(jsonStr);
                if (result.getState() == 1) {
                    mView.onDeleteSongSuccess(song);
                    EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_DELETE, song));
                } else {
                    ToastUtils.showToast(result.getDescription());
                }
            }
        });
    }
}
