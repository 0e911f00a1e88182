/*
 * Holds the app's shared fixed values in one class with no methods: codes for third-party login
 * and share platforms, verification-code kinds, request and result codes, intent extra keys,
 * broadcast action strings, names of stored files and their keys, player state and play-order
 * codes, analytics event names and reference screen sizes. Other code reads the fields directly.
 * The static final primitives and strings are compile-time constants, so the compiler copies their
 * values into each class that uses them, and a changed value only takes effect in classes that are
 * recompiled. A few fields near the end are not final and hold shared runtime state instead.
 */
package com.fendevel.qmtt.help;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendevel.qmtt.R;

/**
 * 定义常用的常量
 */
public class Constant {
    /** 第三方平台应用ID */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WB_APP_KEY = "YOUR_WB_APP_KEY";

    /** 微信 */
    public static final int WEI_XIN = 1;
    /** 微博 */
    public static final int WEI_BO = 2;
    /** QQ */
    public static final int QQ = 3;
    /**
     * ANCHOR takes 4, the next value after the three platform codes 1 to 3, so code that branches
     * on these ints can tell it apart from every platform; keep all four values distinct.
     */
    public static final int ANCHOR = 4;

    /** 注册验证码短信发送号码 */
    public static final String REGISTER_CODE_FROM_NUMBER = "10690000000000";
    /** 验证码类型 */
    public static final int USERCODE_TYPE_REGISTER = 1;
    /**
     * The three verification-code kinds run 1 for registration, 2 for password recovery and 3 for
     * binding; they must stay distinct so the kind can be recovered from the number alone.
     */
    public static final int USERCODE_TYPE_FIND_PASSWORD = 2;
    public static final int USERCODE_TYPE_BINDING = 3;

    /** 友盟分享描述符 */
    public static final String DESCRIPTOR = "com.umeng.share";
    /** 请求码，修改昵称 */
    public static final int NICK_NAME_RESULT_CODE = 200;
    /** 请求码，修改宝宝昵称 */
    public static final int BABY_NAME_RESULT_CODE = 100;
    /**
     * BABY_NAME is a string key, unlike the two int codes above it; those codes, 200 and 100,
     * differ, so a result handler can tell a nickname edit from a baby-name edit by the code
     * alone.
     */
    public static final String BABY_NAME = "baby_name";
    /** 广播Action字符串 */
    public static final String BROADCAST_NAME = "com.fendevel.music.broadcast";
    /**
     * Broadcast actions are matched as whole strings, so sender and receiver must use exactly the
     * same text; this one differs from BROADCAST_NAME, so intents sent with one action never reach
     * receivers filtering on the other.
     */
    public static final String TIME_TO_STOP_BROADCAST_NAME = "com.fendevel.qmtt.broadcast.TimingManageReceiver";
    /** 下载完成一首广播Action字符串 */
    public static final String DOWNLOAD_CHANGED_BROADCAST_NAME = "com.fendevel.download.success";

    /** 音乐播放器显示标识 */
    public static final int DISPLAY_TYPE_LIST_LOOP = 0;
    /**
     * Display modes are 0 list loop, 1 single loop and 2 random. These numbers do not line up with
     * the MPM play-order codes further down, where 1 means ordered play and single loop is 3, so a
     * value from one set must be mapped, not copied, into the other.
     */
    public static final int DISPLAY_TYPE_SINGLE_LOOP = 1;
    public static final int DISPLAY_TYPE_RANDOM = 2;

    /** 二维码扫描的结果 */
    public static final String INTENT_QRCODE_RESULT_STR = "intent_qrcode_result_str";
    /**
     * One key for the decoded QR text and one for the image; sender and reader must use the same
     * key or the extra reads as absent.
     */
    public static final String INTENT_QRCODE_RESULT_BITMAP = "intent_qrcode_result_bitmap";

