package com.fendevel.qmtt.manager.downloads;

import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.download.DownloadInfo;
import com.fendevel.qmtt.entity.download.DownloadState;
import com.fendevel.qmtt.entity.song.Song;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 一个下载任务的回调: 把下载状态和进度写回 {@link DownloadInfo} (并存库), 再转给当前托管的
 * {@link DownloadViewHolder}; 下载完成时把歌曲标为已下载, 文件路径改为本地文件。
 */
public class DownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>,
        Callback.Cancelable {

    private DownloadInfo downloadInfo;
    private WeakReference<DownloadViewHolder> viewHolderRef;
    private DownloadManager downloadManager;
    private boolean cancelled = false;
    private Callback.Cancelable cancelable;

    public DownloadCallback(DownloadViewHolder viewHolder) {
        switchViewHolder(viewHolder);
    }

    /**
     * 换一个托管的 ViewHolder; 任务已停止 (暂停或出错) 时不换, 返回 false
     */
    public boolean switchViewHolder(DownloadViewHolder viewHolder) {
        if (viewHolder == null) {
            return false;
        }
        synchronized (DownloadCallback.class) {
            if (downloadInfo != null && isStopped()) {
                return false;
            }
            if (viewHolder.getDownloadInfo() != null) {
                downloadInfo = viewHolder.getDownloadInfo();
            }
            viewHolderRef = new WeakReference<>(viewHolder);
        }
        return true;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    private DownloadViewHolder getViewHolder() {
        if (viewHolderRef == null) {
            return null;
        }
        DownloadViewHolder viewHolder = viewHolderRef.get();
        if (viewHolder != null) {
            DownloadInfo info = viewHolder.getDownloadInfo();
            // 托管的 ViewHolder 已换成别的任务时不再回调它
            if (downloadInfo != null && !downloadInfo.equals(info)) {
                return null;
            }
        }
        return viewHolder;
    }

    private void setState(DownloadState state) {
        if (downloadInfo == null) {
            return;
        }
        downloadInfo.setEnumState(state);
        save();
    }

    private void save() {
        if (downloadManager == null || downloadInfo == null) {
            return;
        }
        try {
            downloadManager.updateDownloadInfo(downloadInfo);
        } catch (DbException ex) {
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    @Override
    public void onWaiting() {
        setState(DownloadState.WAITING);
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onWaiting();
        }
    }

    @Override
    public void onStarted() {
        setState(DownloadState.STARTED);
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onStarted();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        if (!isDownloading || downloadInfo == null) {
            return;
        }
        downloadInfo.setEnumState(DownloadState.STARTED);
        if (total > 0) {
            downloadInfo.setFileLength(total);
        }
        downloadInfo.setProgress(current);
        save();
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onLoading(total, current);
        }
    }

    @Override
    public void onSuccess(File result) {
        synchronized (DownloadCallback.class) {
            if (downloadInfo != null) {
                downloadInfo.setEnumState(DownloadState.FINISHED);
                if (result != null) {
                    downloadInfo.setProgress(result.length());
                    downloadInfo.setFileLength(result.length());
                }
                save();
                markSongDownloaded(result);
            }
            DownloadViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onSuccess(result);
            }
        }
    }

    /**
     * 下载完成: 歌曲记录标为已下载, 播放地址换成本地文件
     */
    private void markSongDownloaded(File result) {
        Song song = DbManager.INSTANCE.getSongBySongId(downloadInfo.getSongId());
        if (song == null) {
            song = downloadInfo.convertToSong();
        }
        song.setIsDownloaded(1);
        song.setSongFileUrl(result != null ? result.getAbsolutePath() : downloadInfo.getFileSavePath());
        if (result != null) {
            song.setSongFileSize(result.length());
        }
        DbManager.INSTANCE.saveSong(song);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownloadCallback.class) {
            setState(DownloadState.ERROR);
            DownloadViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onError(ex, isOnCallback);
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        synchronized (DownloadCallback.class) {
            setState(DownloadState.STOPPED);
            DownloadViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onCancelled(cex);
            }
        }
    }

    @Override
    public void onFinished() {
        cancelled = false;
    }

    /**
     * 任务是否已停止 (暂停或出错)
     */
    private boolean isStopped() {
        DownloadState state = downloadInfo.getEnumState();
        return isCancelled() || state == DownloadState.STOPPED || state == DownloadState.ERROR;
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
