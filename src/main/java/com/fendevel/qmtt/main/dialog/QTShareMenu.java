/*
 * A bottom-sheet dialog that shares a title, text, link and image to a platform chosen from a
 * presenter-built menu, or copies the link. setData overloads fill these fields, and sometimes a
 * song id, from a song, album, book, link, medal or raw strings; the fields start as app-wide
 * defaults. showDialog inflates the menu, lets the presenter fill it, and shows it full width at
 * the bottom. A platform pick goes to onShareClick, which hands the fields to ShareFactory. When
 * no external listener is set, this class receives the share callbacks and records a successful
 * share of a song.
 */
package com.fendevel.qmtt.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.conf.QTShareLink;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.task.QTTaskMedal;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.presenter.QTShareMenuPresenter;
import com.fendevel.qmtt.main.presenter.QTUserTaskPresenter;
import com.fendevel.qmtt.share.ShareFactory;
import com.fendevel.qmtt.utils.DateUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.x;

/**
 * 本地分享弹窗
 */
public class QTShareMenu extends Dialog implements QTShareMenuPresenter.OnShareClickListener, UMShareListener {

    private Context mContext;
    private QTShareMenuPresenter mPresenter;

    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mImgUrl;
    private String mResId;
    /**
     * Optional external callback. When set, it replaces this class as the share listener, so
     * onResult and doUserAction here are then never called.
     */
    private UMShareListener shareListener;

    // -1 when the shared content is not a song
    private long mSongId = -1;

    /**
     * The defaults make the menu usable without any setData call. mImgUrl stays null until a
     * setter provides one.
     */
    public QTShareMenu(Context context) {
        super(context, R.style.MyDialog);
        // Android requires window features to be requested before any content view is set, so this
        // call stays in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = context;
        this.mPresenter = new QTShareMenuPresenter();
        mPresenter.setOnShareClickListener(this);
        mTitle = "启蒙听听";
        mContent = context.getResources().getString(R.string.share_app);
        mUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.fendevel.qmtt";
    }

    /**
     * Each content view set on this dialog goes through init, so the presenter builds its buttons
     * every time a view is set.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init(view);
    }

    @Override
    public void dismiss() {
        // Dismisses only a showing dialog, so the click paths can call it freely.
        if (isShowing())
            super.dismiss();
    }

    /**
     * 分享单曲
     *
     * @param song 歌曲
     */
    public void setData(QTSong song) {
        Context context = getContext();
        // Source 101 only shows a toast and leaves the share fields unchanged. Source 2 with an
        // uploader is a user recording: it is shared as the current user's own work when the ids
        // match, and otherwise credited to the uploader. Any other song uses the generic song
        // text.
        if (song.getSource() == 101) {
            Toast.makeText(context, "本地歌曲请上传后，再分享噢！", Toast.LENGTH_SHORT).show();
        } else if (song.getSource() == 2 && song.getUser() != null) {
            if (song.getUser() != null && HelpTools.getUser() != null && song.getUserId() == HelpTools.getUser().getUserLongId()) {
                // 分享我的作品
                mTitle = song.getSongName();
                mContent = String.format(context.getResources().getString(R.string.share_my_voice), song.getSongName());
                mUrl = String.format(context.getResources().getString(R.string.share_song_address), String.valueOf(song.getSongId()));
                mSongId = song.getSongId();
                mImgUrl = song.getSongImg();

                // 分享我的作品打卡信息
                if (song.getPunchDay() > 0 && DateUtils.isToday(song.getCreateTime())) {
                    mContent = String.format(context.getResources().getString(R.string.share_my_activity_voice), String.valueOf(song.getPunchDay()), song.getSongName());
                } else {
                    mContent = String.format(context.getResources().getString(R.string.share_my_voice), song.getSongName());
                }
            } else {
                // 分享其他人的作品
                mTitle = song.getSongName();
                mContent = String.format(context.getResources().getString(R.string.share_other_voice), song.getUser().getShowName(), song.getSongName());
                mUrl = String.format(context.getResources().getString(R.string.share_song_address), String.valueOf(song.getSongId()));
                mSongId = song.getSongId();
                mImgUrl = song.getSongImg();
            }
        } else {
            mTitle = song.getSongName();
            mContent = String.format(context.getResources().getString(R.string.share_content), song.getSongName());
            mUrl = String.format(context.getResources().getString(R.string.share_song_address), String.valueOf(song.getSongId()));
            mSongId = song.getSongId();
            mImgUrl = song.getSongImg();
        }
    }

    /**
     * 分享专辑
     *
     * @param album 专辑
     */
    public void setData(QTAlbum album) {
        // Album sharing leaves mImgUrl and mSongId as they were, so values from an earlier setData
        // call carry over.
        mTitle = album.getAlbumName();
        mContent = String.format(getContext().getResources().getString(R.string.share_album), album.getAlbumName());
        mUrl = String.format(getContext().getResources().getString(R.string.share_album_address), String.valueOf(album.getAlbumId()));
    }

