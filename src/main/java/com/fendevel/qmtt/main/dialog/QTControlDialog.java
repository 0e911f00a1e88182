/*
 * Wraps an AlertDialog with a tip line and up to three text buttons, asking the user to confirm a
 * download or a listen of one or more songs. Callers set the mode with setDownloadType, supply
 * songs with the setters, then call show. The stored mode decides both the texts shown and what a
 * click does. The first button runs the action for the mode: it either reports a download through
 * the click callback or starts playback. The second button queues a download only after a login
 * check. Data from earlier calls persists on the instance, because the setters ignore null input.
 */
package com.fendevel.qmtt.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.download.QTDownloadInfo;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.interfaces.IOnDialogButtonClickInterface;
import com.fendevel.qmtt.utils.qt.MusicUtils;

import java.util.ArrayList;

/**
 * Controller Dialog
 * 主要操作popup
 */
public class QTControlDialog implements View.OnClickListener {

    /**
     * 批量下载
     */
    public static final int DOWNLOAD_TYPE_LIST = 2;

    /**
     * 单个下载
     */
    public static final int DOWNLOAD_TYPE_SINGLE = 1;

    /**
     * 单个试听
     */
    public static final int AUDITION_TYPE_SINGLE = 3;

    /**
     * 批量试听
     */
    public static final int AUDITION_TYPE_LIST = 4;

    /**
     * 恢复下载
     */
    public static final int DOWNLOAD_RESUME = 5;

    private final Context mContext;
    private final IOnDialogButtonClickInterface mDialogClick;
    private AlertDialog mDialog;
    private TextView mDialogTips;
    private TextView mFirstButton;
    private TextView mSecondButton;
    private TextView mThirdButton;
    /**
     * Songs for list actions and for playback. Once set, the list is never empty, because
     * setMultiSongDatas ignores null and empty lists.
     */
    private ArrayList<QTSong> mMultiSongs;
    /**
     * 操作状态
     * 具体请看以上常量
     */
    private int mExecuteType = 0;
    private View mSecondViewDivider;
    private QTDownloadInfo mDownloadInfo;
    private QTSong mSingleSong;

    /**
     * Builds the dialog and wires its buttons at once, so the setters can be called before show.
     */
    public QTControlDialog(Context context, int theme, IOnDialogButtonClickInterface dialogClick) {
        mContext = context;
        mDialogClick = dialogClick;
        init();
    }