    /** 专辑类型 */
    public static final int ALBUM_TYPE_CATEGORY = 1;
    public static final int ALBUM_TYPE_AGE = 2;
    public static final int ALBUM_TYPE_SCENE = 3;
    /** 父母 */
    public static final int FATHER = 2;
    /**
     * MOTHER is 1 and FATHER is 2 even though FATHER is declared first; map stored values by
     * number, not by declaration order.
     */
    public static final int MOTHER = 1;
    public static final int OTHER = 3;
    /** 性别 */
    public static final int GIRL = 2;
    /**
     * BOY is 1 and GIRL is 2, again the reverse of declaration order.
     */
    public static final int BOY = 1;

    /** 播放状态值 */
    public static final int MPS_NO_FILE = -1;
    /**
     * Player states run -1 for no file, 0 invalid, then 1 prepare, 2 playing and 3 pause; the
     * negative value keeps the no-file case apart from every other state.
     */
    public static final int MPS_INVALID = 0;
    public static final int MPS_PREPARE = 1;
    public static final int MPS_PLAYING = 2;
    public static final int MPS_PAUSE = 3;

    /** 分页请求条数 */
    public static final int DATA_PAGESIZE = 20;
    /** 列表适配器类型 */
    public static final int ADAPTER_TYPE_ALBUM_DETAILS = 1;
    /**
     * Adapter kinds run 1 to 5; keep each value unique so one kind is never mistaken for another.
     */
    public static final int ADAPTER_TYPE_DOWNLOADED = 2;
    public static final int ADAPTER_TYPE_FOLDER_DETAILS = 3;
    public static final int ADAPTER_TYPE_MUSIC_LIST = 4;
    public static final int ADAPTER_TYPE_CHOOSE_SONG = 5;
    /** Splash页面 */
    public static final String SPLASH_PLAY_LIST_ID_KEY = "splash_play_list_id";
    /** 推送消息 */
    public static final String PUSH_ALBUM_ID_KEY = "1";
    /**
     * Push keys are the strings "1" to "5", not ints, so they match only string data compared with
     * equals; the int 1 and the string "1" are never equal. The same digits reappear as the int
     * BANNER_TYPE codes below, but the two sets are separate.
     */
    public static final String PUSH_PLAYLIST_ID_KEY = "2";
    public static final String PUSH_SONG_ID_KEY = "3";
    public static final String PUSH_WEB_ID_KEY = "4";
    public static final String PUSH_RADIO_ID_KEY = "5";
    /** 创建歌单请求码 */
    public static final int CREATE_PLAYLIST_FROM_MAIN = 1;
    /**
     * These request codes, 1 and 2, record where playlist creation was started; they reuse small
     * values found elsewhere in this class, so they are only unambiguous within a handler that
     * expects them.
     */
    public static final int CREATE_PLAYLIST_FROM_MOVE = 2;
    /** 下载歌曲时下载状态传递 */
    public static final int DOWNLOADING = 1;

    /** 顶部Banner数据常量 */
    public static final int BANNER_TYPE_ALBUM = 1;
    /**
     * Banner kinds run 1 to 5: album, music list, song, link and user content.
     */
    public static final int BANNER_TYPE_MUSIC_LIST = 2;
    public static final int BANNER_TYPE_SONG = 3;
    public static final int BANNER_TYPE_LINK = 4;
    public static final int BANNER_TYPE_UGC = 5;
    /**
     * These lookup keys are case-sensitive strings, so albumId and albumid would be different
     * keys.
     */
    public static final String BANNER_ALBUM_KEY = "albumId";
    public static final String BANNER_STORE_LIST_TITLE = "playlistName";
    public static final String BANNER_STORE_LIST_IMG = "playlistImg";
    public static final String BANNER_STORE_LIST_ID = "playlistId";
    public static final String BANNER_SONG_ID = "songId";
    /**
     * Banner placement uses 1 for the store page and 2 for the user-content page; these overlap
     * the first two BANNER_TYPE values but carry a different meaning.
     */
    public static final int BANNER_LOCATION_STORE = 1;
    public static final int BANNER_LOCATION_UGC = 2;

