/*
 * Backs a settings screen with a sleep-clock countdown and a cache size that can be cleared. A
 * main-looper Handler is the single place that writes both LiveData values. The countdown re-posts
 * itself every 300 ms, and the worker threads for sizing and clearing post their results back to
 * it. Call loadCacheSize before clearCache, because it fills the unreferenced-file list that
 * clearCache deletes. onCleared drops pending messages, which stops the countdown loop.
 */
package com.fendevel.qmtt.core.model.tool;

import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.x;

public class SettingsViewModel extends BaseViewModel {

    /**
     * Message codes the handler switches on: countdown tick, computed cache size, and cache
     * cleared.
     */
    private final int FLAG_REFRESH_TIME = 0,
            FLAG_CUL_CACHE_SIZE = 1,
            FLAG_CLEAR_CACHE = 2;

    private MutableLiveData<String> mClockTime;
    private MutableLiveData<String> mCacheSize;
    /**
     * Filled by the most recent loadCacheSize run and read by clearCache on another thread; it
     * stays empty until sizing has run once.
     */
    private List<String> mUnUsedFilePaths = new ArrayList<>();

    /**
     * Bound to the main looper so the LiveData setValue calls run on the main thread, including
     * those that report results from worker threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_REFRESH_TIME:
                    // A zero deadline stops the tick loop without re-posting and shows an empty
                    // string.
                    if (GlobalVar.PLAYER_MANAGER.getClockDeadline() == 0) {
                        mClockTime.setValue("");
                        return;
                    }

                    double timeRemaining = GlobalVar.PLAYER_MANAGER.getClockDeadline() - System.currentTimeMillis();
                    // Remaining milliseconds are rounded up to whole seconds. For example, 125,400
                    // ms becomes 126 s, then 2 minutes and 6 seconds, shown as "02:06".
                    timeRemaining = Math.ceil(timeRemaining / 1000);

                    int minute = (int) (timeRemaining / 60);
                    int second = (int) (timeRemaining % 60);

                    String result = "" + (minute < 10 ? "0" + minute : minute) + ":" +
                            (second < 10 ? "0" + second : second);

                    mClockTime.setValue(result);

                    // Keeps ticking until the deadline reads zero or onCleared removes the pending
                    // message.
                    sendEmptyMessageDelayed(FLAG_REFRESH_TIME, 300);

                    break;
                case FLAG_CUL_CACHE_SIZE:
                    mCacheSize.setValue(msg.obj.toString());
                    break;
                case FLAG_CLEAR_CACHE:
                    // A fixed marker string goes into the same LiveData as the size text, so
                    // observers must tell it apart from a formatted size.
                    mCacheSize.setValue("clear_success");
                    break;
                default:
                    break;
            }
        }
    };

    public MutableLiveData<String> getClockTime() {

        if (mClockTime == null) {
            mClockTime = new MutableLiveData<>();
        }

        // Restarts the countdown display when a deadline was already set, for example after the
        // screen is recreated.
        if (GlobalVar.PLAYER_MANAGER.getClockDeadline() > 0) {
            handler.sendEmptyMessage(FLAG_REFRESH_TIME);
        }

        return mClockTime;
    }

    //开启闹钟
    public void startClock(long delayTime) {
        if (GlobalVar.PLAYER_MANAGER != null) {
            // The player stores an absolute deadline, the current time plus delayTime in
            // milliseconds.
            GlobalVar.PLAYER_MANAGER.setClock(System.currentTimeMillis() + delayTime);
            handler.sendEmptyMessage(FLAG_REFRESH_TIME);
        }
    }

    //关闭闹钟
    public void closeClock() {
        if (GlobalVar.PLAYER_MANAGER != null) {
            // No tick is sent here; the running loop shows an empty string on a later tick once
            // the player reports a zero deadline.
            GlobalVar.PLAYER_MANAGER.closeClock();
        }
    }

    public MutableLiveData<String> getCacheSize() {
        if (mCacheSize == null) {
            mCacheSize = new MutableLiveData<>();
        }

        return mCacheSize;
    }

    public void loadCacheSize() {
        // File sizing runs off the main thread, and the formatted result goes back through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long totalCacheSize = 0;
                totalCacheSize += FileUtils.getFileSize(GlobalVar.PATH_SPLASH);
                totalCacheSize += FileUtils.getFileSize(GlobalVar.PATH_DOWNLOAD_LRC);
                // Counts Glide's disk cache directory under the app cache directory along with the
                // splash and lyric directories.
                totalCacheSize += FileUtils.getFileSize(x.app().getCacheDir() + "/image_manager_disk_cache");

                //需要删除的song的资源
                mUnUsedFilePaths.clear();
                mUnUsedFilePaths.addAll(getRecordPaths());

                for (String path : mUnUsedFilePaths) {
                    if (FileUtils.isFileExists(path)) {
                        File file = new File(path);
                        totalCacheSize += file.length();
                    }
                }

                Message message = handler.obtainMessage();
                message.what = FLAG_CUL_CACHE_SIZE;
                // The size is formatted on the worker thread, so the handler only forwards the
                // string.
                message.obj = FileUtils.formatSize(totalCacheSize);

                handler.sendMessage(message);
            }
        }).start();
    }

    public void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDir(GlobalVar.PATH_SPLASH);
                FileUtils.deleteDir(GlobalVar.PATH_DOWNLOAD_LRC);

                // Deletes only the paths collected by the last loadCacheSize, not a fresh scan.
                FileUtils.deleteFiles(mUnUsedFilePaths);

                // Glide's clearDiskCache must run off the main thread, which this worker thread
                // provides.
                Glide.get(x.app()).clearDiskCache();

                handler.sendEmptyMessage(FLAG_CLEAR_CACHE);
            }
        }).start();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A null token removes every pending message, ending the 300 ms countdown loop.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取音频和图片目录中未被数据库歌曲引用的文件路径
     */
    private List<String> getRecordPaths() {
        List<String> paths = new ArrayList<>();
        // Only songs whose source matches this value count as references; files used by other
        // songs can still be listed as unreferenced.
        List<Song> songs = DbManager.getInstance().getSongsBySource(101);
        File file = new File(GlobalVar.PATH_AUDIO);
        File fileImg = new File(GlobalVar.PATH_IMAGE);

        List<String> recordPaths = new ArrayList<>();
        List<File> files;
        // listFiles returns null for a missing directory, so each result is checked before it is
        // added. Only the top level of each directory is scanned.
        File[] listFiles = file.listFiles();
        File[] listFileImg = fileImg.listFiles();
        files = new ArrayList<>();
        if (listFiles != null) {
            files.addAll(new ArrayList<>(Arrays.asList(listFiles)));
        }
        if (listFileImg != null) {
            files.addAll(new ArrayList<>(Arrays.asList(listFileImg)));
        }

        for (Song song : songs) {
            recordPaths.add(song.getSongFileUrl());
            recordPaths.add(song.getSongImg());
        }

        for (File f : files) {
            String p = f.getAbsolutePath();
            // Matching is by exact absolute-path string against each song's file URL and image
            // value, and each check is a linear search of the list.
            if (!recordPaths.contains(p)) {
                paths.add(p);
            }
        }

        return paths;
    }

}
