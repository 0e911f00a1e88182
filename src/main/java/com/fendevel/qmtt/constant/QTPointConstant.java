/*
 * Defines analytics event names and three helpers that report them. uPoint sends to Umeng
 * MobclickAgent, either as a bare count or with a single attribute map. bPoint sends to Baidu
 * StatService with a label. All three use x.app() from xUtils as the Context, so xUtils must be
 * initialized before any of them is called.
 */
package com.fendevel.qmtt.constant;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.xutils.x;

public class QTPointConstant {
    /**
     * banner点击量统计关键字
     */
    public static final String POINT_BANNER = "banner";
    /**
     * 统计关键字
     */
    public static final String POINT_SPLASH = "splash";
    /**
     * Names are sent as written, mixed case included. Changing a string reports under a different
     * event name.
     */
    public static final String POINT_BOTTOM_STORY = "story_library";
    public static final String POINT_BOTTOM_SHOW = "show";
    public static final String POINT_BOTTOM_RADIO = "radio";
    public static final String POINT_BOTTOM_SPACE = "my_space";
    public static final String POINT_BOTTOM_MIC = "microphone";
    public static final String POINT_SHOW_FOLLOW = "show_follow";
    public static final String POINT_UPGRADE_OK = "UpdateOk";
    public static final String POINT_UPGRADE_CANCEL = "UpdateCancel";
    public static final String POINT_HOME_BOOK = "home_book";
    public static final String POINT_CLASS = "class";
    public static final String POINT_COLUMN = "column";
    public static final String POINT_COLUMN_HOT_ANCHOR = "column_hot_anchor";
    public static final String POINT_SEARCH = "search";
    public static final String POINT_HOT_WORDS = "HotWord";
    public static final String POINT_SELECT_RADIO = "Radio";
    public static final String POINT_PLAYLIST = "Playlist";
    public static final String POINT_FAVOURITE = "Favourite";
    public static final String POINT_DOWNLOAD = "Download";
    public static final String POINT_DISPLAY = "PlaySong";
    public static final String POINT_DISPLAYING = "IsPlaying";
    public static final String POINT_BOOK_BUY = "BuyBook";
    public static final String POINT_BOOK_SEARCH = "SearchBook";
    public static final String POINT_BOOK_RECORD = "RecordBook";
    public static final String POINT_OPERATE = "operate";
    public static final String POINT_OPERATE_ALBUM = "operate_album";
    public static final String POINT_OPERATE_CATEGORY = "operate_category";
    public static final String POINT_OPERATE_ANCHOR = "operate_anchor";
    public static final String POINT_OPERATE_ANCHOR_SONG = "operate_anchor_song";
    public static final String POINT_RECORDING_HOT = "operate_recording_hot";
    public static final String POINT_RECORDING_NEW = "operate_recording_new";
    /**
     * Used for login events.
     */
    public static final String POINT_LOGIN = "Login";

    /**
     * The event key is reused as the attribute name. For example, uPoint("search", "cats") sends
     * event "search" with the map {search=cats}.
     */
    public static void uPoint(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(x.app(), key, map);
    }

    /**
     * Reports only a count of the event, with no attributes.
     */
    public static void uPoint(String key) {
        MobclickAgent.onEvent(x.app(), key);
    }

    /**
     * The value is passed as the StatService event label.
     */
    public static void bPoint(String key, String value) {
        StatService.onEvent(x.app(), key, value);
    }
}