    private void init() {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mContext).create();
        }

        // The custom layout replaces the standard AlertDialog content. Every button routes to this
        // class's onClick, which dispatches by view id.
        View view = View.inflate(mContext, R.layout.dialog_activate_control, null);
        mDialog.setView(view);

        mDialogTips = (TextView) view.findViewById(R.id.system_control_dialog_content_text);
        mFirstButton = (TextView) view.findViewById(R.id.system_control_dialog_first_button);
        mSecondButton = (TextView) view.findViewById(R.id.system_control_dialog_second_button);
        mSecondViewDivider = view.findViewById(R.id.system_control_dialog_second_divider);
        mThirdButton = (TextView) view.findViewById(R.id.system_control_dialog_third_button);

        mFirstButton.setOnClickListener(this);
        mSecondButton.setOnClickListener(this);
        mThirdButton.setOnClickListener(this);
    }

    public void show() {
        // The isShowing guard makes repeated calls harmless.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        // The isShowing guard matters because the first-button path calls dismiss twice.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 设置Dialog的按钮文字
     *
     * @param str 按钮文字
     */
    public void setFirstButtonText(String str) {
        mFirstButton.setText(str);
    }

    /**
     * 设置Dialog的按钮文字
     *
     * @param str 按钮文字
     */
    public void setSecondButtonText(String str) {
        // Only non-empty text reveals the button and its divider. Null or empty text leaves the
        // current visibility as it is, so this method never hides the button.
        if (str != null && str.length() > 0) {
            mSecondButton.setVisibility(View.VISIBLE);
            mSecondViewDivider.setVisibility(View.VISIBLE);
        }
        mSecondButton.setText(str);
    }

    /**
     * 设置Dialog的按钮文字
     *
     * @param str 按钮文字
     */
    public void setThirdButtonText(String str) {
        mThirdButton.setText(str);
    }

    /**
     * 设置Dialog类型
     *
     * @param type 单个下载 or 批量下载 or 单个试听 or 批量试听
     */
    public void setDownloadType(int type) {
        // Download modes show the download tips and keep the second button visible, while listen
        // modes hide it. A type outside the constants changes no view but is still stored, and
        // then no click action matches it.
        switch (type) {
            case DOWNLOAD_TYPE_LIST:
            case DOWNLOAD_TYPE_SINGLE:
                mDialogTips.setText(mContext.getResources().getString(R.string.network_management_tips_download));
                mFirstButton.setText(mContext.getResources().getString(R.string.network_management_download));
                mSecondButton.setVisibility(View.VISIBLE);
                break;

            case AUDITION_TYPE_SINGLE:
            case AUDITION_TYPE_LIST:
                mDialogTips.setText(mContext.getResources().getString(R.string.network_management_tips_listen));
                mFirstButton.setText(mContext.getResources().getString(R.string.network_management_listen));
                mSecondButton.setVisibility(View.GONE);
                break;
        }
        mExecuteType = type;
    }

    /**
     * 设置单个操作的Song
     */
    public void setSingleSongData(QTSong song) {
        // Null is ignored, so a song from an earlier call stays selected.
        if (song != null)
            mSingleSong = song;
    }

    /**
     * 设置多个操作的Song
     */
    public void setMultiSongDatas(ArrayList<QTSong> songs) {
        if (songs != null && songs.size() > 0)
            mMultiSongs = songs;
    }

    /**
     * 恢复下载任务
     *
     * @param item 下载任务实体
     */
    public void setDownloadingItem(QTDownloadInfo item) {
        if (item != null)
            mDownloadInfo = item;
    }

    @Override
    public void onClick(View v) {
        // Each button path ends by dismissing the dialog. The one exception is a failed login
        // check on the second button: its early return leaves the dialog open.
        switch (v.getId()) {
            case R.id.system_control_dialog_third_button:

                break;

            case R.id.system_control_dialog_first_button:
                // The dialog is dismissed before the action runs, so playback or the callback
                // starts with the dialog already closed. The dismiss after the switch then finds
                // it hidden and does nothing.
                dismiss();
                checkAndExcute();
                break;

            case R.id.system_control_dialog_second_button:
                // The login check receives a login-for-download prompt string from resources. Only
                // when it returns true is the download queued.
                if (HelpTools.checkIsLogin(mContext, mContext.getResources().getString(R.string.login_for_download)))
                    addDownloadToQueue();
                else
                    return;
                break;
        }
        dismiss();
    }

    /**
     * 根据type执行操作
     */
    private void checkAndExcute() {
        // Playback needs the song list. mSingleSong picks the starting track, falling back to the
        // first one. For example, with songs [A, B, C] and no single song, MusicUtils.playSong
        // gets the whole list and A.
        switch (mExecuteType) {
            case DOWNLOAD_TYPE_SINGLE:
                singleDownload();
                break;

            case DOWNLOAD_TYPE_LIST:
                multiDownload();
                break;

            case AUDITION_TYPE_SINGLE:
            case AUDITION_TYPE_LIST:
                if (mMultiSongs != null) {
                    QTSong selectSong;
                    if (mSingleSong == null) {
                        selectSong = mMultiSongs.get(0);
                    } else {
                        selectSong = mSingleSong;
                    }
                    MusicUtils.playSong(mContext, mMultiSongs, selectSong);
                }
                break;
        }
    }

    private void addDownloadToQueue() {
        // Uses the same download dispatch as the first button, but listen modes do nothing here.
        switch (mExecuteType) {
            case DOWNLOAD_TYPE_SINGLE:
                singleDownload();
                break;

            case DOWNLOAD_TYPE_LIST:
                multiDownload();
                break;
        }
    }

    /**
     * 单个下载
     */
    private void singleDownload() {
        // Reports success to the callback with the add-to-queue message, only when a single song
        // is set. The song itself is not passed along.
        if (mSingleSong != null) {
            mDialogClick.onDialogButtonClick(true, mContext.getResources().getString(R.string.wifi_dialog_add_to_download_queue));
        }
    }

    /**
     * 批量下载
     */
    private void multiDownload() {
        if (mMultiSongs != null && mMultiSongs.size() != 0) {
            for (int i = 0; i < mMultiSongs.size(); i++) {
            }
            // The message is formatted with the list size as a string. For example, three songs
            // give "3" as the format argument.
            mDialogClick.onDialogButtonClick(true, String.format(mContext.getResources().getString(R.string.wifi_dialog_add_multi_to_download_queue), String.valueOf(mMultiSongs.size())));
        }
    }
}
