/*
 * Gathers static helpers that keep no state of their own and rely on other parts of the app.
 * Search history goes through SharedPreferencesCtrl, the first-login flag through a private
 * SharedPreferences file, and the logged-in user through UserViewModel, which both login checks
 * and the user getters read. The login checks show a ConfirmDialog whose OK button opens
 * AccountLoginActivity, and one variant also forwards a URL. The rest parse and format numbers and
 * versions, build a loading dialog, map song categories to local folders through DbManager,
 * inspect running tasks or storage, and forward to ActivityUtils and FileUtils.
 */
package com.fendevel.qmtt.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.account.AccountLoginActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpUtils {

    public static int object2Int(Object value) {
        int result = 0;
        try {
            // The default-locale NumberFormat parses from the start and stops at the first
            // character it cannot use, so "12abc" gives 12 and "3.9" gives 3 through intValue.
            // Text with no leading number throws ParseException and 0 is returned. A null value
            // throws from toString, which is not caught.
            result = NumberFormat.getNumberInstance().parse(value.toString()).intValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long object2Long(Object value) {
        long result = 0;
        try {
            // Same parsing rules as object2Int, but the result is kept as a long.
            result = NumberFormat.getNumberInstance().parse(value.toString()).longValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存搜索历史记录
     *
     * @param c           context
     * @param historyText 搜索词
     */
    @SuppressLint("NewApi")
    public static void addSearchHistory(Context c, String historyText) {
        List<String> historyList = SharedPreferencesCtrl.getSearchHistoryAsc(c);
        // The stored history is capped at 20 entries. When it is full, index 0 (the oldest) is
        // dropped before the new term is appended.
        if (historyList.size() > 19) {
            // 搜索记录最多20条
            historyList.remove(0);
        }
        // Removing an existing copy first moves a repeated term to the end as the newest entry, so
        // each term appears only once.
        if (historyList.contains(historyText)) {
            historyList.remove(historyText);
        }

        historyList.add(historyText);
        // The count and the list are saved together so their sizes match; clearSearchHistory saves
        // both the same way.
        SharedPreferencesCtrl.saveSearchHistoryCount(c, historyList);
        SharedPreferencesCtrl.saveSearchHistory(c, historyList);
    }

    /**
     * 清空搜索历史记录
     *
     * @param c context
     */
    public static void clearSearchHistory(Context c) {
        List<String> historyList = SharedPreferencesCtrl.getSearchHistory(c);
        // If getSearchHistory returns null, that null is passed to both save calls.
        if (historyList != null) {
            historyList.clear();
        }

        SharedPreferencesCtrl.saveSearchHistoryCount(c, historyList);
        SharedPreferencesCtrl.saveSearchHistory(c, historyList);
    }

    /**
     * 检查手机号码是否符合规范
     *
     * @param phone 手机号
     * @return 是否合规
     */
    public static boolean checkPhoneNumber(String phone) {
        boolean result = false;
        // Any number beginning with + is accepted with no further check. Otherwise it must be
        // exactly 11 digits whose first pair is 13 to 19, so 13000000000 matches and 12000000000
        // does not. A null phone throws from startsWith.
        if (phone.startsWith("+")) {
            result = true;
        } else {
            Pattern p = Pattern.compile("^((13)|(14)|(15)|(16)|(17)|(18)|(19))\\d{9}$");
            Matcher m = p.matcher(phone);
            result = m.matches();
        }
        return result;
    }

    /**
     * 格式化播放次数
     *
     * @param playCount 播放次数
     * @return 格式化好的更新次数
     */
    public static String formatNumber(long playCount) {
        String result;
        // Counts of 10000 and up are shown in units of ten thousand with one decimal: 12345 gives
        // 1.2万次 and 10000 gives 1.0万次, while 9999 stays 9999次.
        if (playCount > 9999) {
            DecimalFormat df = new DecimalFormat("###.0");
            double temp = playCount * 1.0 / 10000.0;
            result = df.format(temp) + "万次";
        } else {
            result = String.valueOf(playCount) + "次";
        }
        return result;
    }

    /**
     * 格式化次数
     *
     * @param playCount 播放次数
     * @return 格式化好的更新次数
     */
    public static String formatNumberCount(long playCount) {
        String result;
        // Uses the same scaling and rounding as formatNumber, but appends only 万 and adds no
        // suffix below ten thousand.
        if (playCount > 9999) {
            DecimalFormat df = new DecimalFormat("###.0");
            double temp = playCount * 1.0 / 10000.0;
            result = df.format(temp) + "万";
        } else {
            result = String.valueOf(playCount);
        }

        return result;
    }

    /**
     * app是否有新版本
     *
     * @param nowVersion 当前版本号
     * @param webVersion 最新版本号
     * @return 是否有新版本
     */
    public static boolean isAppHasNewVersion(String nowVersion, String webVersion) {
        boolean result = false;

        if (!TextUtils.isEmpty(nowVersion) && !TextUtils.isEmpty(webVersion)) {
            String[] nowVersions = nowVersion.split("\\.");
            String[] webVersions = webVersion.split("\\.");
            int nowLength = nowVersions.length;
            int webLength = webVersions.length;
            // The shorter version is padded with zeros, so "1.4" against "1.4.1" compares 1 with
            // 1, 4 with 4, then 0 with 1 and returns true.
            int size = nowLength > webLength ? nowLength : webLength;

            for (int i = 0; i < size; i++) {
                int now = i > nowLength - 1 ? 0 : Integer.valueOf(nowVersions[i]);
                int web = i > webLength - 1 ? 0 : Integer.valueOf(webVersions[i]);
                // The first differing part decides, and the comparison is numeric, so web 1.10 is
                // newer than now 1.9. A larger local part stops the loop with false. A non-numeric
                // part throws NumberFormatException, which is not caught.
                if (web > now) {
                    result = true;
                    break;
                } else {
                    if (web < now) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 保存应用启动后第一次登录的标记
     *
     * @param isFirstLogin 是否第一次登录
     */
    public static boolean saveStartupFirstLoginTag(Context c, boolean isFirstLogin) {
        SharedPreferences sp = c.getSharedPreferences("first_login_file",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("first_login_tag_v1.4", isFirstLogin);
        // commit writes synchronously and returns whether the write succeeded.
        // getStartupFirstLoginTag reads the same file and key and returns true until a value has
        // been saved.
        return e.commit();
    }

    /**
     * 获取应用启动后第一次登录的标记
     *
     * @return 是否第一次登录，默认为 true
     */
    public static boolean getStartupFirstLoginTag(Context c) {
        SharedPreferences sp = c.getSharedPreferences("first_login_file",
                Context.MODE_PRIVATE);
        return sp.getBoolean("first_login_tag_v1.4", true);
    }

    public static boolean checkIsLogin(final Context context, String result) {
        // Returns true at once when a user is logged in. Otherwise it shows a dialog with result
        // as its message and returns false without waiting, so callers should stop their action on
        // false. The OK button opens the login screen and closes the dialog.
        boolean flag = true;
        if (UserViewModel.getLoginUser() == null) {
            flag = false;
            final ConfirmDialog dialog = new ConfirmDialog(context,
                    "提示", result,
                    "登录", "取消");
            dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    Intent loginIntent = new Intent(context, AccountLoginActivity.class);
                    context.startActivity(loginIntent);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        return flag;
    }

    public static boolean checkIsLogin(final Context context, String result, final String url) {
        boolean flag = true;
        if (UserViewModel.getLoginUser() == null) {
            flag = false;
            final ConfirmDialog dialog = new ConfirmDialog(context,
                    "提示", result,
                    "登录", "取消");
            dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    Intent loginIntent = new Intent(context, AccountLoginActivity.class);
                    // The url goes to the login screen under the same intent_url key that
                    // ActivityUtils uses for the web page address.
                    loginIntent.putExtra("intent_url", url);
                    context.startActivity(loginIntent);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        return flag;
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        // The layout is inflated with no parent, and its dialog_view container becomes the
        // dialog's content.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading_login, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);
        // The animation starts here, but the dialog is only returned, so the caller must call
        // show().
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // Cancelable, so the back key dismisses it. FILL_PARENT is the older name for
        // MATCH_PARENT.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        return loadingDialog;
    }

    /**
     * 根据歌曲分类转换为本地分类ID
     */
    public static long getTypeIDByWeb(Song song) {
        long typeID = -1;
        DbManager manager = DbManager.INSTANCE;
        // Only web categories 2 to 5 map to local folders; any other category returns -1. Each
        // lookup assumes the named folder exists, because getId is called directly on the result.
        switch (song.getSongCategoryId()) {
            case 2:
                typeID = manager.getFolderByName("儿歌").getId();
                break;
            case 3:
                typeID = manager.getFolderByName("国学").getId();
                break;
            case 4:
                typeID = manager.getFolderByName("故事").getId();
                break;
            case 5:
                typeID = manager.getFolderByName("英文").getId();
                break;
        }
        return typeID;
    }

    /**
     * 判断后台进程是否运行
     */
    public static boolean isBackgroundRunning(Context context) {
        String processName = "com.fendevel.qmtt";

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are examined. The app counts as running only when one task has both
        // its top and base activities in this package.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);

        boolean isActive = false;
        for (ActivityManager.RunningTaskInfo rti : runningTaskInfos) {
            if (rti.topActivity.getPackageName().equals(processName) && rti.baseActivity.getPackageName().equals(processName)) {
                isActive = true;
                break;
            }
        }

        return isActive;
    }

    /**
     * 判断是否有手机扩展存储
     *
     * @return true为有扩展存储
     */
    public static boolean isSDCardExist() {
        // Only MEDIA_MOUNTED counts, so media mounted read-only returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static void AceLog(String log) {
        // Both log helpers write at error level under the fixed tags Ace and http.
        Log.e("Ace", log);
    }

    public static void HttpLog(String log) {
        Log.e("http", log);
    }

    /**
     * 当前登录的用户; 未登录为 null
     */
    public static com.fendevel.qmtt.entity.user.User getUser() {
        return UserViewModel.getLoginUser();
    }

    /**
     * 当前登录用户的 ID; 未登录为 0
     */
    public static long getUserId() {
        return UserViewModel.getLoginUserId();
    }

    /**
     * 打开网页
     */
    public static void toWebViewActivity(Context context, String url) {
        // Opens the URL with no title, share data or e-book; an empty URL does nothing.
        ActivityUtils.toWebViewActivity(context, url, null);
    }

    /**
     * 格式化文件大小, 同 {@link FileUtils#formatSize(long)}
     */
    public static String formatSize(long size) {
        return FileUtils.formatSize(size);
    }
}
