package com.fendevel.qmtt.downloads;

import android.content.Context;
import android.text.TextUtils;

import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.DownloadInfo;
import com.fendevel.qmtt.entity.QMTTSong;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理器 (QMTT 旧版本): 下载队列保存在应用目录下的 downloads.json 中, 每首歌一个
 * {@link DownloadInfo}, 状态为 {@link HttpHandler.State}。下载完成的歌曲写入歌曲表并标为已下载,
 * 然后从队列中移除。由 {@link DownloadService#getDownloadManager(Context)} 取得。
 */
public class DownloadManager {

    private static final String STORE_FILE = "downloads.json";

    private final Context mContext;
    private final List<DownloadInfo> downloadInfoList = new ArrayList<>();
    private final Map<DownloadInfo, HttpHandler<File>> handlerMap = new HashMap<>();
    private final HttpUtils mHttp = new HttpUtils();
    private final Gson mGson = new Gson();

    DownloadManager(Context appContext) {
        mContext = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        List<DownloadInfo> saved = readStore();
        for (DownloadInfo info : saved) {
            // 进程重启后没有正在进行的下载: 未完成的都记为停止
            if (info.getState() != HttpHandler.State.SUCCESS) {
                info.setState(HttpHandler.State.STOPPED);
            }
            downloadInfoList.add(info);
        }
    }

    public List<DownloadInfo> getDownloadInfoList() {
        return downloadInfoList;
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    public DownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    /**
     * 把歌曲加入下载队列并开始下载; 已在队列中则继续下载; 已下载或没有地址时不做
     */
    public synchronized void addNewDownload(QMTTSong song, boolean autoResume, boolean autoRename,
                                            RequestCallBack<File> callback) throws DbException {
        if (song == null || TextUtils.isEmpty(song.getSongFileUrl())) {
            return;
        }
        if (DBManager.getInstance(mContext).checkIsDownload(song)
                && new File(song.getSongFileUrl()).exists()) {
            return;
        }
        for (DownloadInfo info : downloadInfoList) {
            if (info.getSongId() == song.getSongId()) {
                if (info.getState() != HttpHandler.State.SUCCESS && !isRunning(info)) {
                    resumeDownload(info, callback);
                }
                return;
            }
        }
        DownloadInfo info = mGson.fromJson(mGson.toJson(song), DownloadInfo.class);
        String url = song.getSongFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = song.getSongId() + ".mp3";
        }
        info.setFileSavePath(QMTTApplication.musicPath + File.separator + fileName);
        info.setState(HttpHandler.State.WAITING);
        downloadInfoList.add(info);
        start(info, autoResume, autoRename, callback);
        backupDownloadInfoList();
    }

    public void resumeDownload(int index, RequestCallBack<File> callback) throws DbException {
        resumeDownload(downloadInfoList.get(index), callback);
    }

    /**
     * 继续下载 (断点续传)
     */
    public synchronized void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback)
            throws DbException {
        if (downloadInfo == null || isRunning(downloadInfo)) {
            return;
        }
        downloadInfo.setState(HttpHandler.State.WAITING);
        start(downloadInfo, true, false, callback);
        backupDownloadInfoList();
    }

    public void resumeAllDownload() throws DbException {
        for (DownloadInfo info : new ArrayList<>(downloadInfoList)) {
            HttpHandler.State state = info.getState();
            if (state != HttpHandler.State.SUCCESS && !isRunning(info)) {
                resumeDownload(info, null);
            }
        }
    }

    public void removeDownload(int index) throws DbException {
        removeDownload(downloadInfoList.get(index));
    }

    /**
     * 停止并移出下载队列 (已下载的部分文件一并删除)
     */
    public synchronized void removeDownload(DownloadInfo downloadInfo) throws DbException {
        stopDownload(downloadInfo);
        downloadInfoList.remove(downloadInfo);
        if (downloadInfo.getState() != HttpHandler.State.SUCCESS && !TextUtils.isEmpty(downloadInfo.getFileSavePath())) {
            new File(downloadInfo.getFileSavePath()).delete();
        }
        backupDownloadInfoList();
    }

    public void stopDownload(int index) throws DbException {
        stopDownload(downloadInfoList.get(index));
    }

    public synchronized void stopDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = handlerMap.remove(downloadInfo);
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        if (downloadInfo.getState() != HttpHandler.State.SUCCESS) {
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }
        backupDownloadInfoList();
    }

    public synchronized void stopAllDownload() throws DbException {
        for (DownloadInfo info : new ArrayList<>(downloadInfoList)) {
            HttpHandler<File> handler = handlerMap.remove(info);
            if (handler != null && !handler.isCancelled()) {
                handler.cancel();
            }
            if (info.getState() != HttpHandler.State.SUCCESS) {
                info.setState(HttpHandler.State.CANCELLED);
            }
        }
        backupDownloadInfoList();
    }

    /**
     * 把下载队列写回文件
     */
    public synchronized void backupDownloadInfoList() throws DbException {
        File file = new File(mContext.getFilesDir(), STORE_FILE);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            mGson.toJson(downloadInfoList, out);
        } catch (IOException e) {
            throw new DbException(e);
        }
    }

    private List<DownloadInfo> readStore() {
        File file = new File(mContext.getFilesDir(), STORE_FILE);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            List<DownloadInfo> list = mGson.fromJson(in, new TypeToken<List<DownloadInfo>>() {
            }.getType());
            return list != null ? list : new ArrayList<DownloadInfo>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private boolean isRunning(DownloadInfo info) {
        HttpHandler<File> handler = handlerMap.get(info);
        if (handler == null || handler.isCancelled()) {
            return false;
        }
        HttpHandler.State state = handler.getState();
        return state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
                || state == HttpHandler.State.LOADING;
    }

    private void start(DownloadInfo info, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        File target = new File(info.getFileSavePath());
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        HttpHandler<File> handler = mHttp.download(info.getSongFileUrl(), info.getFileSavePath(),
                autoResume, autoRename, new ManagerCallBack(info, callback));
        handlerMap.put(info, handler);
    }

    private void saveQuietly() {
        try {
            backupDownloadInfoList();
        } catch (DbException ignored) {
        }
    }

    /**
     * 记录状态与进度, 再转给调用方的回调
     */
    private class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo info;
        private final RequestCallBack<File> base;

        ManagerCallBack(DownloadInfo info, RequestCallBack<File> base) {
            this.info = info;
            this.base = base;
        }

        @Override
        public void onStart() {
            info.setState(HttpHandler.State.STARTED);
            if (base != null) base.onStart();
        }

        @Override
        public void onCancelled() {
            info.setState(HttpHandler.State.CANCELLED);
            saveQuietly();
            if (base != null) base.onCancelled();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            info.setState(HttpHandler.State.LOADING);
            if (total > 0) {
                info.setFileLength(total);
            }
            info.setProgress(current);
            if (base != null) base.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            info.setState(HttpHandler.State.SUCCESS);
            File file = responseInfo.result != null ? responseInfo.result : new File(info.getFileSavePath());
            info.setProgress(file.length());
            info.setFileLength(file.length());
            // 歌曲写入歌曲表, 标为已下载, 地址改为本地文件
            QMTTSong song = mGson.fromJson(mGson.toJson(info), QMTTSong.class);
            song.setIsDownloaded(1);
            song.setSongFileUrl(file.getAbsolutePath());
            DBManager.getInstance(mContext).addSong(song);
            synchronized (DownloadManager.this) {
                handlerMap.remove(info);
                downloadInfoList.remove(info);
            }
            saveQuietly();
            if (base != null) base.onSuccess(responseInfo);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            info.setState(HttpHandler.State.FAILURE);
            synchronized (DownloadManager.this) {
                handlerMap.remove(info);
            }
            saveQuietly();
            if (base != null) base.onFailure(error, msg);
        }
    }
}