    /** 登录成功后缓存信息 */
    public static final String CACHE_LOGIN_STATE = "login_state";
    /**
     * If any of these strings changes, data stored under the old string is no longer found under
     * the new one, so a previously saved login state would look absent.
     */
    public static final String CACHE_LOGIN_FILE = "login_file";
    public static final String CACHE_LOGIN_TAG = "login_tag";
    public static final String CACHE_LOGIN_SYNC_USER_DATA = "login_sync_user_data";
    public static final String CACHE_LOGIN_WEI_BO_FRIEND_IDS = "login_wei_bo_friend_ids";
    /** 注册时跳转标识 */
    public static final String ACTION_REGISTER_TYPE = "user_registe";
    /**
     * These flags, 1 for registration and 2 for password recovery, repeat the values of
     * USERCODE_TYPE_REGISTER and USERCODE_TYPE_FIND_PASSWORD but form a separate set.
     */
    public static final int REGISTER_USER = 1;
    public static final int FIND_PASSWORD = 2;

    /** 分享歌曲Action */
    public static final String ACTION_SHARE_SONG = "share_song";

    /** 阴影标识文件 */
    public static final String SHADOW_FILE = "shadow_file";
    /** View定位启动边界值 */
    public static final int SHADOW_NEED_SCROLL_TOP = 1;
    /**
     * TOP is 1 and BOTTOM is 2, and CUSTOM uses -1 so it can never equal either of them.
     */
    public static final int SHADOW_NEED_SCROLL_BOTTOM = 2;
    public static final int SHADOW_NEED_SCROLL_CUSTOM = -1;
    public static final String SHADOW_MAIN_BABY_SPACE_TAB_TAG = "babyspace_tab";
    /**
     * The shadow ids give 1 to 3 to the tabs, then use 4 and 7 to 14 for the other targets,
     * leaving 5 and 6 unassigned in this class. Each id must differ from every other so one int
     * names one target. The string beside each id is a separate tag, not a spelled-out form of the
     * number.
     */
    public static final int SHADOW_MAIN_BABY_SPACE_TAB = 1;
    public static final String SHADOW_MAIN_STORE_CONTENT_TAB_TAG = "storecontent_tab";
    public static final int SHADOW_MAIN_STORE_CONTENT_TAB = 2;
    public static final String SHADOW_MAIN_ONLINE_RADIO_TAB_TAG = "onlineradio_tab";
    public static final int SHADOW_MAIN_ONLINE_RADIO_TAB = 3;
    public static final String SHADOW_BABY_SPACE_TYPE_LIST_TAG = "babyspace_type_list";
    /**
     * Three targets have a _NEED_ tag beside their plain tag; the two are separate keys and must
     * stay distinct strings.
     */
    public static final String SHADOW_BABY_SPACE_TYPE_LIST_NEED_TAG = "babyspace_type_list_need";
    public static final int SHADOW_BABY_SPACE_TYPE_LIST = 9;
    public static final String SHADOW_ONLINE_RADIO_LIST_TAG = "onlineradio_list";
    public static final int SHADOW_ONLINE_RADIO_LIST = 8;
    public static final String SHADOW_BABY_SPACE_CREATE_TYPE_TAG = "babyspace_create_type";
    public static final int SHADOW_BABY_SPACE_CREATE_TYPE = 10;
    public static final String SHADOW_STORE_CONTENT_TYPE_TAG = "storecontent_type";
    public static final int SHADOW_STORE_CONTENT_TYPE = 7;
    public static final String SHADOW_STORE_CONTENT_STORE_LIST_TAG = "storecontent_store_list";
    public static final int SHADOW_STORE_CONTENT_STORE_LIST = 4;
    public static final String SHADOW_FAVOURITE_TAG = "favourite";
    public static final String SHADOW_FAVOURITE_NEED_TAG = "favourite_need";
    public static final int SHADOW_FAVOURITE = 11;
    /**
     * Find-similar has two ids, 13 for its first item and 14 for its last, but only one shared
     * tag.
     */
    public static final int SHADOW_FIND_SIMILAR_FIRST = 13;
    public static final int SHADOW_FIND_SIMILAR_LAST = 14;
    public static final String SHADOW_FIND_SIMILAR_TAG = "find_similar";
    public static final String SHADOW_DISPLAYING_TAG = "displaying";
    public static final String SHADOW_DISPLAYING_NEED_TAG = "displaying_need";
    public static final int SHADOW_DISPLAYING = 12;
    /**
     * This tag has no matching int id.
     */
    public static final String SHADOW_DISPLAY_CURRENT_VIEW_BABY_SPACE = "displaying_view_baby_space";

