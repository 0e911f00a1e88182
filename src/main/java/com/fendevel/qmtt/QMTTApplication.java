/*
 * Sets up process-wide state at startup: it initialises third-party SDKs, creates and connects
 * three playback service managers, turns relative storage paths into absolute ones and creates
 * their folders, configures the global image loader, and reads the channel id and version name
 * from the package. Static fields expose the managers, paths and package metadata to the rest of
 * the app. The instance itself holds the current user and a radio resolution value. The order
 * inside onCreate matters: the managers must exist before mPlayingServiceManager copies one, and
 * the paths must be rewritten before the image loader reads its cache path.
 */
package com.fendevel.qmtt;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.QMTTUserTask;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.ThirdLibUtils;
import com.fendevel.qmtt.media.music.BaseServiceManager;
import com.fendevel.qmtt.media.music.ServiceManager;
import com.fendevel.qmtt.media.radio.RadioServiceManager;
import com.fendevel.qmtt.media.record.RecordServiceManager;

import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QMTTApplication extends Application {

    /**
     * These manager fields stay null until initMediaPlayer runs during onCreate.
     */
    public static ServiceManager mServiceManager = null;
    public static RadioServiceManager mRadioServiceManager = null;
    public static RecordServiceManager mRecordServiceManager = null;
    /**
     * Set to mServiceManager at the end of onCreate.
     */
    public static BaseServiceManager mPlayingServiceManager;//正在播放的Manager
    public static ImageLoader mImageLoader;

    // 数据相关
    private QMTTUser user;
    private int radioResolution;

    // 路径相关
    public static String rootPath = "/mymusic";
    public static String lrcPath = "/lrc";
    public static String musicPath = "/music";
    public static String imageLoaderCachePath = "/imageloader";
    public static String splashPNGPath = "/imageloader/splash";
    public static String recordPath = "/myrecord";

    /**
     * Stays -1 when the manifest has no metadata or the package lookup fails.
     */
    public static int CHANNEL_ID = -1;
    /**
     * Replaced by the package versionName in initVersion, and stays "1.0" if that lookup fails.
     */
    public static String VERSION_NAME = "1.0";
    public static final String[] SYSTEM_FOLDER = new String[]{"收藏", "儿歌", "国学", "故事", "英文"};

    public static final List<QMTTUserTask> USER_TASKS = new ArrayList<QMTTUserTask>();

    // 主界面是否已销毁（由 activity.MainActivity 维护）
    public static boolean hasMainActivityDestroy = true;

    /**
     * 当前最上层的Activity，没有时为null
     */
    public static android.app.Activity getTopActivity() {
        // Delegates to AppManager, so it returns null when no activity has been added there.
        return AppManager.getInstance().getTopActivity();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化SDK
        ThirdLibUtils.BugTags.initOnApplication(this);
        ThirdLibUtils.Umeng.initOnApplication(this);
        // the shared layouts and utils the old screens use need Fresco and xUtils (x.app())
        Fresco.initialize(this);
        x.Ext.init(this);

        initMediaPlayer();
        // Also builds the image loader, so anything that uses mImageLoader depends on this call.
        initPath();
        initChannelID();
        initVersion();
        // 初始化正在播放的服务为普通播放的
        mPlayingServiceManager = mServiceManager;
    }

    private void initMediaPlayer() {
        // 初始化播放服务
        mServiceManager = new ServiceManager(this);
        mRadioServiceManager = new RadioServiceManager(this);
        mRecordServiceManager = new RecordServiceManager(this);
        // 连接播放服务
        mServiceManager.connectService();
        mRecordServiceManager.connectService();
        mRadioServiceManager.connectService();
    }

    /**
     * 初始化应用内外存的路径(表示正确就直接创建路径)
     */
    private void initPath() {
        // When external storage is not mounted, ROOT stays empty and every path starts at "/QMTT".
        // Example: with storage root R, rootPath becomes R/QMTT/mymusic and lrcPath becomes
        // R/QMTT/mymusic/lrc.
        String ROOT = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ROOT = Environment.getExternalStorageDirectory().getPath();
        }

        ROOT += "/QMTT";
        rootPath = ROOT + rootPath;// "/mymusic"
        // The lyric and music folders nest under rootPath, while the image cache, splash and
        // record paths sit directly under ROOT.
        lrcPath = rootPath + lrcPath;// "/lrc"
        musicPath = rootPath + musicPath;// "/music"
        imageLoaderCachePath = ROOT + imageLoaderCachePath;// "/imageloader"
        splashPNGPath = ROOT + splashPNGPath;// "/imageloader/splash"
        recordPath = ROOT + recordPath;// "/myrecord"

        // Called only after the paths are rewritten, because it builds its cache directory from
        // imageLoaderCachePath.
        initImageLoader();

        // Only the lyric, music and record folders are created here; the result of mkdirs is not
        // checked.
        File file = new File(lrcPath);
        if (!file.exists()) {// 如果文件不存在
            file.mkdirs();// 创建文件夹
        }
        file = new File(musicPath);
        if (!file.exists()) {// 如果文件不存在
            file.mkdirs();// 创建文件夹
        }
        file = new File(recordPath);
        if (!file.exists()) {// 如果文件不存在
            file.mkdirs();// 创建文件夹
        }
    }

    public QMTTUser getUser_2() {
        return user;
    }

    public void setUser(QMTTUser user) {

        // 设置为完善条件
        if (user != null) {
            // A user is marked complete when the identity is MOTHER or FATHER with a non-empty
            // baby name and birthday and a nonzero gender, or when it is OTHER with a non-empty
            // nickname. The flag is never cleared here.
            if (((user.getIdentity() == Constant.MOTHER || user.getIdentity() == Constant.FATHER)
                    && user.getBabyName() != null
                    && !user.getBabyName().equals("")
                    && user.getBabyBirthday() != null
                    && !user.getBabyBirthday().equals("")
                    && user.getBabyGender() != 0)
                    || (user.getIdentity() == Constant.OTHER
                    && user.getNickname() != null
                    && !user.getNickname().equals(""))) {
                user.setImprove(true);
            }
        }

        // 缓存用户信息
        if (user != null) {
            // The user is cached in the database before the field is replaced; a null user clears
            // the field without touching the cache.
            DBManager.getInstance(getBaseContext()).addUserCache(user);
        }
        this.user = user;

    }

    /**
     * 初始化 ImageLoader
     */
    private void initImageLoader() {
        File cacheDir = new File(imageLoaderCachePath);// imageLoader缓存路径

        // Limits the memory cache to 20 MB and the disk cache to 50 MB, uses 3 threads, and
        // processes queued tasks LIFO so the most recently requested images load first. Downloads
        // time out after 5 s to connect and 30 s to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getBaseContext()).memoryCacheExtraOptions(480, 800)
                // maxwidth, max height
                .threadPoolSize(3)// 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(20 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100) // 缓存的文件数量
                .diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(getBaseContext(), 5 * 1000, 30 * 1000)) // connectTimeout,readTimeout
                .build();
        // 关闭日志输出
        L.writeLogs(false);
        // 全局初始化此配置
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
    }

    public int getRadioResolution() {
        return radioResolution;
    }

    public void setRadioResolution(int radioResolution) {
        this.radioResolution = radioResolution;
    }

    private void initVersion() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            VERSION_NAME = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initChannelID() {
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getInt returns 0 when the key is missing or is not an int, so
                        // CHANNEL_ID becomes 0 in that case rather than staying -1.
                        CHANNEL_ID = applicationInfo.metaData.getInt("UMENG_CHANNEL");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
