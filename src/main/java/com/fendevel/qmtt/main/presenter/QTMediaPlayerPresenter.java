/*
 * Presenter for the media player screen. It builds the screen's pieces: pager fragments, the tool
 * menu, indicator dots, similar-song rows and the query popup. It reads local state through
 * QTDbManager and HelpTools and sends QTHttpUtils requests whose callbacks report back through
 * QTMediaPlayerView. The only state it keeps is the view and the latest tool menu, and
 * createToolMenu must run before menu clicks reach onClick. Deleting a song goes from
 * showDeleteDialog to deleteNativeSong or deleteWebSong, and unfollowing goes from the user
 * overload of showDeleteDialog to deleteAttention, with successful changes also sent as local
 * broadcasts.
 */
package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.dialog.QTProgressDialog;
import com.fendevel.qmtt.main.dialog.QTToolMenu;
import com.fendevel.qmtt.main.fragment.player.QTPlayerImageFragment;
import com.fendevel.qmtt.main.fragment.player.QTPlayerLyricFragment;
import com.fendevel.qmtt.main.view.QTMediaPlayerView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

public class QTMediaPlayerPresenter implements View.OnClickListener {

    /**
     * Target for every result; network callbacks reach it asynchronously, after the request has
     * completed.
     */
    private QTMediaPlayerView mView;
    /**
     * Set by createToolMenu and read by onClick to close the menu before dispatching; it stays
     * null until a menu has been created.
     */
    private QTToolMenu mToolMenu;

    public QTMediaPlayerPresenter(QTMediaPlayerView view) {
        this.mView = view;
    }

    /**
     * 创建ViewPagerFragment列表
     *
     * @param song 歌曲
     * @return Fragment列表
     */
    public List<Fragment> createFragments(QTSong song) {
        // Returns the image fragment at index 0 and the lyric fragment at index 1. Both share one
        // Bundle, so each reads the song under the key "intent_song".
        List<Fragment> fragments = new ArrayList<Fragment>();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_song", song);

        // 创建歌曲封面图Fragment
        QTPlayerImageFragment ivFragment = new QTPlayerImageFragment();
        ivFragment.setArguments(bundle);

        // 创建歌词Fragment
        QTPlayerLyricFragment tvFragment = new QTPlayerLyricFragment();
        tvFragment.setArguments(bundle);

        fragments.add(ivFragment);
        fragments.add(tvFragment);
        return fragments;
    }

    /**
     * 计算歌曲专辑图片宽度和动态高度
     *
     * @param activity 活动实例
     * @param imgView  专辑图片
     */
    public void calculateImgParams(Activity activity, View imgView) {
        // Index 0 of the returned pair is the screen width. Using it as the height makes the album
        // image square, e.g. a 1080 px wide screen gives a 1080 px tall image, while the width
        // stays as the layout declared it.
        int screenWidth = HelpTools.getPhoneWidthAndHeight(activity)[0];
        ViewGroup.LayoutParams lp = imgView.getLayoutParams();
        lp.height = screenWidth;
    }

    /**
     * 创建菜单项
     *
     * @param activity 活动实例
     * @param song     歌曲实例
     */
    public QTToolMenu createToolMenu(Activity activity, QTSong song) {
        // A new menu replaces any earlier one, so onClick only ever closes the most recent menu.
        mToolMenu = new QTToolMenu(activity);
        mToolMenu.setFirstLabel(R.drawable.ic_menu_share,
                activity.getResources().getString(R.string.share));

        // 调整“下载”菜单状态
        mToolMenu.setSecondLabel(
                song.getDownloadFlag() == 0 ?
                        R.drawable.ic_menu_download :
                        R.drawable.ic_menu_download_disable,
                activity.getResources().getString(R.string.download));

        // 调整“删除”菜单状态
        if (QTDbManager.getInstance().isMyRecordSong(song.getSongId()) ||
                (HelpTools.getUser() != null &&
                        HelpTools.getUser().getUserLongId() == song.getUserId())) {
            // The delete entry is added only for a song in the local records or one uploaded by
            // the logged-in user, the same two cases that showDeleteDialog(Activity, QTSong)
            // handles.
            mToolMenu.setThirdLabel(R.drawable.ic_menu_delete,
                    activity.getResources().getString(R.string.delete));
        }

        // All three items route to this presenter's onClick, which tells them apart by view id.
        mToolMenu.setOnFirstItemClickListener(this);
        mToolMenu.setOnSecondItemClickListener(this);
        mToolMenu.setOnThirdItemClickListener(this);
        return mToolMenu;
    }

