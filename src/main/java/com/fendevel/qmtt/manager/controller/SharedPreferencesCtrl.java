/*
 * Static getters and setters over several private SharedPreferences files. Each value lives under
 * a fixed file name and key, and each getter returns a fixed default when its key was never
 * written. Every save uses apply, so later getters in the process see the new value at once while
 * the write to disk runs in the background. Search history is the only value spread over several
 * keys: a count plus one indexed string per entry, which can be read back in either order.
 */
package com.fendevel.qmtt.manager.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取SharedPreferences数据类
 */
public class SharedPreferencesCtrl {

    /**
     * 数据网络管理的缓存数据
     */
    public static void saveNetworkManageTag(Context context, boolean isTag) {
        // The "network_manage" file also holds the version-cancel date and the can-manage flag,
        // each under its own key.
        SharedPreferences sqPreferences = context.getSharedPreferences("network_manage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putBoolean("network_tag", isTag);
        edit.apply();
    }

    /**
     * 数据网络管理的缓存数据
     */
    public static boolean getNetworkManageTag(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("network_manage", Activity.MODE_PRIVATE);
        // Returns true until saveNetworkManageTag has written a value.
        return sqPreferences.getBoolean("network_tag", true);
    }

    /**
     * 当前用户取消版本更新的时间
     */
    public static void saveVersionCancelTime(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("network_manage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        // Only the day is kept, formatted by DateUtils as yyyy-MM-dd, so a second cancel on the
        // same day writes the same string.
        edit.putString("network_version_tag", DateUtils.formatData("yyyy-MM-dd"));
        edit.apply();
    }

    /**
     * 获取当前当前用户取消版本更新的时间
     */
    public static String getVersionCancelTime(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("network_manage", Activity.MODE_PRIVATE);
        // Null until saveVersionCancelTime has run once.
        return sqPreferences.getString("network_version_tag", null);
    }


    /**
     * 保存最新版本
     */
    public static void saveLastetVersion(Context context, String webVersion) {
        SharedPreferences sqPreferences = context.getSharedPreferences("lastest_version", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putString("lastest_version", webVersion);
        edit.apply();
    }

    /**
     * 获取最新的版本
     */
    public static String getLastetVersion(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("lastest_version", Activity.MODE_PRIVATE);
        // Null until saveLastetVersion has run.
        return sqPreferences.getString("lastest_version", null);
    }

    /**
     * 读取缓存的当前用户ID
     */
    public static long getCachedUserId(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("login_file", Activity.MODE_PRIVATE);
        // The id is stored as an int and widened to long on return, so this gives 0 when no user
        // was ever saved.
        Number id = sqPreferences.getInt("login_tag", 0);
        return id.longValue();
    }

    /**
     * 保存当前用户的ID
     */
    public static void saveCachedUserId(Context context, Number id) {
        SharedPreferences sqPreferences = context.getSharedPreferences("login_file", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        // intValue narrows the number, so an id outside the int range is kept only as its low 32
        // bits; a Long and an Integer of the same small value are stored the same way.
        edit.putInt("login_tag", id.intValue());
        edit.apply();
    }

    public static void saveSearchHistoryCount(Context context, List<String> historyList) {
        SharedPreferences sqPreferences = context.getSharedPreferences("search_history_file", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        // Only the size is written here. This count, not the stored entries, limits how many
        // indexed keys the history getters read, so it has to be saved along with
        // saveSearchHistory.
        edit.putInt("search_history_count", historyList.size());
        edit.apply();
    }

    public static int getSearchHistoryCount(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("search_history_file", Activity.MODE_PRIVATE);
        return sqPreferences.getInt("search_history_count", 0);
    }

    /**
     * 保存搜索历史的信息
     */
    public static void saveSearchHistory(Context context, List<String> historySet) {
        SharedPreferences sqPreferences = context.getSharedPreferences("search_history_file", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        // Writes the keys search_history_tag0, search_history_tag1 and so on; keys left from a
        // longer earlier list are not removed, but reads stop at the saved count.
        for (int i = 0; i < historySet.size(); i++) {
            edit.putString("search_history_tag" + i, historySet.get(i));
        }
        edit.apply();
    }

    /**
     * 读取搜索历史的信息
     */
    public static List<String> getSearchHistory(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("search_history_file", Activity.MODE_PRIVATE);
        int size = getSearchHistoryCount(context);
        List<String> dataSet = new ArrayList<>();
        // Reads from the highest index down, so ["a","b","c"] saved with a count of 3 comes back
        // as c, b, a.
        for (int i = size - 1; i >= 0; i--) {
            // If the saved count is larger than the number of stored entries, each missing index
            // comes back as a null element.
            dataSet.add(sqPreferences.getString("search_history_tag" + i, null));
        }
        return dataSet;
    }

    public static List<String> getSearchHistoryAsc(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("search_history_file", Activity.MODE_PRIVATE);
        int size = getSearchHistoryCount(context);
        List<String> dataSet = new ArrayList<>();
        // Same entries as getSearchHistory but in stored order, so the example above reads a, b,
        // c.
        for (int i = 0; i < size; i++) {
            dataSet.add(sqPreferences.getString("search_history_tag" + i, null));
        }
        return dataSet;
    }

    public static void saveNetworkCanManageTag(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("network_manage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        // This can only set the flag to true; nothing here clears it, and it reads false until
        // this runs.
        edit.putBoolean("network_net_tag", true);
        edit.apply();
    }

    public static boolean getNetworkCanManageTag(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("network_manage", Activity.MODE_PRIVATE);
        return sqPreferences.getBoolean("network_net_tag", false);
    }

    /**
     * General boolean store in "cache_sp_app_file", which also holds the lyric size and play mode.
     * Callers choose the key, so it must differ from "cache_sp_lrc_text_size" and
     * "cache_sp_play_mode", which hold ints.
     */
    public static void addSpBoolCache(Context context, String key, boolean flag) {
        SharedPreferences sqPreferences = context.getSharedPreferences("cache_sp_app_file", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putBoolean(key, flag);
        edit.apply();
    }

    /**
     * 获取缓存的布尔标志,默认false
     */
    public static boolean getSpBoolCache(Context context, String key) {
        SharedPreferences sqPreferences = context.getSharedPreferences("cache_sp_app_file", Activity.MODE_PRIVATE);
        return sqPreferences.getBoolean(key, false);
    }

    public static void saveLrcTextSize(Context context, int textSize) {
        SharedPreferences sqPreferences = context.getSharedPreferences("cache_sp_app_file", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putInt("cache_sp_lrc_text_size", textSize);
        edit.apply();
    }

    public static int getLrcTextSize(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("cache_sp_app_file", Activity.MODE_PRIVATE);
        // Returns 15 when no size has been saved.
        return sqPreferences.getInt("cache_sp_lrc_text_size", 15);
    }


    public static void savePlayMode(Context context, int mode) {
        SharedPreferences sqPreferences = context.getSharedPreferences("cache_sp_app_file", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putInt("cache_sp_play_mode", mode);
        edit.apply();
    }

    public static int getPlayMode(Context context) {
        SharedPreferences sqPreferences = context.getSharedPreferences("cache_sp_app_file", Activity.MODE_PRIVATE);
        // Falls back to ServiceManager.MPM_LIST_LOOP_PLAY when no mode has been saved.
        return sqPreferences.getInt("cache_sp_play_mode", ServiceManager.MPM_LIST_LOOP_PLAY);
    }


    /**
     * From here on, each value has a file of its own whose name is the same as its key.
     */
    public static void saveRecordBook(Context context, String bookStr) {
        SharedPreferences sqPreferences = context.getSharedPreferences("record_book", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putString("record_book", bookStr);
        edit.apply();
    }

    public static String getRecordBook(Context context) {

        SharedPreferences sqPreferences = context.getSharedPreferences("record_book", Activity.MODE_PRIVATE);
        // Returns an empty string, not null, when nothing was saved; getRecordTaskToday and
        // getComeFrom do the same.
        return sqPreferences.getString("record_book", "");
    }


    public static void saveRecordTaskToday(Context context, String taskTodayStr) {
        SharedPreferences sqPreferences = context.getSharedPreferences("intent_task_today", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putString("intent_task_today", taskTodayStr);
        edit.apply();
    }

    public static String getRecordTaskToday(Context context) {

        SharedPreferences sqPreferences = context.getSharedPreferences("intent_task_today", Activity.MODE_PRIVATE);
        return sqPreferences.getString("intent_task_today", "");
    }


    public static void saveIsFromWeb(Context context, boolean from_web) {
        SharedPreferences sqPreferences = context.getSharedPreferences("from_web", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putBoolean("from_web", from_web);
        edit.apply();
    }

    public static boolean getIsFromWeb(Context context) {

        SharedPreferences sqPreferences = context.getSharedPreferences("from_web", Activity.MODE_PRIVATE);
        // Returns false until saveIsFromWeb has run.
        return sqPreferences.getBoolean("from_web", false);
    }

    public static void saveActivityId(Context context, int activityId) {
        SharedPreferences sqPreferences = context.getSharedPreferences("intent_activity_id", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putInt("intent_activity_id", activityId);
        edit.apply();
    }

    public static int getActivityId(Context context) {

        SharedPreferences sqPreferences = context.getSharedPreferences("intent_activity_id", Activity.MODE_PRIVATE);
        // Returns -1 when no activity id has been saved.
        return sqPreferences.getInt("intent_activity_id", -1);
    }


    public static void saveIsRecording(Context context, int isRecording) {
        SharedPreferences sqPreferences = context.getSharedPreferences("is_recording", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putInt("is_recording", isRecording);
        edit.apply();
    }

    public static int getIsRecording(Context context) {

        SharedPreferences sqPreferences = context.getSharedPreferences("is_recording", Activity.MODE_PRIVATE);
        // Returns 0 when no value has been saved, as getCannotPlayMusicHandleType does.
        return sqPreferences.getInt("is_recording", 0);
    }

    public static int getCannotPlayMusicHandleType(Context context) {

        SharedPreferences sqPreferences = context.getSharedPreferences("cannot_play_music_handle_type", Activity.MODE_PRIVATE);
        return sqPreferences.getInt("cannot_play_music_handle_type", 0);
    }

    public static void saveCannotPlayMusicHandleType(Context context, int cannot_play_music_handle_type) {
        SharedPreferences sqPreferences = context.getSharedPreferences("cannot_play_music_handle_type", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putInt("cannot_play_music_handle_type", cannot_play_music_handle_type);
        edit.apply();
    }

    public static void saveComeFrom(Context context, String comeFrom) {
        SharedPreferences sqPreferences = context.getSharedPreferences("from_main_module", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sqPreferences.edit();
        edit.putString("from_main_module", comeFrom);
        edit.apply();
    }

    public static String getComeFrom(Context context) {

        SharedPreferences sqPreferences = context.getSharedPreferences("from_main_module", Activity.MODE_PRIVATE);
        return sqPreferences.getString("from_main_module", "");
    }
}
