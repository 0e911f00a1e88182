/*
 * Keeps one process-wide list of music download records and the live request callback for each,
 * and starts, resumes, stops and deletes their HTTP transfers. Records are loaded from the
 * database when the singleton is first used, and new ones are saved before their transfer begins.
 * startDownload sends each request through a shared executor of two threads, stores the returned
 * callback in callbackMap and places the record in downloadInfoList. The stop and remove methods
 * look callbacks up in that map to cancel them, while updateDownloadInfo writes a record back only
 * while it is still in the list.
 */
package com.fendevel.qmtt.manager.downloads;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.presenter.UserTaskPresenter;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.download.DownloadInfo;
import com.fendevel.qmtt.entity.download.DownloadState;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @function 下载管理器
 */
public enum DownloadManager {

    /**
     * Single enum constant, so the constructor and its database read run once, on first use of the
     * manager.
     */
    INSTANCE;

    /**
     * 最大下载线程数
     */
    private static final int MAX_DOWNLOAD_THREAD = 2;

    /**
     * 下载任务队列
     */
    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);

    /**
     * 异步下载任务队列
     */
    private final List<DownloadInfo> downloadInfoList = new ArrayList<>();

    /**
     * 任务回调缓存
     */
    private final ConcurrentHashMap<DownloadInfo, DownloadCallback> callbackMap = new ConcurrentHashMap<>(5);

    static {
        // 注册自定义类型转换
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    /**
     * Rebuilds the list from stored records. Any record whose state value ranks below FINISHED is
     * set to STOPPED in memory, since callbackMap is still empty and no transfer exists for it.
     * The change is not saved here.
     */
    DownloadManager() {

        // 添加异步下载列表
        List<DownloadInfo> infoList = DbManager.INSTANCE.getAllDownloadInfo();
        // A null result leaves the list empty.
        if (infoList != null) {
            for (DownloadInfo info : infoList) {
                if (info.getEnumState().value() < DownloadState.FINISHED.value()) {
                    info.setEnumState(DownloadState.STOPPED);
                }
                downloadInfoList.add(info);
            }
        }
    }

    /**
     * 更新下载对象
     *
     * @param downloadInfo
     */
    public void updateDownloadInfo(DownloadInfo downloadInfo) throws DbException {
        // Records no longer in the list are not written back, so a record already dropped by
        // removeDownload is not saved again.
        if (!downloadInfoList.contains(downloadInfo)) {
            return;
        }
        DbManager.INSTANCE.saveDownloadInfo(downloadInfo);
    }

    /**
     * 获取正在下载的列表
     *
     * @return
     */
    public List<DownloadInfo> getDownloadingList() {

        // Returns a new list of every record whose state value differs from FINISHED, so stopped
        // and failed records are included; changing it does not touch the manager's list.
        List<DownloadInfo> downloadingList = new ArrayList<>();
        for (int i = 0; i < downloadInfoList.size(); i++) {
            DownloadInfo info = downloadInfoList.get(i);
            if (info.getEnumState().value() != DownloadState.FINISHED.value()) {
                downloadingList.add(info);
            }
        }
        return downloadingList;
    }

    /**
     * 按下标获取任务信息
     *
     * @param index
     * @return
     */
    public DownloadInfo getDownloadInfo(int index) {
        // Indexes the full list, finished records included, so positions differ from
        // getDownloadingList when finished records sit among the others; an out-of-range index
        // throws.
        return downloadInfoList.get(index);
    }

    /**
     * 开始下载或重新下载歌曲
     *
     * @param song
     */
    public synchronized boolean startDownload(Song song) throws DbException {

        // Delegates with autoResume true and no view holder; the song's download flag is passed
        // through, so a flag of 1 is refused below.
        boolean isStart = startDownload(song.getSongFileUrl(), song.getSongId(), song.getSongName(),
                song.getSongFileSize(), song.getSongCategoryId(), song.getUser(), song.getDownloadFlag(), true, null);
        // Only a download that actually started is reported to the server and saved as a song.
        if (isStart) {
            registerQmttDownload(song);
        }
        return isStart;
    }

    /**
     * 开始下载或重新下载
     *
     * @param url          下载链接
     * @param label        歌曲名字
     * @param fileLength   文件大小
     * @param categoryId   歌曲类型
     * @param user         歌曲上传用户
     * @param downloadFlag 下载Flag(0或1)，1为禁止下载
     * @param viewHolder   更新托管的ViewHolder，传入null或空，自动新建一个
     */
    public synchronized boolean startDownload(String url, final long songId, final String label,
                                              final long fileLength, final int categoryId, User user,
                                              final int downloadFlag, boolean autoResume,
                                              DownloadViewHolder viewHolder) throws DbException {

        // An empty name or url aborts before anything is saved or requested.
        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(url)) {
            return false;
        }

        // A flag of 1 marks the song as not downloadable: the user sees a toast and nothing
        // starts.
        if (downloadFlag == 1) {
            ToastUtils.showToast(x.app().getResources().getString(R.string.download_disable));
            return false;
        }

        // The file name is the last path segment of the url, e.g. a url ending in /music/a1.mp3
        // gives a1.mp3 in the download folder; with no slash, lastIndexOf gives -1 and the whole
        // url is kept.
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        String target = GlobalVar.PATH_DOWNLOAD_MUSIC + File.separator + fileName;

        DownloadInfo downloadInfo = DbManager.INSTANCE.getDownloadInfoByLabelAndPath(label, target);
        if (downloadInfo != null) {
            // When this record already has a callback, the new holder is offered to it first; if
            // it accepts, the running transfer is kept and no second request is made, otherwise it
            // is cancelled and replaced below.
            DownloadCallback callback = callbackMap.get(downloadInfo);
            if (callback != null) {
                if (viewHolder == null) {
                    viewHolder = new DownloadViewHolder(LayoutInflater.from(x.app()).inflate(R.layout.item_downloading, null));
                    viewHolder.update(downloadInfo);
                }
                if (callback.switchViewHolder(viewHolder)) {
                    return true;
                } else {
                    callback.cancel();
                }
            }
        }

        // A new record is saved before its request starts, so it exists in the database even if
        // the transfer fails at once.
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo();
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
            DbManager.INSTANCE.saveDownloadInfo(downloadInfo);
        }

        if (viewHolder == null) {
            viewHolder = new DownloadViewHolder(LayoutInflater.from(x.app()).inflate(R.layout.item_downloading, null));
            viewHolder.update(downloadInfo);
        } else {
            viewHolder.update(downloadInfo);
        }

        DownloadCallback callback = new DownloadCallback(viewHolder);
        callback.setDownloadManager(this);
        callback.switchViewHolder(viewHolder);

        // Resume and rename settings come from the stored record, not the arguments, so a restart
        // reuses the record's settings. The shared executor lets at most two transfers run at
        // once.
        RequestParams params = new RequestParams(url);
        params.setAutoResume(downloadInfo.isAutoResume()); // 设置是否在下载是自动断点续传
        params.setAutoRename(downloadInfo.isAutoRename()); // 设置是否根据头信息自动命名文件
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);

        // The request starts here; its Cancelable is kept on the callback, and the callback is
        // stored under this record for the stop methods to find.
        Callback.Cancelable cancelable = x.http().get(params, callback);
        callback.setCancelable(cancelable);
        callbackMap.put(downloadInfo, callback);

        // A restarted record keeps its position and a new one goes to the end; removing and
        // re-adding at the same index swaps in this instance for an equal one.
        if (downloadInfoList.contains(downloadInfo)) {
            int index = downloadInfoList.indexOf(downloadInfo);
            downloadInfoList.remove(downloadInfo);
            downloadInfoList.add(index, downloadInfo);
        } else {
            downloadInfoList.add(downloadInfo);
        }

        return true;
    }

    /**
     * 更新ViewHolder
     *
     * @param downloadInfo
     * @param viewHolder
     */
    public void updateViewHolder(DownloadInfo downloadInfo, DownloadViewHolder viewHolder) {

        // A null record is ignored.
        if (downloadInfo != null) {
            DownloadCallback callback = callbackMap.get(downloadInfo);

            // With no callback in the map, binding a holder starts this record's transfer with the
            // same request settings as startDownload.
            if (callback == null) {
                callback = new DownloadCallback(viewHolder);
                callback.setDownloadManager(this);
                RequestParams params = new RequestParams(downloadInfo.getUrl());
                params.setAutoResume(downloadInfo.isAutoResume()); // 设置是否在下载是自动断点续传
                params.setAutoRename(downloadInfo.isAutoRename()); // 设置是否根据头信息自动命名文件
                params.setSaveFilePath(downloadInfo.getFileSavePath());
                params.setExecutor(executor);
                params.setCancelFast(true);

                Callback.Cancelable cancelable = x.http().get(params, callback);
                callback.setCancelable(cancelable);
                callbackMap.put(downloadInfo, callback);
            }

            // The holder is refreshed and handed to the callback whether that callback is new or
            // existed already.
            viewHolder.update(downloadInfo);
            callback.switchViewHolder(viewHolder);
        }
    }

    private void registerQmttDownload(Song s) {

        // 获取用户
        User user = s.getUser();
        // With a user present, addNewTask is called with 6 and a download_song action for the song
        // is posted.
        if (user != null) {
            new UserTaskPresenter().addNewTask(6);
            WebService.postUserSongAction(user.getUserId(), s.getSongId(), "download_song");
        }

        // 已标记下载但文件不存在时，重置下载状态
        Song song = DbManager.INSTANCE.getSongBySongId(s.getSongId());
        // If the stored copy says downloaded but its file is gone, the flag on the passed song is
        // cleared before saving.
        if (song != null && song.getIsDownloaded() == 1) {
            if (!FileUtils.isFileExists(song.getSongFileUrl())) {
                s.setIsDownloaded(0);
            }
        }

        // The passed song is saved whether or not a stored copy exists.
        DbManager.INSTANCE.saveSong(s);
    }

    /**
     * 停止下载
     *
     * @param downloadInfo
     */
    public void stopDownload(DownloadInfo downloadInfo) {

        // Map values are DownloadCallback instances that also serve as the Cancelable. After
        // cancelling, onCancelled is called directly with null so its handling runs within this
        // call; the map entry is kept.
        Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
        if (cancelable != null) {
            cancelable.cancel();
            ((DownloadCallback) cancelable).onCancelled(null);
        }
    }

    /**
     * 开始所有下载
     */
    public void startAllDownload() throws DbException {

        // 避免修改异步下载列表的数据
        List<DownloadInfo> temp = new ArrayList<>(downloadInfoList);

        // 重新开始下载
        for (DownloadInfo downloadInfo : temp) {
            // Only failed or stopped records restart. The copy above is needed because
            // startDownload removes and re-inserts records in the live list; flag 0 means the
            // not-downloadable check never blocks a restart.
            DownloadState state = downloadInfo.getEnumState();
            if (state == DownloadState.ERROR || state == DownloadState.STOPPED) {
                startDownload(downloadInfo.getUrl(), downloadInfo.getSongId(), downloadInfo.getLabel(),
                        downloadInfo.getFileLength(), downloadInfo.getCategoryId(), downloadInfo.getUser(),
                        0, downloadInfo.isAutoResume(), null);
            }
        }
    }

    /**
     * 停止所有下载
     */
    public void stopAllDownload() {

        // Unlike stopDownload, only cancel is called here, without invoking onCancelled, and map
        // entries remain.
        for (DownloadInfo downloadInfo : downloadInfoList) {
            Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }

    /**
     * 删除下载的记录
     *
     * @param selectSongs
     */
    public void removeDownloadBySongs(List<Song> selectSongs) throws DbException {

        // 避免修改已下载列表的数据
        List<DownloadInfo> selectInfoArr = new ArrayList<>(downloadInfoList);

        // Each record is deleted from the database and dropped from the live list before its
        // transfer is cancelled, so the cancel no longer saves it; the outer copy keeps iteration
        // safe while removing.
        for (Song song : selectSongs) {
            // Matching is by song id only, so every record with that id is deleted.
            for (int i = 0; i < selectInfoArr.size(); i++) {
                if (song.getSongId() == selectInfoArr.get(i).getSongId()) {
                    DownloadInfo info = selectInfoArr.get(i);
                    DbManager.INSTANCE.deleteDownloadInfo(info);
                    // 同步正在下载列表
                    downloadInfoList.remove(info);
                    stopDownload(info);
                }
            }
        }
    }

    /**
     * 删除下载的记录
     *
     * @param downloadInfo
     */
    public void removeDownload(DownloadInfo downloadInfo) throws DbException {

        // Same order as removeDownloadBySongs: database row and list entry go first, then the
        // transfer is cancelled.
        DbManager.INSTANCE.deleteDownloadInfo(downloadInfo);
        // 同步正在下载列表
        downloadInfoList.remove(downloadInfo);
        stopDownload(downloadInfo);
    }
}