    /**
     * 分享书专辑
     *
     * @param book 专辑
     */
    public void setData(QTBook book) {
        mTitle = book.getBookName();
        mContent = String.format(getContext().getResources().getString(R.string.share_book), book.getBookName());
        mUrl = String.format(getContext().getResources().getString(R.string.share_song_book), String.valueOf(book.getBookId()));
        mImgUrl = book.getPressBookImg();
    }

    /**
     * 分享自定义信息
     *
     * @param link link
     */
    public void setData(QTShareLink link) {
        mTitle = link.getTitle();
        mContent = link.getContent();
        mUrl = link.getUrl();
        mImgUrl = link.getImgUrl();
    }

    public void setData(QTTaskMedal medal) {
        mTitle = medal.getMedalName();
        mContent = mContext.getResources().getString(R.string.share_task_medal, medal.getMedalName());
        mUrl = mContext.getResources().getString(R.string.share_medal_address, String.valueOf(medal.getMedalShareId()));
        mImgUrl = medal.getImgUrl();
    }

    /**
     * 分享
     *
     * @param title  title
     * @param desc   desc
     * @param link   link
     * @param imgUrl imgUrl
     * @param songId songId
     */
    public void setData(String title, String desc, String link, String imgUrl, long songId) {
        // The song id enables share recording in doUserAction; -1 means the content is not a song.
        mSongId = songId;
        mTitle = title;
        mContent = desc;
        mUrl = link;
        mImgUrl = imgUrl;
    }

    /**
     * 分享
     *
     * @param title  title
     * @param desc   desc
     * @param link   link
     * @param imgUrl imgUrl
     */
    public void setData(String title, String desc, String link, String imgUrl) {
        // mSongId is not touched here, so it keeps its previous value.
        mTitle = title;
        mContent = desc;
        mUrl = link;
        mImgUrl = imgUrl;
    }

    public void setShareListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
    }

    private void init(View view) {
        TextView cancel = (TextView) view.findViewById(R.id.menu_cancel);
        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.menu_root_layout);
        // The presenter builds the platform buttons into the root layout and reports picks to
        // onShareClick, which was registered in the constructor.
        mPresenter.createContentView(getContext(), rootLayout);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.view_share_menu, null));
        Window w = getWindow();
        // Without a window, the method returns before show, so the dialog does not appear.
        if (w == null)
            return;
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.menuAnimation);
        show();
        // Clearing the decor padding and setting the width to the display width make the sheet
        // span the screen edge to edge. Both are applied after show.
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth();
        w.setAttributes(lp);
    }

    public void setChannel(String[] channelArr) {
        mPresenter.setChannel(channelArr);
    }

    @Override
    public void onShareClick(SHARE_MEDIA platform) {
        // With a non-Activity context nothing happens, because ShareFactory takes an Activity. The
        // dialog then stays open.
        if (mContext instanceof Activity) {
            // 分享
            ShareFactory mShareFactory = new ShareFactory((Activity) mContext, mTitle, mContent, mUrl, mImgUrl);

            if (shareListener != null) {
                mShareFactory.setShareListener(shareListener);
            } else {
                mShareFactory.setShareListener(this);
            }

            switch (platform) {
                case SINA:
                    mShareFactory.shareOnSina();
                    dismiss();
                    break;
                case QQ:
                    mShareFactory.shareOnQQ();
                    dismiss();
                    break;
                case WEIXIN:
                    mShareFactory.shareOnWxFriend();
                    dismiss();
                    break;
                case WEIXIN_CIRCLE:
                    mShareFactory.shareOnWxCircle();
                    dismiss();
                    break;
                case QZONE:
                    mShareFactory.shareOnQZone();
                    dismiss();
                    break;
                // Any platform not listed above copies mUrl to the clipboard and confirms with a
                // toast.
                default:
                    ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(mUrl);
                    Toast.makeText(getContext(), "复制成功!", Toast.LENGTH_SHORT).show();
                    dismiss();

                    break;
            }
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // The toasts use the xUtils application context rather than the dialog's, so they can
        // still show after the dialog is dismissed.
        Toast.makeText(x.app(), "正在启动，请稍候", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Success is the only callback that records the share.
        doUserAction();
        Toast.makeText(x.app(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(x.app(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(x.app(), "取消分享", Toast.LENGTH_SHORT).show();
    }

    private void doUserAction() {
        //share
        new QTUserTaskPresenter().addNewTask(5);
        // Task 5 is added on every successful share. The song share count is posted only when
        // mSongId is set. The user's share action also needs a user from the application.
        QTUser mUser = ((QTApplication) mContext.getApplicationContext()).getUser_2();
        if (mSongId != -1)
            QTHttpUtils.shareSong(mSongId, null);
        if (mUser != null && mSongId != -1) {
            QTHttpUtils.postUserSongAction(mUser.getUserLongId(), mSongId, "share_song");
        }

    }

}
