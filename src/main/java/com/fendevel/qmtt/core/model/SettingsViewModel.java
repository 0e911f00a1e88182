/*
 * Drives a settings screen with two features: a sleep timer countdown read from the shared player
 * manager, and measuring and clearing on-disk cache. Slow file work runs on a plain background
 * thread and hands its results to a Handler bound to the main looper, which is where the LiveData
 * values are set. The cache size pass also records orphaned recording files in mUnUsedFilePaths,
 * and clearCache deletes exactly that list, so the size must be loaded before clearing for those
 * files to be removed. Pending handler messages are dropped in onCleared, which ends the countdown
 * loop.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.fendevel.qmtt.constant.GlobalVar;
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
     * Message what codes for the handler: countdown tick, cache size ready, and cache cleared.
     */
    private final int FLAG_REFRESH_TIME = 0;
    private final int FLAG_CUL_CACHE_SIZE = 1;
    private final int FLAG_CLEAR_CACHE = 2;

    private MutableLiveData<String> mClockTime;
    private MutableLiveData<String> mCacheSize;

    /**
     * Written by the size thread and read by the clear thread; it holds absolute paths of audio
     * and image files that no local song refers to.
     */
    private List<String> mUnUsedFilePaths = new ArrayList<>();

    public MutableLiveData<String> getClockTime() {
        if (mClockTime == null) {
            mClockTime = new MutableLiveData<>();
        }
        // A deadline above zero means a timer is already running, so the tick loop is started to
        // fill this holder.
        if (GlobalVar.PLAYER_MANAGER.getClockDeadline() > 0) {
            handler.sendEmptyMessage(FLAG_REFRESH_TIME);
        }
        return mClockTime;
    }

    public MutableLiveData<String> getCacheSize() {
        if (mCacheSize == null) {
            mCacheSize = new MutableLiveData<>();
        }
        return mCacheSize;
    }

    public void loadCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sums the splash images, downloaded lyrics and Glide's disk cache folder under
                // the app cache dir.
                long fileSize = FileUtils.getFileSize(GlobalVar.PATH_SPLASH)
                        + FileUtils.getFileSize(GlobalVar.PATH_DOWNLOAD_LRC)
                        + FileUtils.getFileSize(x.app().getCacheDir() + "/image_manager_disk_cache");
                mUnUsedFilePaths.clear();
                mUnUsedFilePaths.addAll(getRecordPaths());
                for (String path : mUnUsedFilePaths) {
                    if (FileUtils.isFileExists(path)) {
                        fileSize += new File(path).length();
                    }
                }
                // setValue is main-thread only, so the formatted size travels through the handler
                // instead of being set here.
                Message message = handler.obtainMessage();
                message.what = FLAG_CUL_CACHE_SIZE;
                message.obj = FileUtils.formatSize(fileSize);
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
                FileUtils.deleteFiles(mUnUsedFilePaths);
                // Glide's clearDiskCache must not run on the main thread, which is why this work
                // runs on its own thread.
                Glide.get(x.app()).clearDiskCache();
                // The clear result reuses the cache size holder with a fixed marker string, so
                // observers must tell it apart from a size text.
                handler.sendEmptyMessage(FLAG_CLEAR_CACHE);
            }
        }).start();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_REFRESH_TIME:
                    if (GlobalVar.PLAYER_MANAGER.getClockDeadline() == 0) {
                        mClockTime.setValue("");
                    } else {
                        // Example: 125,400 ms left gives 125.4 s, ceil gives 126, so min is 2 and
                        // second is 6, shown as 02:06; the tick repeats every 300 ms until the
                        // deadline reads 0.
                        double remained = Math.ceil((GlobalVar.PLAYER_MANAGER.getClockDeadline() - System.currentTimeMillis()) / 1000.0);
                        int min = (int) (remained / 60);
                        int second = (int) (remained % 60);
                        String res = (min < 10 ? "0" + min : min) + ":" +
                                (second < 10 ? "0" + second : second);
                        mClockTime.setValue(res);
                        sendEmptyMessageDelayed(FLAG_REFRESH_TIME, 300);
                    }
                    break;
                case FLAG_CUL_CACHE_SIZE:
                    mCacheSize.setValue(msg.obj.toString());
                    break;
                case FLAG_CLEAR_CACHE:
                    mCacheSize.setValue("clear_success");
                    break;
            }
        }
    };

    /**
     * delayTime is a span in milliseconds added to the current time; nothing happens when no
     * player manager exists.
     */
    public void startClock(long delayTime) {
        if (GlobalVar.PLAYER_MANAGER != null) {
            GlobalVar.PLAYER_MANAGER.setClock(System.currentTimeMillis() + delayTime);
            handler.sendEmptyMessage(FLAG_REFRESH_TIME);
        }
    }

    public void closeClock() {
        if (GlobalVar.PLAYER_MANAGER != null) {
            GlobalVar.PLAYER_MANAGER.closeClock();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the self-rescheduling countdown so the handler holds no pending work once the view
        // model is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the size thread; a file in the audio or image folder counts as unused unless its
     * absolute path exactly equals the stored audio or image path of a local song. listFiles
     * yields null for a missing folder, which is then skipped.
     */
    private List<String> getRecordPaths() {
        List<String> resList = new ArrayList<>();
        List<Song> localSongs = DbManager.INSTANCE.getSongsBySource(101);
        File fileAudio = new File(GlobalVar.PATH_AUDIO);
        File fileImage = new File(GlobalVar.PATH_IMAGE);
        List<String> validRecordPaths = new ArrayList<>();
        List<File> allFiles = new ArrayList<>();
        File[] arrayAudios = fileAudio.listFiles();
        File[] arrayImages = fileImage.listFiles();
        if (arrayAudios != null) {
            allFiles.addAll(new ArrayList<>(Arrays.asList(arrayAudios)));
        }
        if (arrayImages != null) {
            allFiles.addAll(new ArrayList<>(Arrays.asList(arrayImages)));
        }
        for (Song song : localSongs) {
            validRecordPaths.add(song.getSongFileUrl());
            validRecordPaths.add(song.getSongImg());
        }
        for (File file : allFiles) {
            String path = file.getAbsolutePath();
            if (!validRecordPaths.contains(path)) {
                resList.add(path);
            }
        }
        return resList;
    }

}