    /** 缓存歌曲IDTag */
    public static final String SONG_ID_CACHE_FILE = "song_cache_file";
    public static final String SONG_ID_CACHE_TAG = "song_cache_tag";

    /** 首次登录标识 */
    public static final String STARTUP_FIRST_LOGIN_FILE = "first_login_file";
    /**
     * The tag carries a version suffix. If that suffix changes, a flag saved under the earlier tag
     * is no longer found, so the first-login state reads as unset again.
     */
    public static final String STARTUP_FIRST_LOGIN_TAG = "first_login_tag_v1.4";
    /** Activity广播 */
    public static final String BUNDLE_SPLASH = "bundle_splash";
    public static final String BUNDLE_CHAT = "bundle_chat";
    public static final String PUSH_MESSAGE = "push_message";
    /** 页面传值 */
    public static final String INTENT_SONG = "intent_record";
    public static final String INTENT_USER = "intent_user";
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_UGC = "intent_ugc";
    public static final String INTENT_ACTIVITY_ID = "intent_activity_id";
    public static final String INTENT_MACHINE_GROUP = "intent_chat_group";
    public static final String INTENT_MACHINE_EMGROUP_ID = "intent_chat_emgroup_id";
    public static final String INTENT_QMTT_MESSAGE = "intent_qmtt_message";
    public static final String INTENT_ALBUM_GROUPS = "intent_album_groups";
    public static final String INTENT_USER_ID = "intent_user_id";
    public static final String INTENT_ALBUM_GROUPS_NAME = "intent_album_groups_name";
    public static final String INTENT_WEBSITE = "intent_website";
    public static final String INTENT_GUIDE_LOCATIONS = "intent_guide_locations";
    public static final String INTENT_GUIDE_KEYS = "intent_guide_keys";
    public static final String INTENT_STORE_LIST = "intent_storelist";
    public static final String KEY_MUSIC = "music";
    /** 操作跳转 */
    public static final String ACTION_PLAY_SONG = "play_song";// 播放
    public static final String ACTION_DOWNLOAD_SONG = "download_song";// 下载
    public static final String ACTION_FAVORITE_SONG = "favorite_song";// 收藏
    public static final String ACTION_ADD_SONGS = "add_songs";// 添加
    /**
     * The _EMPTY variants use a different string from their base action, so a screen opened from
     * an empty list can be told apart from a normal entry.
     */
    public static final String ACTION_ADD_SONGS_FROM_EMPTY = "add_songs_empty";
    public static final String ACTION_DISPLAY_LIST = "display_list";// 显示列表
    public static final String ACTION_CURRENT_DISPLAY = "current_display";
    public static final String ACTION_MUSIC_ALBUM_TYPE = "music_album_type";
    public static final String ACTION_MUSIC_ALBUM_TYPE_ID = "music_album_type_id";
    public static final String ACTION_MUSIC_ALBUM = "music_album";
    public static final String ACTION_CREATE_PLAYLIST = "create_playlist";
    public static final String ACTION_FOLDER_DETAILS = "folder_details";// 收藏夹详情
    public static final String ACTION_BATCH = "batch_process";// 批量操作
    public static final String ACTION_SHADOW_FLAG = "action_shadow";// 阴影标识
    public static final String ACTION_MUSIC_LIST = "music_list"; // 榜单详情
    public static final String ACTION_CHOOSE_SONGS_FROM = "choose_from";// 选择歌曲来源
    public static final String ACTION_CHOOSE_SONG_FROM_EMPTY = "choose_from_empty";
    public static final String ACTION_CHOOSE_SONGS_TO = "choose_to";// 选择歌曲去向
    public static final String ACTION_PLAYLIST_RENAME = "playlist_rename";// 收藏夹重命名
    public static final String ACTION_PLAYLIST_DETAILS = "playlist_details";// 歌单详情
    public static final String ACTION_DOWNLOADED = "downloaded";// 下载完成
    public static final String ACTION_ALBUM_DETAILS = "album_details";// 专辑详情
    public static final String ACTION_ALBUM_DETAILS_ID = "album_details_id";
    public static final String ACTION_DOWNLOAD_BATCH_TYPE = "download_batch_type";
    public static final String ACTION_DOWNLOADED_BATCH = "downloaded_batch";// 下载完成批量管理
    public static final String ACTION_BATCH_ADD_FROM_TITLE = "batch_from_title";// 类型列表批量添加
    public static final String ACTION_BATCH_MOVE_SONGS = "move_songs";// 在收藏夹内移动歌曲
    public static final String ACTION_BATCH_MOVE_FROM = "move_from";// 收藏夹移动
    public static final String ACTION_BABY_NAME_TYPE = "baby_name_type";// 宝宝信息
    public static final String ACTION_SEARCH_LOCAL_TO = "search_local_to";// 本地搜索

