package com.fendevel.qmtt.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.entity.user.UserDaily;
import com.fendevel.qmtt.manager.controller.FolderCtrl;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.service.media.ServiceManagerImp;
import com.fendevel.qmtt.utils.ThirdLibUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 应用程序：初始化xUtils、图片库、文件路径、播放服务、数据库和第三方SDK
 */
public class QmttApplication extends MultiDexApplication {

    /**
     * 音乐播放器，与 GlobalVar.PLAYER_MANAGER 为同一个对象
     */
    public static ServiceManager PLAYER_MANAGER = null;

    /**
     * 录制语音与图片的路径，与 GlobalVar 中的同名路径一致
     */
    public static String PATH_AUDIO;
    public static String PATH_IMAGE;

    /**
     * 每日任务
     */
    public static final List<UserDaily> USER_TASKS = new ArrayList<>();

    private int radioResolution;

    @Override
    public void onCreate() {
        super.onCreate();
        //xutils初始化
        x.Ext.init(this);
        //bugtags初始化
        ThirdLibUtils.BugTags.initOnApplication(this);
        //友盟初始化
        ThirdLibUtils.Umeng.initOnApplication(this);
        //Fresco图片库初始化
        Fresco.initialize(this);
        //ImageLoader初始化
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        //获取渠道与版本号
        initChannelID();
        initVersion();
        //创建各类文件路径
        initPath();
        //初始化多媒体类
        initMediaPlayer();
        //加载数据库并创建系统文件夹
        new FolderCtrl().initFolder(this);
        //电台图片的分辨率
        radioResolution = checkScreenResolution();
    }

    private void initMediaPlayer() {
        // GlobalVar is set first so the service connection does not create a second manager.
        PLAYER_MANAGER = new ServiceManagerImp(this);
        GlobalVar.PLAYER_MANAGER = PLAYER_MANAGER;
    }

    /**
     * 创建各类文件路径，外存不可用时使用应用内部目录
     */
    private void initPath() {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = getExternalFilesDir(null);
        }
        if (root == null) {
            root = getFilesDir();
        }
        String ROOT = root.getPath() + "/QMTT";

        GlobalVar.PATH_AUDIO = ROOT + "/audio";
        GlobalVar.PATH_IMAGE = ROOT + "/image";
        GlobalVar.PATH_DOWNLOAD_MUSIC = ROOT + "/mymusic/music";
        GlobalVar.PATH_DOWNLOAD_BGM = ROOT + "/mymusic/bgm";
        GlobalVar.PATH_DOWNLOAD_LRC = ROOT + "/mymusic/lrc";
        GlobalVar.PATH_SPLASH = ROOT + "/imageloader/splash";
        PATH_AUDIO = GlobalVar.PATH_AUDIO;
        PATH_IMAGE = GlobalVar.PATH_IMAGE;

        String[] paths = {GlobalVar.PATH_AUDIO, GlobalVar.PATH_IMAGE, GlobalVar.PATH_DOWNLOAD_MUSIC,
                GlobalVar.PATH_DOWNLOAD_BGM, GlobalVar.PATH_DOWNLOAD_LRC, GlobalVar.PATH_SPLASH};
        for (String path : paths) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    private void initVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info.versionName != null) {
                GlobalVar.APP_VERSION_NAME = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initChannelID() {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                GlobalVar.APP_CHANNEL_ID = applicationInfo.metaData.getInt("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取 480、720、1080、1536 中与屏幕宽度最接近的一个
     */
    private int checkScreenResolution() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int[] radios = {480, 720, 1080, 1536};
        int radio = radios[0];
        for (int r : radios) {
            if (Math.abs(width - r) < Math.abs(width - radio)) {
                radio = r;
            }
        }
        return radio;
    }

    /**
     * 当前登录的用户，未登录时为null
     */
    public User getUser_2() {
        return UserViewModel.getLoginUser();
    }

    /**
     * 资料完整时标记为已完善，然后保存为当前登录用户
     */
    public void setUser(User user) {
        if (user != null) {
            if ((user.getIdentity() == 1 || user.getIdentity() == 2) &&
                    user.getBabyName() != null && !user.getBabyName().equals("") &&
                    user.getBabyBirthday() != null && !user.getBabyBirthday().equals("") &&
                    user.getBabyGender() != 0 ||
                    user.getIdentity() == 3 &&
                            user.getNickname() != null && !user.getNickname().equals("")) {
                user.setImprove(true);
            }
        }
        UserViewModel.setUser(user);
    }

    public int getRadioResolution() {
        return radioResolution;
    }

    public void setRadioResolution(int radioResolution) {
        this.radioResolution = radioResolution;
    }
}
