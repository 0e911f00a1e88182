/*
 * Holds app-wide names and codes: intent extra keys, push and banner type codes, SharedPreferences
 * file and key names, cache keys, reference screen widths and a table of folder icons. Most are
 * compile-time constants. KEYBOARD_HEIGHT, USER_LOCATION and MAIN_ACTIVITY_SHOW_VIEW are mutable
 * statics shared across the whole process, so whatever one screen writes there is seen by every
 * other reader.
 */
package com.fendevel.qmtt.constant;

import android.location.Location;

import com.fendevel.qmtt.R;

/**
 * 常量
 */

public class QTConstant {
    /**
     * These use the same numbers, 1 to 3, as the matching USERCODE_TYPE values below.
     */
    public static final int REGISTER_USER = 1;
    public static final int FIND_PASSWORD = 2;
    public static final int BINDING_AUTH = 3;
    /**
     * 验证码类型
     */
    public static final int USERCODE_TYPE_REGISTER = 1;
    /**
     * Same values as FIND_PASSWORD and BINDING_AUTH.
     */
    public static final int USERCODE_TYPE_FIND_PASSWORD = 2;
    public static final int USERCODE_TYPE_BINDING = 3;
    /**
     * App通道下数字信道
     */
    public static final String REGISTER_CODE_FROM_NUMBER = "10690000000000";
    /**
     * 用户来源：微信
     */
    public static final int WEI_XIN = 1;
    /**
     * 用户来源：微博
     */
    public static final int WEI_BO = 2;
    /**
     * 用户来源：qq
     */
    public static final int QQ = 3;
    /**
     * 评测后跳转到选择上线去 from 标志
     */
    public static final String ACTION_CHOOSE_SONGS_FROM = "choose_from";
    /**
     * 评测后跳转到选择上线去 to 标志
     */
    public static final String ACTION_CHOOSE_SONGS_TO = "choose_to";
    /**
     * Action strings used as keys. Two constants with equal text would be indistinguishable, so
     * each value must stay unique.
     */
    public static final String ACTION_SHARE_SONG = "share_song";
    public static final String ACTION_FAVORITE_SONG = "favorite_song";
    public static final String ACTION_PLAY_SONG = "play_song";
    /**
     * 注册用户，注册类型
     */
    public static final String ACTION_REGISTER_TYPE = "user_registe";
    /**
     * Follows the same key convention as the other ACTION strings.
     */
    public static final String ACTION_DOWNLOAD_SONG = "download_song";

