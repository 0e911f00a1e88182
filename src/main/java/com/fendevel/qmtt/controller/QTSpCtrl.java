/*
 * Wraps SharedPreferences reads and writes in static getters and setters. Each one opens a named
 * private preference file and uses a fixed key. Writes use commit, so each setter waits for the
 * write to finish and returns whether it succeeded. Several settings share a file: network_manage
 * holds the traffic flags and the version cancel date, and login_file holds the user id, login
 * state and sync state. Search history is stored as one string per indexed key plus a separate
 * count, so both saveSearchHistory and saveSearchHistoryCount must run before the readers see a
 * new list.
 */
package com.fendevel.qmtt.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.fendevel.qmtt.help.HelpTools;

import java.util.ArrayList;
import java.util.List;

/**
 * SharePreferences操作控制器
 */
public class QTSpCtrl {

    /**
     * 保存微博好友列表
     */
    public static boolean saveWBFriendIds(Context c, String wbFriendIds){
        // The file name and the key are the same string. The ids are kept as a single string, and
        // the getter returns null if none was ever saved.
        SharedPreferences sp = c.getSharedPreferences("login_wei_bo_friend_ids",
                c.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString("login_wei_bo_friend_ids", wbFriendIds);
        return e.commit();
    }
    /**
     * 获取微博好友信息
     */
    public static String getWBFriendIds(Context c){
        SharedPreferences sp = c.getSharedPreferences("login_wei_bo_friend_ids",
                c.MODE_PRIVATE);
        return sp.getString("login_wei_bo_friend_ids", null);
    }
    /**
     * 存储流量提醒标志
     */
    public static boolean saveNetworkManageTag(Context c, boolean flag) {
        SharedPreferences sp = c.getSharedPreferences("network_manage",
                c.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("network_tag", flag);
        return e.commit();
    }
    /**
     * 获取流量提示标志
     */
    public static boolean getNetworkManageTag(Context c) {
        SharedPreferences sp = c.getSharedPreferences("network_manage",
                c.MODE_PRIVATE);
        // Defaults to true, so the reminder stays on until false is saved.
        return sp.getBoolean("network_tag", true);
    }
    /**
     * 存储换效果提醒标志
     */
    public static boolean saveFavoriteManageTag(Context c, boolean flag) {
        SharedPreferences sp = c.getSharedPreferences("favwork_manage",
                c.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("favwork_tag", flag);
        return e.commit();
    }

    /**
     * 获取换效果提醒标志
     */
    public static boolean getFavoriteManageTag(Context c) {
        SharedPreferences sp = c.getSharedPreferences("favwork_manage",
                c.MODE_PRIVATE);
        // Defaults to true, like the traffic reminder.
        return sp.getBoolean("favwork_tag", true);
    }
    /**
     * 存储版本更新提醒时间
     */
    public static boolean saveVersionCancelTime(Context c) {
        SharedPreferences sp = c.getSharedPreferences("network_manage",
                c.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Stores the current date as HelpTools.formatData formats it with the yyyy-MM-dd pattern.
        // It is kept in network_manage next to the traffic flags.
        e.putString("network_version_tag", HelpTools.formatData("yyyy-MM-dd"));
        return e.commit();
    }

    /**
     * 获取版本更新提醒时间
     */
    public static String getVersionCancelTime(Context c) {
        SharedPreferences sp = c.getSharedPreferences("network_manage",
                c.MODE_PRIVATE);
        return sp.getString("network_version_tag", null);
    }

    /**
     * 获取当前用户的id
     */
    public static long getCachedUserId(Context c){
        SharedPreferences sp = c.getSharedPreferences("login_file",
                c.MODE_PRIVATE);
        // Returns 0 when no id has been cached; the stored int is widened to long.
        return sp.getInt("login_tag", 0);
    }
    /**
     * 缓存当前用户的id
     */
    public static boolean saveCachedUserId(Context c, Number userId){
        SharedPreferences sp = c.getSharedPreferences("login_file",
                c.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // The id is written as an int so that it matches the getInt read in getCachedUserId.
        // SharedPreferences throws ClassCastException when a key is read back as a different type
        // than it was written.
        e.putInt("login_tag", userId.intValue());
        return e.commit();
    }

    /**
     * 存储当前用户登陆状态
     */
    public static boolean saveCachedUserLoginState(Context c, boolean loginState){
        SharedPreferences sp = c.getSharedPreferences("login_file",
                c.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("login_state", loginState);
        return e.commit();
    }

    /**
     * 获取当前用户登陆状态
     */
    public static boolean getCachedUserLoginState(Context c){
        SharedPreferences sp = c.getSharedPreferences("login_file",
                c.MODE_PRIVATE);
        // Defaults to false, so a fresh install counts as logged out.
        return sp.getBoolean("login_state", false);
    }
    /**
     * 存储当前用户数据同步状态
     */
    public static boolean saveCachedUserSyncState(Context c, boolean loginSyncDate){
        SharedPreferences sp = c.getSharedPreferences("login_file",
                c.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Kept in login_file under its own key, next to the login state and the user id.
        e.putBoolean("login_sync_user_data", loginSyncDate);
        return e.commit();
    }

    /**
     * 存储搜索历史
     */
    @SuppressLint("NewApi")
    public static boolean saveSearchHistory(Context c, List<String> historySet) {
        SharedPreferences sp = c.getSharedPreferences("search_history_file",
                c.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Each entry is written under search_history_tag plus its index, so the list [a, b]
        // becomes tag0=a and tag1=b. The count is not written here.
        for(int i = 0; i < historySet.size(); i++){
            e.putString("search_history_tag" + i, historySet.get(i));
        }
        return e.commit();
    }

    /**
     * 获取搜索历史 按降序排列
     */
    @SuppressLint("NewApi")
    public static List<String> getSearchHistory(Context c) {
        SharedPreferences sp = c.getSharedPreferences("search_history_file",
                c.MODE_PRIVATE);
        int count = QTSpCtrl.getSearchHistoryCount(c);
        List<String> historySet = new ArrayList<String>();
        // Reads from the highest index down, so a count of 3 gives tag2, tag1, tag0. An index with
        // no stored string comes back as null.
        int i = count - 1;
        for(; i >= 0; i--){
            historySet.add(sp.getString("search_history_tag" + i, null));
        }
        return historySet;
    }

    /**
     * 获取搜索历史 按升序排列
     */
    @SuppressLint("NewApi")
    public static List<String> getSearchHistoryAsc(Context c) {
        SharedPreferences sp = c.getSharedPreferences("search_history_file",
                c.MODE_PRIVATE);
        int count = QTSpCtrl.getSearchHistoryCount(c);
        List<String> historySet = new ArrayList<String>();
        // Reads the same keys from index 0 upward, giving the order in which they were saved.
        for(int i = 0; i < count; i++){
            historySet.add(sp.getString("search_history_tag" + i, null));
        }
        return historySet;
    }

    /**
     * 存储搜索历史数量
     */
    public static boolean saveSearchHistoryCount(Context c, List<String> historySet) {
        SharedPreferences sp = c.getSharedPreferences("search_history_file",
                c.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Only the list's size is stored. Pass the same list that went to saveSearchHistory so the
        // count and the entries agree.
        e.putInt("search_history_count", historySet.size());
        return e.commit();
    }

    /**
     * 获取搜索历史数量
     */
    public static int getSearchHistoryCount(Context c) {
        SharedPreferences sp = c.getSharedPreferences("search_history_file",
                c.MODE_PRIVATE);
        // Returns 0 when no count was saved, which makes both history readers return an empty
        // list.
        return sp.getInt("search_history_count", 0);
    }
    /**
     * 存储使用非WiFi网络流量断判断标志
     */
    public static boolean saveNetworkCanManageTag(Context c, boolean flag) {
        SharedPreferences sp = c.getSharedPreferences("network_manage",
                c.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("network_net_tag", flag);
        return e.commit();
    }
    /**
     * 获取使用非WiFi网络流量断判断标志
     */
    public static boolean getNetworkCanManageTag(Context c) {
        SharedPreferences sp = c.getSharedPreferences("network_manage",
                c.MODE_PRIVATE);
        // Defaults to false, unlike network_tag in the same file, which defaults to true.
        return sp.getBoolean("network_net_tag", false);
    }

    /**
     * 保存App配置文件
     */
    public static boolean addSpBoolCache(Context context, String key, boolean value){
        // A general boolean store with caller-chosen keys, kept in its own file,
        // cache_sp_app_file. getSpBoolCache reads the same file and returns false for a key that
        // was never saved.
        SharedPreferences sp = context.getSharedPreferences("cache_sp_app_file",
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 获取缓存数据
     */
    public static boolean getSpBoolCache(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences("cache_sp_app_file",
                context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }
}
