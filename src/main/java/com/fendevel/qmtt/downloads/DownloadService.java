package com.fendevel.qmtt.downloads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;

/**
 * 下载服务 (QMTT 旧版本): 持有唯一的 {@link DownloadManager}; 服务启动后应用退到后台时下载继续,
 * 服务销毁时停止全部下载并保存队列。
 */
public class DownloadService extends Service {

    private static DownloadManager DOWNLOAD_MANAGER;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (DOWNLOAD_MANAGER == null) {
            DOWNLOAD_MANAGER = new DownloadManager(appContext);
            appContext.startService(new Intent(appContext, DownloadService.class));
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (DOWNLOAD_MANAGER != null) {
            try {
                DOWNLOAD_MANAGER.stopAllDownload();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
