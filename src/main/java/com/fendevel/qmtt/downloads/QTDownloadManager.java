package com.fendevel.qmtt.downloads;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.download.QTDownloadInfo;
import com.fendevel.qmtt.entity.download.QTDownloadState;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.QTBroadcastName;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.presenter.QTUserTaskPresenter;
import com.fendevel.qmtt.utils.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * 下载管理器 (QT 版本): 同时最多两个下载; 下载记录存于数据库 ({@link QTDbManager}),
 * 状态为 {@link QTDownloadState}。下载完成的歌曲标为已下载 (播放地址改为本地文件), 并发本地广播
 * {@link QTBroadcastName#ACTION_DOWNLOAD_SUCCESS} (失败发 ACTION_DOWNLOAD_ERROR), 附带 songId 与歌曲 (intent_song)。
 */
public class QTDownloadManager {

    public static final String EXTRA_SONG_ID = "songId";
    public static final String EXTRA_SONG = "intent_song";

    private static final int MAX_DOWNLOAD_THREAD = 2;

    private static QTDownloadManager sInstance;

    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    private final List<QTDownloadInfo> downloadInfoList = new ArrayList<>();
    private final ConcurrentHashMap<QTDownloadInfo, DownloadCallback> callbackMap = new ConcurrentHashMap<>(5);

    public static synchronized QTDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new QTDownloadManager();
        }
        return sInstance;
    }

    private QTDownloadManager() {
        List<QTDownloadInfo> infoList = QTDbManager.getInstance().getAllDownloadInfo();
        if (infoList != null) {
            for (QTDownloadInfo info : infoList) {
                // 进程重启后没有正在进行的下载
                if (info.getEnumState().value() < QTDownloadState.FINISHED.value()) {
                    info.setEnumState(QTDownloadState.STOPPED);
                }
                downloadInfoList.add(info);
            }
        }
    }

    public void updateDownloadInfo(QTDownloadInfo downloadInfo) throws DbException {
        QTDbManager.getInstance().saveDownloadInfo(downloadInfo);
    }

    /**
     * 未完成的下载
     */
    public List<QTDownloadInfo> getDownloadingList() {
        List<QTDownloadInfo> list = new ArrayList<>();
        for (QTDownloadInfo info : downloadInfoList) {
            if (info.getEnumState() != QTDownloadState.FINISHED) {
                list.add(info);
            }
        }
        return list;
    }

    public QTDownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    /**
     * 开始下载歌曲; 歌曲记录随之存库
     *
     * @return 是否开始了下载 (无地址、禁止下载时为 false)
     */
    public synchronized boolean startDownload(QTSong song) throws DbException {
        int downloadFlag = song.getDownloadFlag() == null ? 0 : song.getDownloadFlag();
        long songId = song.getSongId() == null ? 0 : song.getSongId();
        boolean isStart = startDownload(song.getSongFileUrl(), songId, song.getSongName(), song.getSongFileSize(),
                song.getSongCategoryId(), song.getUser(), downloadFlag, true, null);
        if (isStart) {
            recordDownload(song, songId);
        }
        return isStart;
    }

    /**
     * 开始或重新开始下载
     *
     * @param downloadFlag 1 为禁止下载
     * @param viewHolder   托管的 ViewHolder, 为 null 时新建一个
     */
    public synchronized boolean startDownload(String url, long songId, String label, long fileLength, int categoryId,
                                              QTUser user, int downloadFlag, boolean autoResume,
                                              QTDownloadViewHolder viewHolder) throws DbException {
        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(url)) {
            return false;
        }
        if (downloadFlag == 1) {
            ToastUtils.showToast(x.app().getResources().getString(R.string.download_disable));
            return false;
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String target = QTApplication.PATH_MUSIC + File.separator + fileName;

        QTDownloadInfo downloadInfo = QTDbManager.getInstance().getDownloadInfoByLabelAndPath(label, target);
        if (downloadInfo != null) {
            DownloadCallback callback = callbackMap.get(downloadInfo);
            if (callback != null) {
                if (viewHolder == null) {
                    viewHolder = newViewHolder(downloadInfo);
                }
                if (callback.switchViewHolder(viewHolder)) {
                    return true;
                } else {
                    callback.cancel();
                }
            }
        }
        if (downloadInfo == null) {
            downloadInfo = new QTDownloadInfo();
            downloadInfo.setUrl(url);
            downloadInfo.setAutoRename(false);
            downloadInfo.setAutoResume(autoResume);
            downloadInfo.setLabel(label);
            downloadInfo.setFileLength(fileLength);
            downloadInfo.setSongId(songId);
            downloadInfo.setFileSavePath(target);
            downloadInfo.setCategoryId(categoryId);
            if (user != null) {
                downloadInfo.setUserId(user.getUserId());
                downloadInfo.setUser(user);
            }
            downloadInfo.setEnumState(QTDownloadState.WAITING);
            QTDbManager.getInstance().saveDownloadInfo(downloadInfo);
        }
        if (viewHolder == null) {
            viewHolder = newViewHolder(downloadInfo);
        } else {
            viewHolder.update(downloadInfo);
        }
        request(downloadInfo, viewHolder);
        if (downloadInfoList.contains(downloadInfo)) {
            int index = downloadInfoList.indexOf(downloadInfo);
            downloadInfoList.remove(index);
            downloadInfoList.add(index, downloadInfo);
        } else {
            downloadInfoList.add(downloadInfo);
        }
        return true;
    }

    private QTDownloadViewHolder newViewHolder(QTDownloadInfo info) {
        QTDownloadViewHolder holder = new QTDownloadViewHolder(
                LayoutInflater.from(x.app()).inflate(R.layout.item_downloading, null));
        holder.update(info);
        return holder;
    }

    private void request(QTDownloadInfo downloadInfo, QTDownloadViewHolder viewHolder) {
        File dir = new File(downloadInfo.getFileSavePath()).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        DownloadCallback callback = new DownloadCallback(viewHolder);
        callback.switchViewHolder(viewHolder);
        RequestParams params = new RequestParams(downloadInfo.getUrl());
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        Callback.Cancelable cancelable = x.http().get(params, callback);
        callback.setCancelable(cancelable);
        callbackMap.put(downloadInfo, callback);
    }

    /**
     * 换托管的 ViewHolder; 没有进行中的任务时以这个 ViewHolder 重新请求 (断点续传)
     */
    public void updateViewHolder(QTDownloadInfo downloadInfo, QTDownloadViewHolder viewHolder) {
        if (downloadInfo == null) {
            return;
        }
        viewHolder.update(downloadInfo);
        DownloadCallback callback = callbackMap.get(downloadInfo);
        if (callback == null) {
            if (downloadInfo.getEnumState() == QTDownloadState.FINISHED) {
                return;
            }
            request(downloadInfo, viewHolder);
        } else {
            callback.switchViewHolder(viewHolder);
        }
    }

    /**
     * 下载计入用户任务并上报, 歌曲存库 (已标下载但文件不在时重置)
     */
    private void recordDownload(QTSong s, long songId) {
        QTUser user = s.getUser();
        if (user != null) {
            new QTUserTaskPresenter().addNewTask(6);
            QTHttpUtils.postUserSongAction(user.getUserId(), songId, "download_song");
        }
        QTSong song = QTDbManager.getInstance().getSongBySongId(songId);
        if (song != null && song.getIsDownloaded() == 1) {
            if (song.getSongFileUrl() == null || !new File(song.getSongFileUrl()).exists()) {
                s.setIsDownloaded(0);
            }
        }
        QTDbManager.getInstance().saveSong(s);
    }

    public void stopDownload(QTDownloadInfo downloadInfo) {
        DownloadCallback callback = callbackMap.get(downloadInfo);
        if (callback != null) {
            callback.cancel();
            callback.onCancelled(null);
        }
    }

    public void startAllDownload() throws DbException {
        for (QTDownloadInfo info : new ArrayList<>(downloadInfoList)) {
            QTDownloadState state = info.getEnumState();
            if (state == QTDownloadState.ERROR || state == QTDownloadState.STOPPED) {
                startDownload(info.getUrl(), info.getSongId(), info.getLabel(), info.getFileLength(),
                        info.getCategoryId(), info.getUser(), 0, info.isAutoResume(), null);
            }
        }
    }

    public void stopAllDownload() {
        for (QTDownloadInfo info : downloadInfoList) {
            DownloadCallback callback = callbackMap.get(info);
            if (callback != null) {
                callback.cancel();
            }
        }
    }

    public void removeDownloadBySongs(List<QTSong> songs) throws DbException {
        for (QTSong song : songs) {
            for (QTDownloadInfo info : new ArrayList<>(downloadInfoList)) {
                if (song.getSongId() != null && song.getSongId() == info.getSongId()) {
                    removeDownload(info);
                }
            }
        }
    }

    public void removeDownload(QTDownloadInfo downloadInfo) throws DbException {
        QTDbManager.getInstance().deleteDownloadInfo(downloadInfo);
        stopDownload(downloadInfo);
        callbackMap.remove(downloadInfo);
        downloadInfoList.remove(downloadInfo);
    }

    private void finishDownload(QTDownloadInfo info, File result) {
        callbackMap.remove(info);
        QTDbManager db = QTDbManager.getInstance();
        QTSong song = db.getSongBySongId(info.getSongId());
        if (song == null) {
            song = info.convertToSong();
        }
        song.setIsDownloaded(1);
        song.setSongFileUrl(result != null ? result.getAbsolutePath() : info.getFileSavePath());
        if (result != null) {
            song.setSongFileSize(result.length());
        }
        db.saveSong(song);
        sendBroadcast(QTBroadcastName.ACTION_DOWNLOAD_SUCCESS, info, song);
    }

    private void sendBroadcast(String action, QTDownloadInfo info, QTSong song) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_SONG_ID, info.getSongId());
        intent.putExtra(EXTRA_SONG, song != null ? song : info.convertToSong());
        LocalBroadcastManager.getInstance(x.app()).sendBroadcast(intent);
    }

    /**
     * 一个下载任务的回调: 状态、进度写回下载记录并存库, 再转给托管的 ViewHolder
     */
    private class DownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>,
            Callback.Cancelable {

        private QTDownloadInfo downloadInfo;
        private WeakReference<QTDownloadViewHolder> viewHolderRef;
        private boolean cancelled;
        private Callback.Cancelable cancelable;

        DownloadCallback(QTDownloadViewHolder viewHolder) {
            switchViewHolder(viewHolder);
        }

        boolean switchViewHolder(QTDownloadViewHolder viewHolder) {
            if (viewHolder == null) {
                return false;
            }
            synchronized (QTDownloadManager.class) {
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

        void setCancelable(Callback.Cancelable cancelable) {
            this.cancelable = cancelable;
        }

        private QTDownloadViewHolder holder() {
            QTDownloadViewHolder holder = viewHolderRef == null ? null : viewHolderRef.get();
            if (holder != null && downloadInfo != null && !downloadInfo.equals(holder.getDownloadInfo())) {
                return null;
            }
            return holder;
        }

        private void state(QTDownloadState state) {
            if (downloadInfo == null) {
                return;
            }
            downloadInfo.setEnumState(state);
            save();
        }

        private void save() {
            try {
                updateDownloadInfo(downloadInfo);
            } catch (DbException ignored) {
            }
        }

        private boolean isStopped() {
            QTDownloadState state = downloadInfo.getEnumState();
            return cancelled || state == QTDownloadState.STOPPED || state == QTDownloadState.ERROR;
        }

        @Override
        public void onWaiting() {
            state(QTDownloadState.WAITING);
            QTDownloadViewHolder holder = holder();
            if (holder != null) holder.onWaiting();
        }

        @Override
        public void onStarted() {
            state(QTDownloadState.STARTED);
            QTDownloadViewHolder holder = holder();
            if (holder != null) holder.onStarted();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (!isDownloading || downloadInfo == null) {
                return;
            }
            downloadInfo.setEnumState(QTDownloadState.STARTED);
            if (total > 0) {
                downloadInfo.setFileLength(total);
            }
            downloadInfo.setProgress(current);
            save();
            QTDownloadViewHolder holder = holder();
            if (holder != null) holder.onLoading(total, current);
        }

        @Override
        public void onSuccess(File result) {
            if (downloadInfo != null) {
                downloadInfo.setEnumState(QTDownloadState.FINISHED);
                if (result != null) {
                    downloadInfo.setProgress(result.length());
                    downloadInfo.setFileLength(result.length());
                }
                save();
                finishDownload(downloadInfo, result);
            }
            QTDownloadViewHolder holder = holder();
            if (holder != null) holder.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            state(QTDownloadState.ERROR);
            if (downloadInfo != null) {
                sendBroadcast(QTBroadcastName.ACTION_DOWNLOAD_ERROR, downloadInfo, null);
            }
            QTDownloadViewHolder holder = holder();
            if (holder != null) holder.onError(ex, isOnCallback);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            state(QTDownloadState.STOPPED);
            QTDownloadViewHolder holder = holder();
            if (holder != null) holder.onCancelled(cex);
        }

        @Override
        public void onFinished() {
            cancelled = false;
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
}