    /**
     * 选中的电台
     */
    public static final String INTENT_RADIO = "intent_radio";
    /**
     * 任务歌曲
     */
    public static final String INTENT_TASK = "intent_task";
    /**
     * 阴影跟读
     */
    public static final String SHADOW_TASK = "shadow_task";
    /**
     * 选中的歌曲专辑
     */
    public static final String INTENT_ALBUM = "intent_album";
    /**
     * 选中的按分类名
     */
    public static final String INTENT_CATEGORY = "intent_category";
    /**
     * 选中的歌曲
     */
    public static final String INTENT_SONG = "intent_song";
    /**
     * 选中的文件夹
     */
    public static final String INTENT_FOLDER = "intent_folder";
    /**
     * 选中的用户
     */
    public static final String INTENT_USER = "intent_user";
    /**
     * 选中的动态
     */
    public static final String INTENT_UGC = "intent_ugc";
    /**
     * 选中配乐剧
     */
    public static final String INTENT_MUSIC_RANK = "intent_music_rank";
    /**
     * 任务
     */
    public static final String INTENT_TASK_TODAY = "intent_task_today";
    /**
     * 繁星
     */
    public static final String INTENT_ACTIVITY_ID = "intent_activity_id";
    /**
     * 绘本
     */
    public static final String INTENT_BOOK = "intent_book";
    /**
     * 选中链接
     */
    public static final String INTENT_WEBSITE = "intent_website";
    /**
     * 选中路径
     */
    public static final String INTENT_URL = "intent_url";
    /**
     * Unlike its neighbours, the value has no underscore between store and list.
     */
    public static final String INTENT_STORE_LIST = "intent_storelist";
    /**
     * 引导页全局标志
     */
    public static final String BUNDLE_SPLASH = "bundle_splash";
    /**
     * Key for the first-login flag, read from the STARTUP_FIRST_LOGIN_FILE preferences. Changing
     * this string makes a stored flag unreachable, so the first-login state would read as unset.
     */
    public static final String STARTUP_FIRST_LOGIN_TAG = "first_login_tag_v1.4";
    /**
     * 推送消息 Intent关键字
     */
    public static final String PUSH_MESSAGE = "push_message";
    /**
     * Push type codes are numeric strings from 1 to 10, with 6 not assigned. They are compared as
     * text, so "10" and 10 do not match.
     */
    public static final String PUSH_ALBUM_ID_KEY = "1";
    public static final String PUSH_PLAYLIST_ID_KEY = "2";
    public static final String PUSH_SONG_ID_KEY = "3";
    public static final String PUSH_WEB_ID_KEY = "4";
    public static final String PUSH_RADIO_ID_KEY = "5";
    public static final String PUSH_TASK_ID_KEY = "7";
    public static final String PUSH_HOME_ID_KEY = "8";
    public static final String PUSH_MESSAGE_ID_KEY = "9";
    public static final String PUSH_ATTENTION_ID_KEY = "10";
    /**
     * 引导页中保存歌单ID的Key
     */
    public static final String SPLASH_PLAY_LIST_ID_KEY = "splash_play_list_id";
    // 登陆页底部图片高度
    public static final double LOGIN_MIDDLE_IMAGE_HEIGHT_DEFAULT = 250;
    /**
     * 首页卡片宽高
     */
    public static final double SCROLL_SCREEN_WIDTH = 720;
    /**
     * These are doubles, so a ratio such as 145 / 720 stays near 0.2014 instead of truncating to 0
     * as int division would.
     */
    public static final double SCROLL_IMAGE_WIDTH = 145;
    /**
     * 默认屏幕宽度
     */
    public static final int SCREEN_WIDTH_480 = 480;
    /**
     * Widths in pixels for common screen classes.
     */
    public static final int SCREEN_WIDTH_720 = 720;
    public static final int SCREEN_WIDTH_1080 = 1080;
    public static final int SCREEN_WIDTH_1536 = 1536;
    /**
     * banner类型： 1：单曲剧、2:配乐剧、3:单首歌曲、4:website、7:繁星、8:首页模块、9:首页专辑
     */
    public static final int BANNER_TYPE_ALBUM = 1;
    /**
     * Codes 5 and 6 are not assigned among the banner types.
     */
    public static final int BANNER_TYPE_MUSIC_LIST = 2;
    public static final int BANNER_TYPE_SONG = 3;
    public static final int BANNER_TYPE_LINK = 4;
    public static final int BANNER_TYPE_ACTIVITY = 7;
    public static final int BANNER_TYPE_MODULE = 8;
    public static final int BANNER_TYPE_ALBUMS = 9;
    /**
     * JSON or extra field names for banner targets. They must match the server's field spelling
     * exactly.
     */
    public static final String BANNER_SONG_ID = "songId";
    public static final String BANNER_ALBUM_KEY = "albumId";
    public static final String BANNER_STORE_LIST_ID = "playlistId";
    public static final String BANNER_STORE_LIST_IMG = "playlistImg";
    public static final String BANNER_STORE_LIST_TITLE = "playlistName";
    /**
     * 缓存的json关键字
     */
    public static final String CACHE_JSON_SPLASH = "cache_json_splash";
    /**
     * Each value names a separate cached JSON entry. Reusing one string for two constants would
     * make them overwrite each other.
     */
    public static final String CACHE_JSON_RADIOS = "cache_json_radios";
    public static final String CACHE_JSON_STORY_COLUMN = "cache_json_story_column";
    public static final String CACHE_JSON_STORY_MODULE = "cache_json_story_module";
    public static final String CACHE_JSON_UGC_RECOMMEND = "cache_json_ugc_recommend";
    public static final String CACHE_JSON_UGC_ATTENTION = "cache_json_ugc_attention";
    public static final String CACHE_JSON_USER_HOT_SONG = "cache_json_user_hot_song";
    public static final String CACHE_JSON_BOOK_CATEGORY_AGE = "cache_json_book_category_age";
    /**
     * 网络状态
     */
    public static final int NET_TYPE_WIFI = 1;
    /**
     * NONE is 3, not 0, so a default int value of 0 does not mean no network.
     */
    public static final int NET_TYPE_MOBILE = 2;
    public static final int NET_TYPE_NONE = 3;
    /**
     * Key-Location对应值
     */
    public static final int BANNER_LOCATION_STORE = 1;
    /**
     * Location codes 4 to 7 are not assigned.
     */
    public static final int BANNER_LOCATION_UGC = 2;
    public static final int BANNER_LOCATION_BOOK = 3;
    public static final int BANNER_LOCATION_HOME_AD = 8;

