/*
 * Static helpers read and write small settings in private SharedPreferences files: network flags
 * and the upgrade-cancel date in "network_manage", the cached user id in "login_file", search
 * history in "search_history_file", and general booleans plus lyric text size in
 * "cache_sp_app_file". Every setter writes with commit, which finishes the write before returning
 * and reports whether it succeeded. Search history is stored as one indexed key per entry plus a
 * separate count; readers rely on that count, so saveSearchHistory and saveSearchHistoryCount need
 * to be called with the same list.
 */
package com.fendevel.qmtt.manager.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.fendevel.qmtt.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class QTSpCtrl {

    /**
     * 保存网络管理模块tag
     */
    public static boolean saveNetworkManageTag(Context c, boolean tag) {
        SharedPreferences sp = c.getSharedPreferences("network_manage", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("network_tag", tag);
        return edit.commit();
    }

    /**
     * 获取网络管理模块tag
     */
    public static boolean getNetworkManageTag(Context c) {
        SharedPreferences sp = c.getSharedPreferences("network_manage", Context.MODE_PRIVATE);
        // With nothing stored this tag reads as true, while network_net_tag in the same file reads
        // as false.
        return sp.getBoolean("network_tag", true);
    }

    /**
     * 保存升级取消日期
     */
    public static boolean saveVersionCancelTime(Context c) {
        SharedPreferences sp = c.getSharedPreferences("network_manage", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The date is stored as a string in "yyyy-MM-dd" form; getVersionCancelTime returns null
        // until this has run once.
        edit.putString("network_version_tag", DateUtils.formatData("yyyy-MM-dd"));
        return edit.commit();
    }

    /**
     * 获取升级取消日期
     */
    public static String getVersionCancelTime(Context c) {
        SharedPreferences sp = c.getSharedPreferences("network_manage", Context.MODE_PRIVATE);
        return sp.getString("network_version_tag", null);
    }


    public static long getCachedUserId(Context c) {

        SharedPreferences sp = c.getSharedPreferences("login_file", Context.MODE_PRIVATE);
        // The id is kept as an int and widened to long here; 0 comes back when no user was saved.
        Number userId = sp.getInt("login_tag", 0);
        return userId.longValue();
    }

    public static boolean saveCachedUserId(Context c, Number userId) {
        SharedPreferences sp = c.getSharedPreferences("login_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // intValue keeps only the low 32 bits, so an id above Integer.MAX_VALUE is stored as a
        // different number.
        edit.putInt("login_tag", userId.intValue());
        return edit.commit();
    }


    public static boolean saveSearchHistoryCount(Context c, List<String> set) {

        SharedPreferences sp = c.getSharedPreferences("search_history_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Only the list size is written here; the entries themselves are written by
        // saveSearchHistory.
        edit.putInt("search_history_count", set.size());
        boolean commit = edit.commit();

        return commit;
    }

    public static int getSearchHistoryCount(Context c) {
        SharedPreferences sp = c.getSharedPreferences("search_history_file", Context.MODE_PRIVATE);
        return sp.getInt("search_history_count", 0);
    }

    @SuppressLint("NewApi")
    public static boolean saveSearchHistory(Context c, List<String> set) {

        SharedPreferences sp = c.getSharedPreferences("search_history_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        for (int i = 0; i < set.size(); i++) {

            // Entry i goes under "search_history_tag" + i, so a three-item list writes tag0, tag1
            // and tag2; keys left from a longer earlier list stay in the file but lie beyond the
            // count the readers use.
            edit.putString("search_history_tag" + i, set.get(i));
        }
        boolean commit = edit.commit();

        return commit;
    }

    @SuppressLint("NewApi")
    public static List<String> getSearchHistory(Context c) {
        SharedPreferences sp = c.getSharedPreferences("search_history_file", Context.MODE_PRIVATE);
        int count = getSearchHistoryCount(c);
        List<String> s = new ArrayList<String>();
        // Reading from the highest index down returns newest-saved-last order reversed: with count
        // 3 the list is tag2, tag1, tag0, and an absent key adds a null element.
        for (int i = count - 1; i >= 0; i--) {
            String str = sp.getString("search_history_tag" + i, null);
            s.add(str);
        }

        return s;
    }

    @SuppressLint("NewApi")
    public static List<String> getSearchHistoryAsc(Context c) {
        SharedPreferences sp = c.getSharedPreferences("search_history_file", Context.MODE_PRIVATE);
        int count = getSearchHistoryCount(c);
        List<String> s = new ArrayList<String>();
        // Same lookup as getSearchHistory but in save order, tag0 first.
        for (int i = 0; i < count; i++) {
            String str = sp.getString("search_history_tag" + i, null);
            s.add(str);
        }
        return s;
    }

    public static boolean saveNetworkCanManageTag(Context c, boolean tag) {
        SharedPreferences sp = c.getSharedPreferences("network_manage", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("network_net_tag", tag);
        return edit.commit();
    }

    public static boolean getNetworkCanManageTag(Context c) {
        SharedPreferences sp = c.getSharedPreferences("network_manage", Context.MODE_PRIVATE);
        return sp.getBoolean("network_net_tag", false);
    }


    public static boolean addSpBoolCache(Context context, String key, boolean value) {

        SharedPreferences sp = context.getSharedPreferences("cache_sp_app_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }


    public static boolean getSpBoolCache(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences("cache_sp_app_file", Context.MODE_PRIVATE);
        // Any key never written reads as false.
        return sp.getBoolean(key, false);
    }

    public static boolean saveLrcTextSize(Context context,int value){
        SharedPreferences sp = context.getSharedPreferences("cache_sp_app_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("cache_sp_lrc_text_size", value);
        return edit.commit();
    }

    public static int getLrcTextSize(Context context){
        SharedPreferences sp = context.getSharedPreferences("cache_sp_app_file", Context.MODE_PRIVATE);
        // The size is 15 until saveLrcTextSize stores a value.
        return sp.getInt("cache_sp_lrc_text_size", 15);
    }
}
