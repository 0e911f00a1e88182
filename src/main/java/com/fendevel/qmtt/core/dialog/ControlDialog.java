/*
 * Wraps an AlertDialog that asks how to proceed with a download or listen action, then carries
 * that action out for one song or a list. Callers set the action type with setDownloadType, supply
 * song data through the set methods and then show the dialog. The type sets the tip text and
 * button visibility, and later decides what the first button runs. The first button performs the
 * chosen action, the second adds downloads after a login check, and the third only dismisses;
 * download results go to the listener given to the constructor.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.download.DownloadInfo;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.manager.downloads.DownloadManager;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;

import java.util.ArrayList;

import org.xutils.ex.DbException;

public class ControlDialog implements View.OnClickListener {

    /**
     * These are the action codes stored in mExecuteType. Each download and listen pair shares its
     * tip text and differs only in which song data checkAndExcute uses.
     */
    public static final int DOWNLOAD_TYPE_SINGLE = 1;
    public static final int DOWNLOAD_TYPE_LIST = 2;

    public static final int AUDITION_TYPE_SINGLE = 3;
    public static final int AUDITION_TYPE_LIST = 4;

    /**
     * setDownloadType accepts this code but changes no text, and checkAndExcute runs nothing for
     * it.
     */
    public static final int DOWNLOAD_RESUME = 5;

    private AlertDialog mDialog;
    private final Context mContext;

    private TextView mDialogTips;
    private TextView mFirstButton;
    private TextView mSecondButton;
    private TextView mThirdButton;
    private View mSecondViewDivider;

    /**
     * 0 matches no action code, so a click before setDownloadType runs no action.
     */
    private int mExecuteType = 0;

    /**
     * The setters ignore null values and empty lists, so a later call like that keeps the data
     * stored earlier.
     */
    private Song mSingleSong;
    private ArrayList<Song> mMultiSongs;

    private DownloadInfo mDownloadInfo;

    private final IOnDialogButtonClickListener mDialogClick;

    public ControlDialog(Context context, int theme, IOnDialogButtonClickListener onClickListener) {
        mContext = context;
        mDialogClick = onClickListener;
        init();
    }

    private void init() {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mContext).create();
        }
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

    /**
     * show and dismiss both check isShowing, so a repeated call does nothing.
     */
    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setFirstButtonText(String text) {
        mFirstButton.setText(text);
    }

    /**
     * Non-empty text reveals the second button and its divider. Null or empty text only sets the
     * text and leaves visibility as it was.
     */
    public void setSecondButtonText(String text) {
        if (text != null && text.length() > 0) {
            mSecondButton.setVisibility(View.VISIBLE);
            mSecondViewDivider.setVisibility(View.VISIBLE);
        }
        mSecondButton.setText(text);
    }

    public void setThirdButtonText(String text) {
        mThirdButton.setText(text);
    }

    /**
     * For example, DOWNLOAD_TYPE_LIST sets the download tip and shows the second button, while the
     * listen types hide it. The divider is left unchanged in both cases.
     */
    public void setDownloadType(int type) {
        switch (type) {
            case DOWNLOAD_TYPE_SINGLE:
            case DOWNLOAD_TYPE_LIST:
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
            case DOWNLOAD_RESUME:
                break;
            default:
                break;
        }

        // The type is stored even when it matches no case, so clicks act on whatever value was set
        // last.
        mExecuteType = type;
    }

    public void setSingleSongData(Song song) {
        if (song != null) {
            mSingleSong = song;
        }
    }

    public void setMultiSongDatas(ArrayList<Song> songs) {
        if (songs != null && songs.size() > 0) {
            mMultiSongs = songs;
        }
    }

    public void setDownloadingItem(DownloadInfo item) {
        if (item != null) {
            mDownloadInfo = item;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is dismissed before the action runs. The dismiss at the end of onClick
            // then finds it already closed and does nothing.
            case R.id.system_control_dialog_first_button:
                this.dismiss();
                checkAndExcute();
                break;
            case R.id.system_control_dialog_second_button:
                // When checkIsLogin returns false, the return skips the final dismiss, so the
                // dialog stays open.
                if (HelpUtils.checkIsLogin(mContext, mContext.getResources().getString(R.string.login_for_download))) {
                    addDownloadToQueue();
                } else {
                    return;
                }
                break;
            case R.id.system_control_dialog_third_button:
                break;
            default:
                break;
        }

        this.dismiss();
    }

    private void checkAndExcute() {
        switch (mExecuteType) {
            case DOWNLOAD_TYPE_SINGLE:
                singleDownload();
                break;

            case DOWNLOAD_TYPE_LIST:
                multiDownload();
                break;

            // Both listen types play only the list. The starting song is mSingleSong if it is set,
            // otherwise the first list item. If mSingleSong is not in the list, indexOf gives -1
            // and that value is passed on unchanged.
            case AUDITION_TYPE_SINGLE:
            case AUDITION_TYPE_LIST:
                if (mMultiSongs != null) {
                    Song selectSong = mSingleSong == null ? mMultiSongs.get(0) : mSingleSong;
                    MusicUtils.playSongs(mContext, mMultiSongs, mMultiSongs.indexOf(selectSong));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the download types act here, so the second button does nothing for listen types beyond
     * dismissing.
     */
    private void addDownloadToQueue() {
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
     * The listener is called only after startDownload returns normally. On a DbException the stack
     * trace is printed and the caller is not notified.
     */
    private void singleDownload() {
        if (mSingleSong != null) {
            try {
                DownloadManager.INSTANCE.startDownload(mSingleSong);
                mDialogClick.onDialogButtonClick(true, mContext.getResources().getString(R.string.wifi_dialog_add_to_download_queue));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Songs are queued one at a time, so an exception partway through leaves the earlier songs
     * queued and skips the success message. With 3 songs, "3" is formatted into the message.
     */
    private void multiDownload() {
        if (mMultiSongs != null && mMultiSongs.size() != 0) {
            try {
                for (int i = 0; i < mMultiSongs.size(); i++) {
                    DownloadManager.INSTANCE.startDownload(mMultiSongs.get(i));
                }
                mDialogClick.onDialogButtonClick(true, String.format(mContext.getResources()
                        .getString(R.string.wifi_dialog_add_multi_to_download_queue), String.valueOf(mMultiSongs.size())));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both callers in this class pass true for isSuccess.
     */
    public interface IOnDialogButtonClickListener {
        void onDialogButtonClick(boolean isSuccess, String msg);
    }
}