    /**
     * 创建圆点
     *
     * @param activity 活动实例
     * @param hasMargin 是否需要外边距
     * @return 圆点实例
     */
    public ImageView createCircleView(Activity activity, boolean hasMargin) {
        // DensityUtil.dip2px turns dp into pixels for the current density, so at density 3 the dot
        // is 12 px square and the optional left gap is 36 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(4f), DensityUtil.dip2px(4f));
        if (hasMargin) {
            params.leftMargin = DensityUtil.dip2px(12f);
        }
        ImageView view = new ImageView(activity);
        view.setLayoutParams(params);
        view.setImageResource(R.drawable.sharp_circle_3a3f44);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    /**
     * 创建相似歌曲View
     *
     * @param activity 活动实例
     * @param song     用来创建View的歌曲实例
     * @return 歌曲View
     */
    public View createSongView(Activity activity, final QTSong song) {
        // Inflated with a null parent, so the caller must add the row to a container itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_song_similar, null);
        SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.folder_song_img_sdv);
        QTFaceView nameTv = (QTFaceView) view.findViewById(R.id.folder_song_name_tv);
        TextView descTv = (TextView) view.findViewById(R.id.folder_song_desc_tv);
        imgSdv.setImageURI(song.getMiddleImg());
        nameTv.setImageText(song.getSongName());
        // Joins the formatted time and the uploader's display name with two spaces; getUser must
        // return a user, or reading its name throws.
        descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
        // A left drawable id of 0 means no icon, so only songs found downloaded in the database
        // show the marker.
        descTv.setCompoundDrawablesWithIntrinsicBounds(
                QTDbManager.getInstance().isSongDownloaded(song.getSongId()) ?
                        R.drawable.ic_downloaded : 0, 0, 0, 0);
        // The tag carries the song, so code holding only the row can recover which song it shows.
        view.setTag(song);

        // 直接播放
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row plays that song at once through the global player manager, without
                // going through mView.
                QTApplication.PLAYER_MANAGER.playBySong(song);
            }
        });
        return view;
    }

    /**
     * 判断歌曲是否下载
     *
     * @param context 上下文
     * @param song    歌曲实例
     */
    public void isSongDownloaded(Context context, QTSong song) {
        // The answer goes to the view callback together with the song id instead of being
        // returned, so the view can tell which song it belongs to.
        mView.onSongDownload(song.getSongId(),
                QTDbManager.getInstance().isSongDownloaded(song.getSongId()));
    }

    /**
     * 判断歌曲是否已在收藏夹中
     *
     * @param song 歌曲
     * @return 歌曲是否已收藏
     */
    public boolean isSongFav(QTSong song) {
        return QTDbManager.getInstance().isSongFav(song.getSongId());
    }

    /**
     * 切换播放模式
     */
    public void changeCycleMode() {
        int cycle = QTApplication.PLAYER_MANAGER.getPlayMode();
        // Steps through the three modes 0, 1, 2 and wraps, e.g. 0 gives 1 and 2 gives 0. Only the
        // next mode is passed to the view; this method never sets it on the player manager.
        cycle = (cycle + 1) % 3;
        mView.onPlayCycle(cycle);
    }

    /**
     * 菜单项点击事件
     *
     * @param v 点击的View
     */
    @Override
    public void onClick(View v) {
        // Clicks that arrive before createToolMenu has run are ignored because the menu is still
        // null.
        if (mToolMenu != null) {
            if (mToolMenu.isShowing()) {
                // The menu is closed first, so the view's handler runs with it already dismissed.
                mToolMenu.dismiss();
            }

            // Each of the four item ids maps to one view callback; any other id only closes the
            // menu.
            switch (v.getId()) {
                case R.id.menu_first_ll:
                    mView.onMenuFindClick();
                    break;
                case R.id.menu_second_ll:
                    mView.onMenuShareClick();
                    break;
                case R.id.menu_third_ll:
                    mView.onMenuDownClickClick();
                    break;
                case R.id.menu_forth_ll:
                    mView.onMenuDeleteClick();
                    break;
            }
        }
    }

    /**
     * 创建查询弹框
     *
     * @param activity  活动实例
     * @param isFinding 是否显示正在查询的动画
     * @param result    查询结果文字
     */
    public PopupWindow createQueryPop(Activity activity, boolean isFinding, String result) {
        // The popup fills the window with a transparent background and is shown centred on the
        // decor view at once, before its content is configured; the caller keeps the returned
        // window so it can dismiss it.
        PopupWindow pop = new PopupWindow(activity);
        pop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
        pop.setAnimationStyle(R.style.popwin_anim_alpha_style);
        View view = LayoutInflater.from(activity).
                inflate(R.layout.dialog_query_songs, null);
        pop.setContentView(view);
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        View imageView = pop.getContentView().findViewById(R.id.query_iv);
        TextView resultTextView = (TextView) pop.getContentView().findViewById(R.id.query_done_tv);
        TextView findTextView = (TextView) pop.getContentView().findViewById(R.id.query_do_tv);

        // While finding, the animation image and the progress text show and result is ignored;
        // otherwise only the result text shows, set to result.
        if (isFinding) {
            imageView.setVisibility(View.VISIBLE);
            findTextView.setVisibility(View.VISIBLE);
            resultTextView.setVisibility(View.GONE);
        } else {
            resultTextView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            findTextView.setVisibility(View.GONE);
            resultTextView.setText(result);
        }
        return pop;
    }

    /**
     * 判断某个坐标是否在一个View内
     *
     * @param v 用来判断的View
     * @param x 坐标对应的X
     * @param y 坐标对应的Y
     * @return x和y是否在View内
     */
    public boolean containsPoint(View v, float x, float y) {
        int[] location = new int[2];
        // These are screen coordinates, so x and y must be screen coordinates as well, such as
        // MotionEvent raw values, not view-local ones.
        v.getLocationOnScreen(location);

        // E.g. a 50x40 view at screen (100, 200) gives the rect 100..150 by 200..240.
        // RectF.contains treats the right and bottom edges as outside, so (150, 210) is not
        // contained.
        RectF rect = new RectF(location[0], location[1],
                location[0] + v.getWidth(), location[1] + v.getHeight());
        return rect.contains(x, y);
    }

    /**
     * 增加或移除喜欢
     *
     * @param context 上下文
     * @param song    歌曲实例
     */
    public void addOrCancelPraise(Context context, QTSong song) {
        // 检查用户登录情况
        if (HelpTools.checkIsLogin(context, context.getResources().getString(R.string.login_for_praise))) {
            QTUser user = HelpTools.getUser();
            // The song is flipped and its count adjusted locally, then the request is sent and the
            // view updated at once, with no response handling here; e.g. an unliked song with 7
            // likes becomes liked with 8.
            if (song.isLike()) {
                song.setIsLike(0);
                song.setLikeCount(song.getLikeCount() - 1L);
                QTHttpUtils.unlikeSong(user.getUserLongId(), song.getSongId());
                mView.onPraiseCancel();
            } else {
                song.setIsLike(1);
                song.setLikeCount(song.getLikeCount() + 1L);
                QTHttpUtils.likeSong(user.getUserLongId(), song.getSongId());
                mView.onPraiseAdd();
            }
        }
    }

    /**
     * 根据歌曲ID获取歌曲信息
     *
     * @param id 歌曲ID
     */
    public void getSongById(long id) {
        // A network error reports the generic net_error text. A response whose state is not 1
        // reports the server's description instead.
        QTHttpUtils.getSongById(id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onGetSongFail(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTSong> resultData = GSonHelper.json2Song(response, -1, "");
                if (mView != null) {
                    if (resultData.getState() != 1) {
                        mView.onGetSongFail(resultData.getDescription());
                    } else {
                        mView.onGetSongSuccess(resultData.getData());
                    }
                }
            }
        });
    }

    /**
     * 获取相关歌曲列表
     *
     * @param songId 歌曲ID
     */
    public void getCorrelationSongs(long songId) {
        // Network errors and states other than 1 are dropped silently; only a successful list
        // reaches the view.
        QTHttpUtils.getCorrelationSongs(songId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTSong>> resultData = GSonHelper.json2SongEntity(response, -1L, "");
                if (resultData.getState() == 1 && mView != null) {
                    mView.onGetCorrelationSongsSuccess(resultData.getData());
                }
            }
        });
    }

    /**
     * 获取绘本信息
     *
     * @param id 绘本ID
     */
    public void getBookById(int id) {
        // Failures are ignored here too; the view hears about the book only when the state is 1.
        QTHttpUtils.getBookById(id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTBook> resultData = GSonHelper.json2CartoonBook(response);
                if (mView != null && resultData.getState() == 1) {
                    mView.onGetBookSuccess(resultData.getData());
                }
            }
        });
    }

    /**
     * 获取当前歌曲是否已喜欢
     *
     * @param activity 上下文
     * @param song     歌曲
     */
    public void isSongPraised(Activity activity, final QTSong song) {
        QTUser loginUser = HelpTools.getUser();
        // With no logged-in user, no request is sent and the view receives nothing.
        if (loginUser != null) {
            QTHttpUtils.getSongPraiseById(song.getSongId(), loginUser.getUserLongId(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<Integer> resultData = GSonHelper.json2int(response, "isLike");
                    if (mView != null && resultData.getState() == 1) {
                        // The isLike field must be exactly 1 to count as liked; any other value is
                        // reported as not liked.
                        mView.onSongPraise(resultData.getData() == 1);
                    }
                }
            });
        }
    }

    /**
     * 判断用户是否关注
     * 传参前必须要检测用户登录
     *
     * @param loginUser 登录用户
     * @param user      歌手用户
     */
    public void isAttention(QTUser loginUser, QTUser user) {
        // loginUser must be non-null because its id is read immediately. The parsed boolean goes
        // to the view without any separate state check here.
        QTHttpUtils.showRelationship(loginUser.getUserLongId(), user.getUserLongId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                boolean isAttention = GSonHelper.json2IsAttention(response);
                if (mView != null)
                    mView.onIsAttention(isAttention);
            }
        });
    }

    /**
     * 添加关注
     * 必须传递登录用户和歌手用户
     *
     * @param activity 上下文
     * @param user     歌手用户
     */
    public void addAttention(final Activity activity, final QTUser user) {
        final QTUser loginUser = HelpTools.getUser();
        // A missing login user or target user returns silently, with no view callback.
        if (loginUser == null || user == null) {
            return;
        }

        QTHttpUtils.addAttention(loginUser.getUserLongId(), user.getUserLongId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error passes the exception's message to onAttentionFail.
                mView.onAttentionFail(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultWithoutData resultData = GSonHelper.json2NoData(response);
                // When the activity is finishing, neither callback runs and the cached following
                // count is left unchanged.
                if (activity != null && !activity.isFinishing()) {
                    if (resultData.getState() != 1) {
                        mView.onAttentionFail(resultData.getDescription());
                    } else {
                        // 更新登录用户的关注数
                        loginUser.setFollowingCount(loginUser.getFollowingCount() + 1);
                        ((QTApplication) activity.getApplication())
                                .setUser(loginUser);
                        // The broadcast goes out only after the raised count (e.g. 5 to 6) has
                        // been stored on the application, and the view is told last.
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(new Intent("broadcast_user_add_attention"));

                        mView.onAddAttentionSuccess();
                    }
                }
            }
        });
    }

    /**
     * 显示删除（取消关注）弹框
     *
     * @param activity 上下文
     * @param user     用户实例
     */
    public void showDeleteDialog(final Activity activity, final QTUser user) {
        // Without a logged-in user no dialog appears, so confirming can never send an unfollow for
        // a logged-out session.
        final QTUser loginUser = HelpTools.getUser();
        if (loginUser != null) {
            final QTConfirmDialog confirmDialog = new QTConfirmDialog(
                    activity, "确认取消关注？", "你是否要取消关注该用户？", "取消关注", "不");
            confirmDialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    // Confirming closes the dialog first and then sends the unfollow request;
                    // declining only closes it.
                    confirmDialog.dismiss();
                    deleteAttention(activity, user);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * 显示删除（删除数据）弹框
     *
     * @param activity 上下文
     * @param song     歌曲实例
     */
    public void showDeleteDialog(final Activity activity, final QTSong song) {
        final QTConfirmDialog mConfirmDialog = new QTConfirmDialog(
                activity, "删除", "是否删除亲子秀？");
        mConfirmDialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                // Local records take priority, so a song that is both local and owned is deleted
                // only locally. A song in neither case just closes the dialog.
                if (QTDbManager.getInstance().isMyRecordSong(song.getSongId())) {
                    deleteNativeSong(activity, song);
                } else if (HelpTools.getUser() != null &&
                        HelpTools.getUser().getUserLongId() == song.getUserId()) {
                    deleteWebSong(activity, song);
                }

                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.show();
    }

    /**
     * 取消关注
     * 只能取消已关注用户
     *
     * @param activity 上下文
     * @param user     用户实例
     */
    private void deleteAttention(final Activity activity, final QTUser user) {
        // Same guards as addAttention; on success the cached following count drops by one, e.g. 6
        // to 5, before the broadcast is sent.
        final QTUser loginUser = HelpTools.getUser();
        if (loginUser == null || user == null) {
            return;
        }

        QTHttpUtils.deleteAttention(loginUser.getUserLongId(), user.getUserLongId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onAttentionFail(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultWithoutData resultData = GSonHelper.json2NoData(response);
                if (activity != null && !activity.isFinishing()) {
                    if (resultData.getState() != 1) {
                        mView.onAttentionFail(resultData.getDescription());
                    } else {
                        // 更新登录用户的关注数
                        loginUser.setFollowingCount(loginUser.getFollowingCount() - 1);
                        ((QTApplication) activity.getApplication())
                                .setUser(loginUser);
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(new Intent("broadcast_user_delete_attention"));

                        mView.onDeleteAttentionSuccess();
                    }
                }
            }
        });
    }

    /**
     * 删除本地录音
     *
     * @param activity 上下文
     * @param song     歌曲实例
     */
    private void deleteNativeSong(Activity activity, QTSong song) {
        // 数据库、文件删除
        QTDbManager.getInstance().deleteSong(song.getSongId());
        // The song's file URL and image are treated as local file paths; the database row is
        // removed first, and any file that does not exist is skipped.
        File recordFile = new File(song.getSongFileUrl());
        File picFile = new File(song.getSongImg());
        if (recordFile.exists()) {
            recordFile.delete();
        }
        if (picFile.exists()) {
            picFile.delete();
        }

        // The view is told and the broadcast sent whether or not the files were present.
        mView.onDeleteSongSuccess(song);

        // 并更新读取本地录音的界面
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("broadcast_delete_native_record"));
    }

    /**
     * 删除网络录音
     *
     * @param activity 上下文
     * @param song     歌曲实例
     */
    private void deleteWebSong(final Activity activity, final QTSong song) {
        // The user is read without a null check; showDeleteDialog only calls this after matching
        // the logged-in user's id to the song owner.
        final QTUser user = HelpTools.getUser();
        QTHttpUtils.deleteUserSong(user.getUserLongId(), song.getSongId(), new StringCallback() {
            // Created in onBefore and dismissed in onAfter, so it depends on the library calling
            // onBefore before onAfter.
            QTProgressDialog dialog;

            @Override
            public void onBefore(Request request, int id) {
                dialog = new QTProgressDialog(activity, "正在删除，请稍后...");
            }

            @Override
            public void onAfter(int id) {
                dialog.dismiss();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors and non-1 states only show a toast; the view and the broadcast are
                // reached only on success.
                Toast.makeText(activity, activity.getResources().getString(
                        R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultWithoutData resultData = GSonHelper.json2NoData(response);
                if (resultData.getState() != 1) {
                    Toast.makeText(activity, resultData.getDescription(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    mView.onDeleteSongSuccess(song);

                    // 更新录音作品列表
                    LocalBroadcastManager.getInstance(activity)
                            .sendBroadcast(new Intent("broadcast_delete_web_record"));
                }
            }
        });
    }
}
