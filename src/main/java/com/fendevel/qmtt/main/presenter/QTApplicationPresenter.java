/*
 * Runs the app's start-up work for a QTApplication instance. init() starts the third-party
 * libraries and touches the database singleton. It then fills static fields on QTApplication with
 * the channel id, media player manager, storage paths and version name, and finally creates
 * folders and starts GPS. The path fields are rewritten in place by prefixing them, so init() must
 * run only once per process; a second run would prefix them again.
 */
package com.fendevel.qmtt.main.presenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.controller.QTFolderCtrl;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.media.QTServiceManagerImp;
import com.fendevel.qmtt.utils.ThirdLibUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

import org.xutils.x;

/**
 * Description  应用程序初始化
 */

public class QTApplicationPresenter {

    /**
     * Application passed in at construction; it is the Context for every library init and for the
     * package manager lookups.
     */
    private QTApplication mApp;

    public QTApplicationPresenter(QTApplication app) {
        mApp = app;
    }

    /**
     * 应用程序初始化
     */
    public void init() {
        //xutils初始化
        x.Ext.init(mApp);
        //bugtags初始化
        ThirdLibUtils.BugTags.initOnApplication(mApp);
        //友盟初始化
        ThirdLibUtils.Umeng.initOnApplication(mApp);
        //有赞初始化
        ThirdLibUtils.YouZan.initOnApplication(mApp);
        //腾讯Web浏览服务
        QbSdk.initX5Environment(mApp, null);
        //Fresco图片库初始化
        Fresco.initialize(mApp);
        //加载数据库
        QTDbManager.getInstance();
        //获取渠道
        initChannelID();
        //初始化多媒体类
        initMediaPlayer();
        //创建各类文件路径常量
        initPath();
        //获取版本号
        initVersion();
        //初始化文件夹
        new QTFolderCtrl().initFolder(mApp);
        //初始化GPS定位
        new QTGpsPresenter(mApp);
    }

    /**
     * 初始化多媒体类
     */
    private void initMediaPlayer() {
        // Kept in a static field on QTApplication, so other code reaches the manager without this
        // presenter; running init() again replaces it.
        QTApplication.PLAYER_MANAGER = new QTServiceManagerImp(mApp);
    }

    /**
     * 创建各类文件路径常量
     */
    private void initPath() {
        //根目录
        String ROOT = "";
        // When external storage is not mounted, ROOT stays empty and every path ends up under
        // "/QMTT" at the file-system root.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            ROOT = Environment.getExternalStorageDirectory().getPath();
        }

        ROOT += "/QMTT";

        // PATH_LRC and PATH_MUSIC are built from PATH_ROOT after it gains the prefix, so they nest
        // under it, while PATH_SPLASH and PATH_RECORD sit directly under ROOT. For a storage
        // directory of /sdcard, ROOT is /sdcard/QMTT.
        QTApplication.PATH_ROOT = ROOT + QTApplication.PATH_ROOT;
        QTApplication.PATH_LRC = QTApplication.PATH_ROOT + QTApplication.PATH_LRC;
        QTApplication.PATH_MUSIC = QTApplication.PATH_ROOT + QTApplication.PATH_MUSIC;
        QTApplication.PATH_SPLASH = ROOT + QTApplication.PATH_SPLASH;
        QTApplication.PATH_RECORD = ROOT + QTApplication.PATH_RECORD;

        // Only the lyric, music and record directories are made here; mkdirs also creates missing
        // parents, and its result is not checked.
        File lrcFile = new File(QTApplication.PATH_LRC);
        if (!lrcFile.exists()) {
            lrcFile.mkdirs();
        }
        File musicFlie = new File(QTApplication.PATH_MUSIC);
        if (!musicFlie.exists()) {
            musicFlie.mkdirs();
        }
        File recordFlie = new File(QTApplication.PATH_RECORD);
        if (!recordFlie.exists()) {
            recordFlie.mkdirs();
        }
    }

    /**
     * 获取版本号
     */
    private void initVersion() {
        // On NameNotFoundException the stack trace is printed and VERSION_NAME keeps whatever it
        // held before.
        try {
            PackageManager pm = mApp.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mApp.getPackageName(), 0);
            QTApplication.VERSION_NAME = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initChannelID() {
        try {
            PackageManager packageManager = mApp.getPackageManager();
            if (null == packageManager) {
                return;
            }

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mApp.getPackageName(), PackageManager.GET_META_DATA);
            if (null == applicationInfo || null == applicationInfo.metaData) {
                return;
            }

            // Bundle.getInt returns 0 when the UMENG_CHANNEL entry is missing or not stored as an
            // int, so CHANNEL_ID can become 0. A null package manager, application info or
            // meta-data bundle returns early and leaves CHANNEL_ID untouched.
            QTApplication.CHANNEL_ID = applicationInfo.metaData.getInt("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
