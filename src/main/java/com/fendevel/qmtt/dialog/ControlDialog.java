/*
 * Shows a confirmation dialog before downloading or playing songs, then carries out the chosen
 * action. The constructor builds and shows the dialog at once. The caller then calls
 * setDownloadType and whichever setter matches: one song, a song list, or a download record.
 * onClick reads that stored state. The first button runs the action for the type through
 * checkAndExcute. The second button first checks login, then only queues downloads through
 * addDownloadToQueue. Queued downloads are reported to the caller through
 * IOnDialogButtonClickInterface, with a message naming what was queued.
 */
package com.fendevel.qmtt.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.DownloadInfo;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.interfaces.IOnDialogButtonClickInterface;

import java.util.List;

/**
 * 控制弹框 提示用户对某些功能进行提示
 */
public class ControlDialog implements View.OnClickListener {

    /**
     * 单曲下载
     */
    public static final int DOWNLOAD_TYPE_SINGLE = 1;
    /**
     * 列表(多首歌ID)下载
     */
    public static final int DOWNLOAD_TYPE_LIST = 2;
    /**
     * 单曲播放
     */
    public static final int AUDITION_TYPE_SINGLE = 3;
    /**
     * 列表播放
     */
    public static final int AUDITION_TYPE_LIST = 4;
    /**
     * 恢复下载
     */
    public static final int DOWNLOAD_RESUME = 5;
    /**
     * 弹框类型
     */
    private int mExecuteType = 0;

    /**
     * Dialog对象
     */
    private AlertDialog mDialog;
    /**
     * 上下文
     */
    private final Context mContext;
    /**
     * 回调
     */
    private final IOnDialogButtonClickInterface mDialogClick;
    /**
     * 第一个按钮
     */
    private TextView mFirstButton;
    /**
     * 第二个按钮
     */
    private TextView mSecondButton;
    /**
     * 分割线
     */
    private View mSecondViewDivider;
    /**
     * 第三个按钮
     */
    private TextView mThirdButton;
    /**
     * 弹框内容
     */
    private TextView mContent;
    /**
     * 弹框顶部提示内容
     */
    private TextView mDialogTips;

    /**
     * 需要下载的歌曲对象
     */
    private QMTTSong mSingleSong;
    /**
     * 多首、需要下载的歌曲对象
     */
    private List<QMTTSong> mMultiSongs;
    /**
     * 需要下载的歌曲信息对象
     */
    private DownloadInfo mDownloadInfo;

    /**
     * The style argument is not read. The dialog is already on screen when the constructor
     * returns, because init shows it.
     */
    public ControlDialog(Context context, int style, IOnDialogButtonClickInterface dialogClick) {
        mContext = context;
        this.mDialogClick = dialogClick;
        init();
    }

