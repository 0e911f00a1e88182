/*
 * Collects the app's shared string keys and int codes: Intent extra keys, preference file and tag
 * names, cached-JSON keys, push and banner type codes, and small int groups for family role,
 * gender, account binding and network type. Every field is a static final constant except
 * USER_LOCATION and KEYBOARD_HEIGHT, which any class can overwrite and so act as process-wide
 * shared state.
 */
package com.fendevel.qmtt.constant;

import android.location.Location;

public class Constant {
    public static final String INTENT_SHARE_DATA = "intent_share_data";
    /**
     * PUSH_*_ID_KEY codes are numeric strings, so compare a push type with equals on a String, not
     * as an int. STARTUP_FIRST_LOGIN_TAG carries a suffix inside the key, so a flag stored under
     * any other key spelling is not read back.
     */
    public static final String
            INTENT_PRODUCT = "intent_product",
            INTENT_SONG = "intent_song",
            INTENT_SONGS = "intent_songs",
            INTENT_URL = "intent_url",                  // 网页URL
            INTENT_URL_TITLE = "intent_url_title",      // 网页名称
            INTENT_USER = "intent_user",
            INTENT_URL_EBOOK = "intent_url_ebook",      // eBook
            IS_RECORDING = "is_recording",
            INTENT_FOLDER = "intent_folder",            // 文件夹
            INTENT_CATEGORY = "intent_category",        // 分类
            INTENT_RADIO = "intent_radio",              // 电台
            INTENT_TASK = "intent_task",                // 任务
            INTENT_TASK_TODAY = "intent_task_today",
            INTENT_USER_ALBUM = "intent_user_album",
            INTENT_USER_PLAYLIST = "intent_user_playlist",
            INTENT_ALBUM = "intent_album",
            INTENT_WEBSITE = "intent_website",          //  跳转到网站
            FROM_WEB = "from_web",          //  从H5点击跳转原生界面

            INTENT_BOOK = "intent_book",        // 绘本

            INTENT_MUSIC_RANK = "intent_music_rank",    // 音乐--排行榜

            LASTEST_VERSION = "lastest_version",
            PUSH_HOME_ID_KEY = "8",     // 首页
            PUSH_ALBUM_ID_KEY = "1",    // 专辑
            PUSH_PLAYLIST_ID_KEY = "2", // 播放列表
            PUSH_SONG_ID_KEY = "3",     // 单曲
            PUSH_WEB_ID_KEY = "4",      // 网页链接
            PUSH_RADIO_ID_KEY = "5",    // 电台
            PUSH_TASK_ID_KEY = "7",     // 任务
            PUSH_MESSAGE_ID_KEY = "9",  // 消息界面
            PUSH_ATTENTION_ID_KEY = "10",//关注界面
            SPLASH_PLAY_LIST_ID_KEY = "splash_play_list_id",

            STARTUP_FIRST_LOGIN_FILE = "first_login_file",
            STARTUP_FIRST_LOGIN_TAG = "first_login_tag_v1.4";

    /**
     * BANNER_* values are camel-case, unlike the snake-case keys elsewhere here; a lookup must use
     * these exact strings.
     */
    public static final String
            NETWORK_MANAGE_FILE = "network_manage",
            NETWORK_MANAGE_TAG = "network_tag",
            NETWORK_MANAGE_VERSION_TAG = "network_version_tag",
            NETWORK_MANAGE_NET_TAG = "network_net_tag",

            SEARCH_HISTORY_FILE = "search_history_file",
            SEARCH_HISTORY_TAG = "search_history_tag",
            SEARCH_HISTORY_COUNT = "search_history_count",

            BANNER_ALBUM_KEY = "albumId",
            BANNER_SONG_ID = "songId",
            BANNER_STORE_LIST_ID = "playlistId",
            BANNER_STORE_LIST_TITLE = "playlistName",
            BANNER_STORE_LIST_IMG = "playlistImg";

    /**
     * Each key must stay unique within the store it is used with, or two entries overwrite each
     * other.
     */
    public final static String
            CACHE_SP_APP_FILE = "cache_sp_app_file",
            CACHE_SP_LRC_TEXT_SIZE = "cache_sp_lrc_text_size",
            CACHE_SP_APP_NEW_SYSTEM_MSG = "cache_sp_app_new_system_msg",
            CACHE_SP_APP_NEW_RELY_MSG = "cache_sp_app_new_rely_msg",
            CACHE_SP_PLAY_MODE = "cache_sp_play_mode",

            CACHE_JSON_STORY_BANNER = "cache_json_story_banner",
            CACHE_JSON_USER_LEVEL = "cache_json_user_level",
            CACHE_JSON_STORY_MODULE = "cache_json_story_module",
            CACHE_JSON_STORY_COLUMN = "cache_json_story_column",
            CACHE_JSON_USER_SHOP = "cache_json_user_shop",
            CACHE_JSON_USER_ALBUMS = "cache_json_user_albums",
            CACHE_JSON_USER_PLAYLISTS = "cache_json_user_play_lists",
            CACHE_JSON_SPLASH = "cache_json_splash",
            CACHE_JSON_RADIOS = "cache_json_radios",