    /** Action命名 */
    public static final String MACHINE_GROUP_ACTION_APPLY = "applyJoinGroup";// 入组申请
    public static final String MACHINE_GROUP_ACTION_JOIN = "joinGroup";// 同意加入群
    public static final String MACHINE_GROUP_ACTION_EXIT = "deleteMemberFromGroup";// 从群中删除成员
    public static final String MACHINE_GROUP_ACTION_REFUSE = "refusedJoinGroup";// 拒绝加入群
    public static final String MACHINE_BROADCAST_GROUP_DESTROY = "machine_broadcast_group_destroy";// 解散群组
    public static final String MACHINE_BROADCAST_GROUP_ADD = "machine_broadcast_group_add";// 群增加群员
    public static final String MACHINE_BROADCAST_ON_MEMBER_JOIN = "machine_broadcast_on_user_add";// 有人入群
    public static final String MACHINE_BROADCAST_ON_MEMBER_KEY = "machine_broadcast_on_user_key";// 入群者ID
    public static final String MACHINE_BROADCAST_ON_MEMBER_EXIT = "machine_broadcast_on_user_exit";// 有人退群
    public static final String MACHINE_BROADCAST_NEW_MESSAGE = "machine_broadcast_new_message";// 有新消息
    /** 角色名称 */
    public static final int ROLE_GROUP_NORMAL = 0;
    /**
     * Group roles run 0 normal, 1 boss, 2 admin and 3 machine. Because 0 is the default of an int
     * field, a role that was never set reads as normal.
     */
    public static final int ROLE_GROUP_BOSS = 1;
    public static final int ROLE_GROUP_ADMIN = 2;
    public static final int ROLE_GROUP_MACHINE = 3;
    /** 引导页 KEY */
    public static final String GUIDE_USER_ATTENTION = "guide_user_attention";
    public static final String GUIDE_USER_VOICE = "guide_user_voice";
    public static final String GUIDE_RECORD_DISPLAY_ATTENTION = "guide_record_display_attention";
    public static final String GUIDE_RECORD_DISPLAY_USER = "guide_record_display_user";
    public static final String GUIDE_SUGGEST_ATTENTION_USERS = "guide_suggest_attention_user";
    public static final String GUIDE_PERSONAL_MAY_KNOW = "guide_personal_may_know";
    public static final String GUIDE_UGC_PLAY = "guide_ugc_play";
    public static final String GUIDE_UGC_RECORD = "guide_ugc_record";
    /** 统计事件名 */
    public static final String POINT_BABY_SPACE_TAB = "BabySpace";
    public static final String POINT_BANNER = "Banner";
    /**
     * These four event names mix ASCII with escaped non-ASCII characters; keep the escapes exactly
     * as written so events keep reporting under the same name.
     */
    public static final String POINT_BANNER_ALBUM = "Banner\u4e13\u8f91";
    public static final String POINT_BANNER_LIST = "Banner\u699c\u5355";
    public static final String POINT_BANNER_SONG = "Banner\u6b4c\u66f2";
    public static final String POINT_BANNER_WEB = "Banner\u94fe\u63a5";
    /**
     * Event names are case-sensitive strings; renaming one splits its counts between the old name
     * and the new one.
     */
    public static final String POINT_CATEGORY = "category";
    public static final String POINT_CHANGE = "changeSong";
    public static final String POINT_COLLECT = "collect";
    public static final String POINT_DISPLAY = "playSong";
    public static final String POINT_DISPLAYING = "isPlaying";
    public static final String POINT_DOWNLOAD = "downLoad";
    public static final String POINT_EDITOR_MODULE = "EditorModule";
    public static final String POINT_HOT_WORDS = "hotWord";
    public static final String POINT_LOGIN = "login";
    public static final String POINT_MACHINE_TAB = "StoreMachine";
    public static final String POINT_MY_HOME_PAGE = "MyHomePage";
    public static final String POINT_PLAYLIST = "playlist";
    public static final String POINT_RADIO_TAB = "OnlineRadio";
    public static final String POINT_SEARCH = "Search";
    public static final String POINT_SELECT_RADIO = "selectRadio";
    public static final String POINT_STORE_TAB = "StoreContent";
    public static final String POINT_UPGRADE_CANCEL = "upgradeCancel";
    public static final String POINT_UPGRADE_OK = "upgradeOK";
    /** 屏幕分辨率常量 */
    public static final int SCREEN_WIDTH_480 = 480;
    /**
     * Reference widths are in pixels; DEFAULT_SCREEN_WIDTH and SCROLL_SCREEN_WIDTH also hold 720.
     */
    public static final int SCREEN_WIDTH_720 = 720;
    @SuppressWarnings("unused")
    public static final int SCREEN_WIDTH_1080 = 1080;
    @SuppressWarnings("unused")
    public static final int SCREEN_WIDTH_1536 = 1536;
    /**
     * Declared double, so dividing it by a width keeps the fraction instead of truncating the way
     * int division would.
     */
    public static final double LOGIN_MIDDLE_IMAGE_HEIGHT_DEFAULT = 250;
    /**
     * The login background height of 164 and the ad background height of 116 are ints; multiplied
     * by a width ratio such as 1080 / 720.0 = 1.5, they give 246 and 174.
     */
    public static final int DEFAULT_LOGIN_BG_HEIGHT = 164;
    public static final int DEFAULT_AD_BG_HEIGHT = 116;
    public static final int DEFAULT_SCREEN_WIDTH = 720;
    /** 文件描述常量 */
    public static final String PLAY_MUSIC_INDEX = "PLAY_MUSIC_INDEX";
    public static final String PLAY_STATE_NAME = "PLAY_STATE_NAME";
    public static final String NETWORK_MANAGE_FILE = "network_manage";
    public static final String NETWORK_MANAGE_TAG = "network_tag";
    public static final String NETWORK_MANAGE_VERSION_TAG = "network_version_tag";
    public static final String SEARCH_HISTORY_FILE = "search_history_file";
    public static final String SEARCH_HISTORY_TAG = "search_history_tag";
    /**
     * This key sits alongside the search history file and tag, with its own string so it never
     * collides with the history entries.
     */
    public static final String SEARCH_HISTORY_COUNT = "search_history_count";
    public static final String FAVWORK_MANAGE_FILE = "favwork_manage";
    public static final String FAVWORK_MANAGE_TAG = "favwork_tag";
    public static final String BABY_SPACE_AD_FILE = "bs_ad_file";
    public static final String BABY_SPACE_AD_TAG = "bs_ad_tag";
    public static final String CACHE_JSON_KEY_GROUPS = "cache_json_key_groups";
    public static final String CACHE_JSON_MODULE_COLUMN = "cache_json_module_column";
    public static final String CACHE_JSON_UGC_RECOMMEND = "cache_json_ugc_recommend";
    public static final String CACHE_JSON_UGC_ATTENTION = "cache_json_ugc_attention";
    /** 歌单类型常量 */
    public static final int MPM_TYPE_LOCAL = 1;
    public static final int MPM_TYPE_RADIO = 2;
    /** 歌单播放顺序类型常量 */
    public static final int MPM_LIST_LOOP_PLAY = 0;
    /**
     * Play orders run 0 list loop, 1 ordered, 2 random and 3 single loop; see DISPLAY_TYPE above
     * for a numbering that differs.
     */
    public static final int MPM_ORDER_PLAY = 1;
    public static final int MPM_RANDOM_PLAY = 2;
    public static final int MPM_SINGLE_LOOP_PLAY = 3;
    /** 主页面视图标识 */
    public static final int MAIN_ACTIVITY_BABY_SPACE_VIEW = 1;
    /**
     * STORE_VIEW is 0 although it is declared last; the baby space, radio and machine views take
     * 1, 2 and 3.
     */
    public static final int MAIN_ACTIVITY_RADIO_VIEW = 2;
    public static final int MAIN_ACTIVITY_MACHINE_VIEW = 3;
    public static final int MAIN_ACTIVITY_STORE_VIEW = 0;
    /**
     * This field is not final, so any class can change it at run time and every reader sees the
     * change. Its starting value, -1, lies outside 0 to 3, so it matches none of the view ids
     * until something assigns one.
     */
    public static int MAIN_ACTIVITY_SHOW_VIEW = -1;
    /** 文件夹图标 */
    public static final int[] FOLDER_ICON = {R.drawable.folder_collect, R.drawable.folder_children_songs, R.drawable
            .folder_chinese_ancient, R.drawable.folder_story, R.drawable.folder_english, R.drawable.folder_other, R
            .drawable.folder_default, R.drawable.folder_voice, R.drawable.folder_all_songs, R.drawable
            .folder_recently_display};
    /** 网络类型 */
    public static final int NET_TYPE_WIFI = 1;
    /**
     * Network types are 1 for Wi-Fi and 2 for mobile; 0 is left out, so an unset int field equals
     * neither.
     */
    public static final int NET_TYPE_MOBILE = 2;
    /** BottomView布局 */
    public static RelativeLayout.LayoutParams BOTTOM_VIEW_IMAGE_PARAMS = null;

    /**
     * Both layout parameter fields start as null and are not final. Code that reads them before
     * something assigns a value gets null, and a single assignment is seen by every reader.
     */
    public static LinearLayout.LayoutParams BOTTOM_VIEW_PARAMS = null;

    /** BottomView文字大小 */
    public static float BOTTOM_VIEW_TEXT_SIZE = 0;

    /** ScrollView图片大小 */
    public static final double SCROLL_IMAGE_WIDTH = 145;
    /**
     * Both values are doubles, so scaling the 145 width from the 720 reference to 1080 gives 145 *
     * 1080 / 720 = 217.5 and keeps the .5.
     */
    public static final double SCROLL_SCREEN_WIDTH = 720;

    /** ScrollView文字大小 */
    public static final float SCROLL_TEXT_SIZE = 14f;
    public static final float SCROLL_TEXT_SIZE_LARGE = 12f;
}