    /**
     * 初始化Dialog
     */
    private void init() {
        // Show comes before setting the content because AlertDialog installs its own layout the
        // first time it is shown, and that would replace any layout set earlier.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mContext).create();
            mDialog.show();
        }
        mDialog.setContentView(R.layout.view_activate_control_dialog);
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.view_activate_control_dialog);

        // mDialogTips and mContent look up the same view id. So setDownloadType's tip text and
        // setContentText write into one TextView, and the later call wins.
        mDialogTips = (TextView) window.findViewById(R.id.system_control_dialog_content_text);
        mFirstButton = (TextView) window.findViewById(R.id.system_control_dialog_first_button);
        mSecondButton = (TextView) window.findViewById(R.id.system_control_dialog_second_button);
        mSecondViewDivider = window.findViewById(R.id.system_control_dialog_second_divider);
        mThirdButton = (TextView) window.findViewById(R.id.system_control_dialog_third_button);
        mContent = (TextView) window.findViewById(R.id.system_control_dialog_content_text);

        // The third button also uses this listener, but onClick has no case for its id, so tapping
        // it only reaches the final dismiss.
        mFirstButton.setOnClickListener(this);
        mSecondButton.setOnClickListener(this);
        mThirdButton.setOnClickListener(this);

    }

    /**
     * 显示弹框
     */
    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏弹框
     */
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 设置内容
     */
    public void setContentText(String content) {
        mContent.setText(content);
    }

    /**
     * 设置第一个button名字
     */
    public void setFirstButtonText(String content) {
        mFirstButton.setText(content);
    }

    /**
     * 设置第二个button名字
     */
    public void setSecondButtonText(String content) {
        // A non-empty name makes the button and its divider visible. Null or empty leaves their
        // visibility unchanged rather than hiding them.
        if (content != null && content.length() > 0) {
            mSecondButton.setVisibility(View.VISIBLE);
            mSecondViewDivider.setVisibility(View.VISIBLE);
        }
        mSecondButton.setText(content);
    }

    /**
     * 设置第三个button名字
     */
    public void setThirdButtonText(String content) {
        mThirdButton.setText(content);
    }

    /**
     * 设置弹框类型
     *
     * @param downloadType 类型标识 有五种对应 1单曲下载，2下载列表，3单曲播放，4列表播放，5恢复下载
     */
    public void setDownloadType(int downloadType) {

        // Download types show the download tip and keep the second button. Audition types show the
        // listen tip and hide it. DOWNLOAD_RESUME and unknown values change no text, but the value
        // is still stored for checkAndExcute.
        switch (downloadType) {
            case DOWNLOAD_TYPE_SINGLE:
            case DOWNLOAD_TYPE_LIST:
                mDialogTips.setText(mContext.getResources().getString(
                        R.string.network_management_tips_download));
                mFirstButton.setText(mContext.getResources().getString(
                        R.string.network_management_download));
                mSecondButton.setVisibility(View.VISIBLE);
                break;
            case AUDITION_TYPE_SINGLE:
            case AUDITION_TYPE_LIST:
                mDialogTips.setText(mContext.getResources().getString(
                        R.string.network_management_tips_listen));
                mFirstButton.setText(mContext.getResources().getString(
                        R.string.network_management_listen));
                mSecondButton.setVisibility(View.GONE);
                break;
        }

        this.mExecuteType = downloadType;
    }

    /**
     * 设置单首歌
     */
    public void setSingleSongData(QMTTSong song) {
        // A null song is ignored, so any song set earlier stays in place. The list and
        // download-record setters below follow the same rule, and an empty list is ignored too.
        if (song != null) {
            this.mSingleSong = song;
        }
    }

    /**
     * 设置多首歌
     */
    public void setMultiSongDatas(List<QMTTSong> songIds) {
        if (songIds != null && songIds.size() > 0) {
            this.mMultiSongs = songIds;
        }
    }

    /**
     * 设置下载任务
     */
    public void setDownloadingItem(DownloadInfo downIngItem) {
        if (downIngItem != null) {
            this.mDownloadInfo = downIngItem;
        }
    }

    @Override
    public void onClick(View view) {
        // If HelpTools.checkIsLogin is false, the early return skips the final dismiss, so the
        // dialog stays open. After the first button, the final dismiss runs again, which is
        // harmless because dismiss only acts on a showing dialog.
        switch (view.getId()) {
            case R.id.system_control_dialog_first_button:
                dismiss();
                checkAndExcute();
                break;
            case R.id.system_control_dialog_second_button:
                if (HelpTools.checkIsLogin(mContext, mContext.getResources().getString(R.string.login_for_download))) {
                    addDownloadToQueue();
                } else {
                    return;
                }
                break;
        }
        dismiss();
    }

    /**
     * 根据类型 判定、触发方法
     */
    private void checkAndExcute() {
        switch (mExecuteType) {
            case DOWNLOAD_TYPE_SINGLE:
                singleDownload();
                break;
            case DOWNLOAD_TYPE_LIST:
                multiDownload();
                break;
            case AUDITION_TYPE_SINGLE:
            case AUDITION_TYPE_LIST:
                // Playback needs the list. It starts at mSingleSong when one is set, otherwise at
                // the list's first entry; for example, a three-song list with no single song
                // starts at index 0.
                if (mMultiSongs != null) {
                    QMTTSong selectSong = mSingleSong == null ? mMultiSongs.get(0) : mSingleSong;
                    MusicUtils.playSong(mContext, mMultiSongs, selectSong);
                }
                break;
            case DOWNLOAD_RESUME:
                if (mDownloadInfo != null) {
                    try {
                        // A DbException is only printed, and no callback is made for a resume.
                        DownloadService.getDownloadManager(mContext).resumeDownload(mDownloadInfo, null);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加下载任务到队列
     */
    private void addDownloadToQueue() {
        // Only the two download types do anything here. Audition and resume types fall through to
        // nothing on the second button.
        switch (mExecuteType) {
            case DOWNLOAD_TYPE_SINGLE:
                singleDownload();
                break;
            case DOWNLOAD_TYPE_LIST:
                multiDownload();
                break;
            default:
                break;
        }
    }

    /**
     * 单曲下载
     */
    private void singleDownload() {
        // Without a song nothing happens, not even the callback. A DbException is printed, and the
        // callback still reports the song as queued.
        if (mSingleSong != null) {
            try {
                DownloadService.getDownloadManager(mContext).addNewDownload(mSingleSong, true, true, null);
            } catch (DbException e) {
                e.printStackTrace();
            }
            mDialogClick.onDialogButtonClick(true, mContext.getResources().getString(R.string.wifi_dialog_add_to_download_queue));
        }
    }

    /**
     * 多首歌下载
     */
    private void multiDownload() {
        if (mMultiSongs == null || mMultiSongs.size() == 0) {
            return;
        }
        // Each song is added on its own, so a DbException for one is printed and the loop goes on.
        // The message count is the list size: five songs report 5 whatever the outcome of each
        // add.
        for (int i = 0; i < mMultiSongs.size(); i++) {
            try {
                DownloadService.getDownloadManager(mContext).addNewDownload(
                        mMultiSongs.get(i), true, true, null);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        mDialogClick.onDialogButtonClick(true, String.format(mContext.getResources().getString(
                R.string.wifi_dialog_add_multi_to_download_queue), mMultiSongs.size()));
    }
}