            CACHE_LOGIN_FILE = "login_file",
            CACHE_LOGIN_TAG = "login_tag",
            CANNOT_PLAY_MUSIC_HANDLE_TYPE = "cannot_play_music_handle_type",
            BUNDLE_SPLASH = "bundle_splash",
            INTENT_ACTIVITY_ID = "intent_activity_id";
    /**
     * Null until some code assigns it, so readers must handle null; nothing here guards concurrent
     * access.
     */
    public static Location USER_LOCATION;

    public static final String
            GUIDE_VIP = "guide_vip",
            GUIDE_FRIENDS = "guide_friends",
            GUIDE_PLAYLIST = "guide_playlist";

    /**
     * Zero doubles as "not measured yet" until some code stores a real height.
     */
    public static int KEYBOARD_HEIGHT = 0; // 软键盘高度缓存

    /**
     * Groups start at 1, so the int default 0 matches none of them. Groups also reuse numbers
     * (MOTHER, BOY, WEI_XIN and NET_TYPE_WIFI are all 1), so a bare int doesn't show its group.
     */
    public static final int // 资料
            MOTHER = 1,
            FATHER = 2,
            OTHER = 3;

    /**
     * 首页banner位置
     */
    public static final int BANNER_LOCATION_STORE = 1;//故事商城
    public static final int BANNER_LOCATION_UGC = 2;  //UGC
    public static final int BANNER_LOCATION_BOOK = 3; //绘本
    /**
     * Location codes are 1, 2, 3 and 8, with a gap.
     */
    public static final int BANNER_LOCATION_HOME_AD = 8; //首页广告

    /**
     * BANNER_TYPE_BOOK belongs to this declaration despite its indent. Codes run 1–4 and 6–9, with
     * ACTIVITY = 7 listed before BOOK = 6, so don't rely on order or contiguity.
     */
    public static final int
            BANNER_TYPE_ALBUM = 1,           // 专辑
            BANNER_TYPE_MUSIC_LIST = 2,      // 歌单
            BANNER_TYPE_SONG = 3,            // 单曲
            BANNER_TYPE_LINK = 4,            // 外链
            BANNER_TYPE_ACTIVITY = 7,        // 任务
    BANNER_TYPE_BOOK = 6,                    //绘本
            BANNER_TYPE_MODULE = 8,                //组件
            BANNER_TYPE_ALBUMS = 9;                  //多个专辑

    /**
     * Ints, so dividing two of them truncates: 1080 / 720 gives 1.
     */
    public static final int SCREEN_WIDTH_1536 = 1536;
    public static final int SCREEN_WIDTH_1080 = 1080;
    public static final int SCREEN_WIDTH_720 = 720;
    public static final int SCREEN_WIDTH_480 = 480;

    /**
     * Double keeps the fraction: 1080 / SCROLL_SCREEN_WIDTH is 1.5.
     */
    public static final double SCROLL_SCREEN_WIDTH = 720; // 滚动页图片宽度

    public static final String
            ACTION_REGISTER_TYPE = "user_registe",  // 注册类型
            ACTION_DOWNLOAD_SONG = "download_song", // 下载音频
            ACTION_PLAY_SONG = "play_song",         // 播放音频
            ACTION_SHARE_SONG = "share_song",       // 分享音频
            ACTION_CHOOSE_SONGS_FROM = "choose_from",   // 智能客服-点唱
            ACTION_CHOOSE_SONGS_TO = "choose_to";   // 智能客服-点唱

    /**
     * These equal USERCODE_TYPE_REGISTER and USERCODE_TYPE_FIND_PASSWORD (1 and 2), so values from
     * both sets compare equal.
     */
    public static final int REGISTER_USER = 1;
    public static final int FIND_PASSWORD = 2;

    /**
     * USERCODE_TYPE_BINDING and BLINDING_AUTH are both 3, so one switch can't list both as cases
     * and a received 3 can't tell them apart.
     */
    public static final int
            USERCODE_TYPE_REGISTER = 1,         //用户注册
            USERCODE_TYPE_FIND_PASSWORD = 2,    //找回密码
            USERCODE_TYPE_BINDING = 3,          //微信绑定
    BLINDING_AUTH = 3,                  //第三方授权
            ANCHOR = 4;                         //主播

    public static final String PUSH_MESSAGE = "push_message";

    public static final String
            from_main_module = "from_main_module";    // 从主框架模块打开

    // 性别
    public static final int
            BOY = 1,
            GIRL = 2;

    // 账户中心 第三方
    public static final int
            WEI_XIN = 1,
            WEI_BO = 2,
            QQ = 3;

    // 网络类型
    public static final int
            NET_TYPE_WIFI = 1,      // Wifi
            NET_TYPE_MOBILE = 2,    // 移动网络
            NET_TYPE_NONE = 3;      // 无网络

    /**
     * Double, so scaling it by a ratio keeps fractional results.
     */
    public static final double LOGIN_MIDDLE_IMAGE_HEIGHT_DEFAULT = 250;

}
