package com.fendevel.qmtt.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.controller.QTSpCtrl;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.main.activity.login.QTLoginActivity;
import com.fendevel.qmtt.main.activity.web.QTMallWebViewActivity;
import com.fendevel.qmtt.main.activity.web.QTWebViewActivity;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.dialog.QTTipDialog;
import com.fendevel.qmtt.utils.SyncDataUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.x;

/**
 * 帮助类
 */

public class HelpTools {

    public static QTUser getUser() {
        return ((QTApplication) x.app()).getUser_2();
    }

    public static String formatData(String formatStr) {
        if (isStrEmpty(formatStr)) {
            formatStr = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr, Locale.CHINA);
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    public static boolean isStrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 数字转换
     *
     * @param obj 数字
     * @return 返回数字
     */
    public static int object2Int(Object obj) {
        // -1 is returned when parsing fails, so a real value of -1 can't be told apart from a
        // failure; a null obj throws NullPointerException.
        int number = -1;
        try {
            // NumberFormat parses a leading number and stops at the first unusable character, so
            // "12abc" gives 12, and intValue truncates fractions: "3.9" gives 3.
            number = NumberFormat.getNumberInstance().
                    parse(obj.toString()).intValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * 数字long转换
     *
     * @param obj 数字
     * @return 返回数字
     */
    public static long objectLong(Object obj) {
        // Same as object2Int but keeps the full long range; -1 also stands for a failed parse.
        long number = -1;
        try {
            number = NumberFormat.getNumberInstance().
                    parse(obj.toString()).longValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * 获取屏幕分辨率
     *
     * @return
     */
    public static int[] getPhoneWidthAndHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 删除搜索记录
     * @param context
     * @param name
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean deleteSearchHistory(Context context,String name){

        List<String> names = QTSpCtrl.getSearchHistoryAsc(context);
        if (names.contains(name)){
            names.remove(name);
        }
        // The count is saved before the list, and both from the same list, so the two stored
        // values stay in step.
        QTSpCtrl.saveSearchHistoryCount(context,names);
        return QTSpCtrl.saveSearchHistory(context,names);
    }
    /**
     * 保存搜索记录
     * @param context
     * @param name
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean addSearchHistory(Context context , String name){

        List<String> names = QTSpCtrl.getSearchHistoryAsc(context);

        // The list holds at most 20 entries: at 20 or more, index 0 (the oldest) is dropped before
        // the new name is added, so the result never exceeds 20.
        if (names.size() > 19){
            names.remove(0);
        }
        // A repeated search is moved rather than duplicated: it is removed and then appended at
        // the end.
        if (names.contains(name)){
            names.remove(name);
        }

        names.add(name);

        QTSpCtrl.saveSearchHistoryCount(context,names);

        return QTSpCtrl.saveSearchHistory(context,names);
    }

    /**
     * 清空历史记录
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean clearSearchHistory(Context context) {

        // This reads getSearchHistory, not getSearchHistoryAsc; if it returns null, null is passed
        // on to both save calls.
        List<String> names = QTSpCtrl.getSearchHistory(context);
        if (names != null) {
            names.clear();
        }
        QTSpCtrl.saveSearchHistoryCount(context,names);
        return QTSpCtrl.saveSearchHistory(context,names);
    }
    /**
     * 判断是不是电话号码
     *
     * @param num
     * @return
     */
    public static boolean checkPhoneNumber(String num) {
        // Any number starting with "+" is accepted without further checks; otherwise it must be 11
        // digits with one of the listed prefixes.
        if (num.startsWith("+")) {
            return true;
        } else {
            // 15[^4,\D] allows 150 to 159 except 154; the comma inside the class only excludes a
            // literal comma, which \D already covers.
            Pattern p = Pattern.compile("^((13[0-9])|(14[5,7])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
            Matcher m = p.matcher(num);
            return m.matches();
        }
    }

    /**
     * 判断是不是用户密码
     *
     * @param pwd
     * @return
     */
    public static boolean checkUserPassword(String pwd) {
        // \w allows letters, digits and underscore only, 6 to 16 characters in total.
        Pattern p = Pattern.compile("^\\w{6,16}$");
        Matcher m = p.matcher(pwd);
        return m.matches();

    }

    public static String formatSize(long size) {
        String resultFileSize = "";
        // Sizes of at least 1 MB show up to two decimals, e.g. 1572864 becomes "1.5MB"; KB uses
        // integer division, so 2047 bytes shows "1KB".
        if (size / (1024 * 1024) > 0) {
            float tmpSize = size / (1024.0f * 1024.0f);
            DecimalFormat df = new DecimalFormat("#.##");
            resultFileSize = df.format(tmpSize) + "MB";
        } else if (size / 1024 > 0) {
            resultFileSize = (size / 1024) + "KB";
        } else {
            resultFileSize = size + "B";
        }
        return resultFileSize;
    }

    /**
     * 获取当前手机网络类型
     *
     * @return //0：没有网络
     * //1：WIFI网络
     * //2：移动网络
     * //3：其他网络
     */
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int nType = networkInfo.getType();
            // Returns 0 with no active network, 2 for mobile or MMS, 1 for Wi-Fi and 3 for any
            // other type.
            if (nType == ConnectivityManager.TYPE_MOBILE || nType == ConnectivityManager.TYPE_MOBILE_MMS) {
                netType = 2;
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else {
                netType = 3;
            }
        }
        return netType;
    }

    /**
     * 判断网络是否连接
     * 需权限：<uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
     *
     * @param context
     * @return true 有网络连接
     */
    public static boolean hasNetwork(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // isAvailable is checked, not isConnected, so a network that is available but still
            // connecting counts as present.
            if (networkInfo != null && networkInfo.isAvailable()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 无wifi弹出是否继续
     */
    public static QTConfirmDialog showNetWorkManageDialog(Context context,String okBtTxt) {
        QTConfirmDialog dialog = new QTConfirmDialog(context, "网络链接提醒", "当前不是网络Wi-Fi网络环境，继续在线试听或下载可能会被运营商收取流量费用",
                okBtTxt, "取消");
        return dialog;
    }

    /**
     * 无网络连接
     */
    public static QTTipDialog showNoNetManageDialog(Context context) {
        final QTTipDialog dialog = new QTTipDialog(context, "当前网络不可连接", "确定");
        dialog.setOnMyClickListener(new QTTipDialog.OnMyClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * 格式化播放量
     *
     * @param playCount 播放量
     * @return 返回好看的数据格式
     */
    public static String formatNumber(long playCount) {
        String msg = "";
        if (playCount > 9999) {
            // With "###.0", 12345 becomes "1.2万次" (rounded half-even by DecimalFormat) and 10000
            // becomes "1.0万次"; counts up to 9999 are shown as they are.
            DecimalFormat df = new DecimalFormat("###.0");
            msg = df.format(playCount * 1.0 / 10000);
            msg += "万次";
        } else {
            msg = String.valueOf(playCount) + "次";
        }
        return msg;
    }

    /**
     * 格式化点赞数
     *
     * @param playCount
     * @return
     */
    public static String formatNumberCount(long playCount) {
        String msg = "";
        // Same rule as formatNumber but without the "次" suffix: 25000 becomes "2.5万".
        if (playCount > 9999) {
            DecimalFormat df = new DecimalFormat("###.0");
            msg = df.format(playCount * 1.0 / 10000);
            msg += "万";
        } else {
            msg = String.valueOf(playCount);
        }
        return msg;
    }


    /**
     * 判断是否需要升级
     *
     * @param nowVersion 当前版本
     * @param webVersion 服务器版本
     * @return true 需要升级
     */
    public static boolean isAppHasNewVersion(String nowVersion, String webVersion) {
        boolean isNew = false;
        if (!TextUtils.isEmpty(nowVersion) && !TextUtils.isEmpty(webVersion)) {
            String[] nowVersions = nowVersion.split("\\.");
            String[] webVersions = webVersion.split("\\.");
            int now_length = nowVersions.length;
            int web_length = webVersions.length;
            int size = now_length > web_length ? now_length : web_length;
            for (int i = 0; i < size; i++) {
                // A shorter version counts missing parts as 0, so "1.2" and "1.2.0" compare equal
                // and return false; a non-numeric part throws NumberFormatException.
                int nowInt = i > (now_length - 1) ? 0 : Integer.valueOf(nowVersions[i]);
                int webInt = i > (web_length - 1) ? 0 : Integer.valueOf(webVersions[i]);
                // The first differing part decides: web "1.10" against now "1.9" is an update
                // because 10 > 9 compares as ints, not as text.
                if (webInt > nowInt) return true;
                else if (webInt < nowInt) return isNew;
            }
        }
        return isNew;
    }

    /**
     * 是否存在文件
     *
     * @param path 文件路径
     * @return 是否存在此路径文件
     */
    public static boolean isFileExists(String path) {
        boolean isExists = false;
        // Only the part after the last "/" is compared, so two paths with the same file name in
        // different folders both count as present in PATH_MUSIC.
        String fileTitle = path.substring(path.lastIndexOf("/") + 1);
        String rootPath = QTApplication.PATH_MUSIC + File.separator;
        File file = new File(rootPath);
        if (file.isDirectory()) {
            // isDirectory already implies existence, so this check never returns here.
            if (!file.exists()) return isExists;
            File[] files = file.listFiles();
            if (files == null) return isExists;
            for (File currentFile : files) {
                String name = currentFile.getName();
                if (name.equals(fileTitle)) {
                    return true;
                }
            }
        }
        return isExists;
    }

    /**
     * 读取文件读取文件内容
     *
     * @param file file object
     * @return bytes，读取失败返回null
     */
    public static byte[] readFile(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // available() sizes the buffer and a single read fills it; the result is whatever that
            // one read returned into a buffer of that size.
            byte[] mContent = new byte[fis.available()];
            fis.read(mContent);
            fis.close();
            // Setting fis to null after the close keeps the finally block from closing it a second
            // time.
            fis = null;
            return mContent;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 保存版本第一次启动登录标识位
     *
     * @param isFirstLogin 是否第一次登录
     * @return true 第一次
     */
    public static boolean saveStartupFirstLoginTag(Context context, boolean isFirstLogin) {
        SharedPreferences sp = context
                .getSharedPreferences("first_login_file",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key carries a version suffix; changing it makes every install read the default true
        // again, so first-login handling runs once more.
        editor.putBoolean("first_login_tag_v1.4", isFirstLogin);
        return editor.commit();
    }

    /**
     * 获取版本第一次启动登录标识位
     *
     * @return true 第一次
     */
    public static boolean getStartupFirstLoginTag(Context context) {
        SharedPreferences sp = context
                .getSharedPreferences("first_login_file",
                        Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as a first login until the tag is saved as
        // false.
        return sp.getBoolean("first_login_tag_v1.4", true);
    }

    /**
     * 检查用户是否登录
     *
     * @param result 提示信息
     * @return true 是登录
     */
    public static boolean checkIsLogin(final Context context, String result) {
        QTApplication application = (QTApplication) context.getApplicationContext();
        // Only a null user is treated as logged out; when it is null the dialog is shown and false
        // is returned right away, whatever the user then picks.
        if (application.getUser_2() == null) {
            final QTConfirmDialog dialog = new QTConfirmDialog(context,
                    "提示",
                    result,
                    "登录", "取消");
            dialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(context, QTLoginActivity.class);
                    context.startActivity(intent);
                    dialog.dismiss();

                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * 获取播放格式化的时间
     *
     * @param time
     * @return
     */
    public static String formatPlayTime(long time) {
        // Formatting epoch milliseconds as mm:ss gives minutes and seconds under an hour; from
        // 3600000 ms on the minutes wrap back to 00.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.CHINA);
        return formatter.format(time);
    }


    /**
     * 得到自定义的progressDialog
     *
     * @param context 上下文
     * @param msg     提示信息
     * @return 进度条对话框
     */
    public static Dialog createLoadingDialog(Context context, String msg) {

        // 首先得到整个View
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading_login, null);
        // 获取整个布局
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        // 页面中的LoadingView
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);
        // 创建自定义样式的Dialog
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        // The layout found inside v, not v itself, is set as content; FILL_PARENT is the older
        // name of MATCH_PARENT.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * 用户登录
     *
     * @param context 上下文
     * @param user    用户
     */
    public static void userLogin(Context context, QTUser user) {
       // 用户登录将数据同步状态设置成未同步
        QTSpCtrl.saveCachedUserSyncState(context, true);
        // 同步数据
        SyncDataUtils.syncUserData(user);

        // 保存用户
        QTApplication application = (QTApplication) context
                .getApplicationContext();
        application.setUser(user);

        // 记录用户的登录状态
        if (user.getUserLongId() != 0) {
            QTSpCtrl.saveCachedUserLoginState(context, true);
            QTSpCtrl.saveCachedUserId(context, user.getUserLongId());
        }

        // 发送登录广播
        Intent broadcast = new Intent("broadcast_user_login");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);

        // 埋点统计
        QTPointConstant.bPoint("Login", "登录");
    }

    /**
     * 根据网络歌曲信息来获取对应的typeId
     * 2：儿歌; 3:国学; 4:故事; 5:英文;
     * @param qtSong 歌曲
     * @return typeId
     */
    public static long getTypeIDByWeb(QTSong qtSong) {
        QTDbManager qtDbManager = QTDbManager.getInstance();

        int categoryId = qtSong.getSongCategoryId();
        long typeId = -1;
        // Category ids 2 to 5 map to named folders; any other id gives -1. If a folder is missing,
        // getFolderByName's result is dereferenced directly.
        if (categoryId == 2) {
            typeId = qtDbManager.getFolderByName("儿歌")
                    .getId();
        } else if (categoryId == 3) {
            typeId = qtDbManager.getFolderByName("国学").
                    getId();
        } else if (categoryId == 4) {
            typeId = qtDbManager.getFolderByName("故事").
                    getId();
        } else if (categoryId == 5) {
            typeId = qtDbManager.getFolderByName("英文").
                    getId();
        }
        return typeId;
    }

    /**
     * 判断程序是否在后台
     */
    public static boolean isBackgroundRunning(Context context) {

        String packageName = "com.fendevel.qmtt";
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 tasks are checked; a match needs both the top and base activity of a
        // task to belong to this package.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName)
                    && info.baseActivity.getPackageName().equals(packageName)) {
                isAppRunning = true;
                // 查找到匹配的直接退出循环
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * 退出登录
     *
     * @param context
     */
    public static void loginOut(Context context) {
        QTApplication application = (QTApplication) context.getApplicationContext();
        // 清除用户数据
        QTDbManager.getInstance().clearUserData();

        // 记录用户的登录状态
        application.setUser(null);
        QTSpCtrl.saveCachedUserLoginState(context, false);
        // 0 matches the id value for which userLogin skips saving the login state.
        QTSpCtrl.saveCachedUserId(context, 0);
        // 清空关注微博信息
        QTSpCtrl.saveWBFriendIds(context, null);

        // 发送广播
        Intent broadcast = new Intent("broadcast_user_logout");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }

    /**
     * 进行web跳转
     */
    public static void toWebViewActivity(Context context, String uriStr) {
        if (isStrEmpty(uriStr))return;
        try {
            URL url = new URL(uriStr);
            String host = url.getHost();
            Intent intent = new Intent();
            // Hosts containing "koudaitong" open in the mall web view; every other valid URL opens
            // in the regular web view.
            if (host != null && host.contains("koudaitong")) {
                intent.setClass(context, QTMallWebViewActivity.class);
            } else {
                intent.setClass(context, QTWebViewActivity.class);
            }
            // 非Activity的Context启动时需要新的任务栈
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("intent_url", uriStr);
            context.startActivity(intent);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否有sdCard
     * @return
     */
    public static boolean isSDCardExist(){

        // Only MEDIA_MOUNTED counts; read-only media and other states return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }

    public static void AceLog(Class<?> clazz, String message) {
        Log.v("Ace", clazz.getSimpleName() + ": " + message);
    }

    // ------------------------------------------------------------------ QMTT 旧版本用到的方法

    /**
     * 当前登录的用户 (QMTT 旧版本): 按缓存的用户 ID 从本地库读出; 未登录为 null
     */
    public static com.fendevel.qmtt.entity.QMTTUser getUser(Context context) {
        if (!Tools.getCachedUserLoginState(context)) {
            return null;
        }
        int userId = Tools.getCachedUserId(context);
        if (userId <= 0) {
            return null;
        }
        return com.fendevel.qmtt.database.DBManager.getInstance(context).getUserCacheById(userId);
    }

    /**
     * 当前登录用户的 ID (QMTT 旧版本); 未登录为 0
     */
    public static int getUserID(Context context) {
        com.fendevel.qmtt.entity.QMTTUser user = getUser(context);
        return user == null ? 0 : user.getUserId();
    }

    /**
     * 用户登录 (QMTT 旧版本): 缓存用户, 记下登录状态, 同步用户数据
     */
    public static void userLogin(Context context, com.fendevel.qmtt.entity.QMTTUser user) {
        com.fendevel.qmtt.database.DBManager.getInstance(context).addUserCache(user);
        Tools.saveCachedUserId(context, user.getUserId());
        Tools.saveCachedUserLoginState(context, true);
        QTSpCtrl.saveCachedUserSyncState(context, true);
        com.fendevel.qmtt.help.SyncDataUtils.syncUserData(context, user);
    }

    public static int[] getPhoneWidthAndHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 非 Wi-Fi 网络时的确认对话框 (QMTT 旧版本), 由调用方设置确定按钮
     */
    public static com.fendevel.qmtt.dialog.QMTTDialog showNetWorkManageDialog(Context context) {
        final com.fendevel.qmtt.dialog.QMTTDialog dialog = new com.fendevel.qmtt.dialog.QMTTDialog(context);
        dialog.setTitle("网络链接提醒");
        dialog.setMessage("当前不是网络Wi-Fi网络环境，继续在线试听或下载可能会被运营商收取流量费用");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 歌曲所属的系统文件夹 (QMTT 旧版本): 分类 2 到 5 对应儿歌、国学、故事、英文; 其他为 -1
     */
    public static int getTypeIDByWeb(Context context, com.fendevel.qmtt.entity.QMTTSong song) {
        String[] names = {null, null, "儿歌", "国学", "故事", "英文"};
        int categoryId = song.getSongCategoryId();
        if (categoryId < 2 || categoryId > 5) {
            return -1;
        }
        com.fendevel.qmtt.entity.QMTTFolder folder =
                com.fendevel.qmtt.database.DBManager.getInstance(context).getType(names[categoryId]);
        return folder == null ? -1 : folder.getID();
    }

    public static int dip2px(Context context, float dipValue) {
        return Tools.dip2px(context, dipValue);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 是否全是数字 (空串为 false)
     */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && str.matches("\\d+");
    }

    /**
     * 星期几: 1 (周日) 到 7 (周六), 同 Calendar.DAY_OF_WEEK
     */
    public static String getWeekday(int dayOfWeek) {
        String[] days = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        return dayOfWeek >= 1 && dayOfWeek <= 7 ? days[dayOfWeek - 1] : "";
    }

    /**
     * 友盟事件统计: 事件 eventId, 属性 {eventId: value}
     */
    public static void mobclickAgent(Context context, String eventId, String value) {
        java.util.HashMap<String, String> map = new java.util.HashMap<>();
        map.put(eventId, value);
        com.umeng.analytics.MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * 完成任务加积分 (QMTT 旧版本): 提交给服务器
     */
    public static void addTaskScore(Context context, int taskId) {
        int userId = getUserID(context);
        if (userId > 0) {
            com.fendevel.qmtt.http.HttpUtils.doUserTask(userId, taskId,
                    new com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler());
        }
    }

    /**
     * 通讯录中的手机号, 逗号分隔 (没有读取权限或没有联系人时为 "")
     */
    public static String getContactPeople(Context context) {
        StringBuilder sb = new StringBuilder();
        android.database.Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (c != null && c.moveToNext()) {
                String number = c.getString(0);
                if (!TextUtils.isEmpty(number)) {
                    if (sb.length() > 0) sb.append(',');
                    sb.append(number.replaceAll("[^0-9+]", ""));
                }
            }
        } catch (SecurityException e) {
            return "";
        } finally {
            if (c != null) c.close();
        }
        return sb.toString();
    }

    /**
     * 视图在屏幕上的左上角 "x,y" (引导页定位用)
     */
    public static String getGuideViewPositionLeft(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] + "," + location[1];
    }

    /**
     * 视图在屏幕上的右上角 "x,y" (引导页定位用)
     */
    public static String getGuideViewPositionRight(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return (location[0] + view.getWidth()) + "," + location[1];
    }

    public static int[] getScreenPosition(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * 是否已给该用户展示过推荐用户
     */
    public static boolean getShowSuggestUsers(Context context, int userId) {
        return context.getSharedPreferences("suggest_users_file", Context.MODE_PRIVATE)
                .getBoolean("suggest_shown_" + userId, false);
    }

    public static boolean getCachedUserSyncDataState(Context context) {
        return context.getSharedPreferences("login_file", Context.MODE_PRIVATE)
                .getBoolean("login_sync_user_data", false);
    }

    public static boolean saveCachedUserSyncState(Context context, boolean synced) {
        return QTSpCtrl.saveCachedUserSyncState(context, synced);
    }

    public static int getCachedUserId(Context context) {
        return Tools.getCachedUserId(context);
    }

    public static boolean saveCachedUserId(Context context, int userId) {
        return Tools.saveCachedUserId(context, userId);
    }

    public static boolean getCachedUserLoginState(Context context) {
        return Tools.getCachedUserLoginState(context);
    }

    public static boolean saveCachedUserLoginState(Context context, boolean loginState) {
        return Tools.saveCachedUserLoginState(context, loginState);
    }

    public static boolean getNetworkManageTag(Context context) {
        return Tools.getNetworkManageTag(context);
    }

    public static boolean saveNetworkManageTag(Context context, boolean tag) {
        return Tools.saveNetworkManageTag(context, tag);
    }

    public static boolean getFavoriteManageTag(Context context) {
        return QTSpCtrl.getFavoriteManageTag(context);
    }

    public static boolean saveFavoriteManageTag(Context context, boolean flag) {
        return QTSpCtrl.saveFavoriteManageTag(context, flag);
    }

    public static String getVersionCancelTime(Context context) {
        return QTSpCtrl.getVersionCancelTime(context);
    }

    public static boolean saveVersionCancelTime(Context context) {
        return QTSpCtrl.saveVersionCancelTime(context);
    }

    public static boolean saveWBFriendIds(Context context, String wbFriendIds) {
        return QTSpCtrl.saveWBFriendIds(context, wbFriendIds);
    }

    public static List<String> getSearchHistory(Context context) {
        return Tools.getSearchHistory(context);
    }

    public static boolean getShadowShown(Context context, String key) {
        return Tools.getShadowShown(context, key);
    }

    public static boolean saveShadowShown(Context context, String key, boolean isShowed) {
        return Tools.saveShadowShown(context, key, isShowed);
    }

    public static int getSongIdCache(Context context) {
        return Tools.getSongIdCache(context);
    }

    public static String getVersionName(Context context) {
        return Tools.getVersionName(context);
    }

    public static boolean checkIsXiaomi() {
        return Tools.checkIsXiaomi();
    }

    public static android.graphics.Bitmap toRoundBitmap(android.graphics.Bitmap bitmap) {
        return Tools.toRoundBitmap(bitmap);
    }

    public static boolean getBabySpaceViewAdvertise(Context context) {
        return Tools.getBabySpaceViewAdvertise(context);
    }

    public static boolean saveBabySpaceViewAdvertise(Context context, boolean tag) {
        return Tools.saveBabySpaceViewAdvertise(context, tag);
    }
}