    /**
     * 文件夹 icons
     */
    public static final int[] FOLDER_ICON = { R.drawable.ic_folder_fav,
            R.drawable.ic_folder_child, R.drawable.ic_folder_cn,
            R.drawable.ic_folder_story, R.drawable.ic_folder_en,
            R.drawable.ic_folder_my, R.drawable.ic_folder_my,R.drawable.ic_folder_show, R.drawable.ic_folder_my, R.drawable.ic_folder_my};

    /**
     * 网络管理器
     */
    public static final String NETWORK_MANAGE_FILE = "network_manage";
    /**
     * Keys inside the NETWORK_MANAGE_FILE preferences.
     */
    public static final String NETWORK_MANAGE_NET_TAG = "network_net_tag";
    public static final String NETWORK_MANAGE_VERSION_TAG = "network_version_tag";
    public static final String NETWORK_MANAGE_TAG = "network_tag";

    /**
     * 收藏管理器
     */
    public static final String FAVWORK_MANAGE_FILE = "favwork_manage";
    /**
     * Key inside the FAVWORK_MANAGE_FILE preferences.
     */
    public static final String FAVWORK_MANAGE_TAG = "favwork_tag";


    /**
     * sp 保存文件名
     */
    public static final String CACHE_SP_APP_FILE = "cache_sp_app_file";
    /**
     * 是否有新的未读系统消息
     */
    public static final String CACHE_SP_APP_NEW_SYSTEM_MSG = "cache_sp_app_new_system_msg";
    /**
     * 是否有新的未读互动消息
     */
    public static final String CACHE_SP_APP_NEW_RELY_MSG = "cache_sp_app_new_rely_msg";

    /**
     * 是否登陆
     */
    public static final String CACHE_LOGIN_FILE = "login_file";
    /**
     * Keys inside the CACHE_LOGIN_FILE preferences.
     */
    public static final String CACHE_LOGIN_TAG = "login_tag";
    public static final String CACHE_LOGIN_STATE = "login_state";
    /**
     * Holds the stored friend ids under a single key.
     */
    public static final String CACHE_LOGIN_WEI_BO_FRIEND_IDS =
            "login_wei_bo_friend_ids";
    /**
     * Key for the user-data sync entry in the login preferences.
     */
    public static final String CACHE_LOGIN_SYNC_USER_DATA = "login_sync_user_data";


    /**
     * File that holds STARTUP_FIRST_LOGIN_TAG.
     */
    public static final String STARTUP_FIRST_LOGIN_FILE = "first_login_file";
    /**
     * 宝宝类型上个界面传的值
     */
    public static final int BOY = 1 ; // 上个界面传过来帮助设置默认值
    /**
     * BOY and MOTHER are both 1, so a value's meaning depends on which field it was meant for.
     */
    public static final int GIRL = 2 ; // 上个界面传过来帮助设置默认值

    /**
     * 角色类型上个界面传的值
     */
    public static final int MOTHER = 1 ; // 上个界面传过来帮助设置默认值
    /**
     * Role codes run from 1 to 4.
     */
    public static final int FATHER = 2 ; // 上个界面传过来帮助设置默认值
    public static final int OTHER = 3 ; // 上个界面传过来帮助设置默认值
    public static final int ANCHOR = 4 ; // 上个界面传过来帮助设置默认值

    /**
     * 搜索历史配置文件
     */
    public static final String SEARCH_HISTORY_FILE = "search_history_file";
    /**
     * Count and entry keys for the SEARCH_HISTORY_FILE preferences.
     */
    public static final String SEARCH_HISTORY_COUNT = "search_history_count";
    public static final String SEARCH_HISTORY_TAG = "search_history_tag";

    /**
     * 键盘高度（px）
     */
    public static int KEYBOARD_HEIGHT = 0;

    /**
     * 主界面各页面序号
     */
    public static final int MAIN_ACTIVITY_STORE_VIEW = 0; // 声音剧场
    /**
     * These indices line up with page order, from 0 for the store to 3 for UGC, and
     * MAIN_ACTIVITY_SHOW_VIEW starts at -1 for no page.
     */
    public static final int MAIN_ACTIVITY_BABY_SPACE_VIEW = 1; // 萌宝空间
    public static final int MAIN_ACTIVITY_RADIO_VIEW = 2; // 配乐广播
    public static final int MAIN_ACTIVITY_UGC_VIEW = 3; // 小电台

    /**
     * 位置信息
     */
    public static Location USER_LOCATION;

    /**
     * 当前处于哪个界面（用于广播）
     */
    public static int MAIN_ACTIVITY_SHOW_VIEW = -1;
}
