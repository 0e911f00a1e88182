/*
 * Holds click-tracking event IDs and three stateless helpers that report an event. The two uPoint
 * overloads send to Umeng's MobclickAgent, one with a one-entry attribute map and one with the
 * bare event ID. bPoint sends an event with a label to Baidu's StatService instead. Each helper
 * passes x.app() as the first argument. None of them checks the ID; callers pick one of these
 * constants and pass it in.
 */
package com.fendevel.qmtt.constant;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.xutils.x;

public class PointConstant {


    /**
     * POINT_MAIN_HOME_ICON ends in an underscore, so it reads as a prefix. No method here appends
     * anything, so any suffix must come from the caller before uPoint or bPoint is called.
     */
    public static final String
            POINT_MAIN_MINE_LESSON = "mine_lesson",                 // 我的课堂
            POINT_MAIN_RECORD = "main_record",                      // 录制故事
            POINT_RECORD_RECENTLY = "record_recently",              // 录制故事-recently
            POINT_RECORD_FREE = "record_free",                      // 录制故事-free
            POINT_RECORD_TAB_RECOMMEND = "record_tab_recommend",    // 录制故事-drag（推荐）
            POINT_RECORD_TAB_NEW = "record_tab_new",                // 录制故事-drag（新品）
            POINT_RECORD_TAB_RANK = "record_tab_rank",              // 录制故事-drag（排行榜）
            POINT_RECORD_TAB_ALBUM = "record_tab_album",            // 录制故事-drag（全部专辑）
            POINT_FIND_INVITE = "find_invite",                      // 发现-邀请榜
            POINT_FIND_TRY = "find_try",                            // 发现-口袋点唱
            POINT_FIND_CIRCLE = "find_circle",                      // 发现-圈子
            POINT_FIND_CIRCLE_RECOMMEND = "find_circle_recommend",  // 发现-圈子（推荐）
            POINT_FIND_CIRCLE_ATTENTION = "find_circle_attention",  // 发现-圈子（关注）
            POINT_FIND_REPORT = "find_report",                      // 发现-房间举报
            POINT_FIND_ANCHOR = "find_anchor",                      // 发现-新主播查看
            POINT_FIND_ACTIVITY = "find_activity",                  // 发现-活动
            POINT_MAIN_MALL = "main_mall",                          // 故事商城
            POINT_BANNER = "banner",                                // banner
            POINT_MAIN_HOME_ICON = "home_icon_",                    // 首页-icon
            POINT_MAIN_HOME_RECOMMEND = "home_recommend",           // 首页-推荐
            POINT_MAIN_HOME_RECOMMEND_USER = "home_recommend_user", // 首页-推荐用户
            POINT_MAIN_HOME_RECOMMEND_USER_ATTENTION =
                    "home_recommend_user_attention",        // 首页-关注
            POINT_MAIN_HOME_VIP = "home_vip",               // VIP推荐
            POINT_MAIN_HOME_VIP_ALBUM = "home_vip_album",   // VIP专区  point:home_album  + 点击的专辑Id
            POINT_MAIN_HOME_VIP_OPEN = "home_vip_open",     // 开通VIP（VIP专区）
            POINT_MAIN_HOME_BOOK = "home_book",                     // 首页绘本
            POINT_MAIN_HOME_CATEGORY = "home_category",             // 分类
            POINT_MAIN_HOME_CATEGORY_COLUMN
                                    = "home_category_column",       // 分类-栏目
            POINT_MAIN_HOME_RECOMMEND_MODULE
                                    = "home_recommend_module",      // 推荐-模块
            POINT_MAIN_HOME_BOOK_CATEGORY = "home_book_category",   // 绘本-分类
            POINT_USER_HOMEPAGE = "user_homepage",              // 用户主页（查看用户主页）
            POINT_MAIN_MINE_MEDAL = "mine_medal",               // 勋章
            POINT_MAIN_MINE_COIN = "mine_coin",                 // 金币
            POINT_MAIN_MINE_CART = "mine_cart",                 // 我的购物车
            POINT_MAIN_MINE_ORDER = "mine_order",               // 我的订单
            POINT_MAIN_MINE_DOWNLOAD = "mine_download",         // 我的下载
            POINT_MAIN_MINE_INCOME = "mine_income",             // 我的收益
            POINT_MAIN_MINE_AUDIO = "mine_audio",               // 有你好声音
            POINT_MAIN_MINE_FEEDBACK = "mine_feedback",         // 意见反馈
            POINT_MAIN_MINE_PLAYLIST = "mine_playlist",         // 我的歌单
            POINT_MAIN_MINE_E_BOOK = "mine_e_book",             // 我的绘本
            POINT_MAIN_MINE_SHOP = "mine_shop",                 // 店铺
            POINT_MAIN_MINE_BONUS = "mine_bonus",               // 奖励金
            POINT_MAIN_MINE_SIGN = "mine_sign",                 // 签到
            POINT_MAIN_MINE_FRIEND = "mine_friend",             // 查看好友
            POINT_MAIN_MINE_HISTORY = "mine_history",           // 历史
            POINT_MAIN_MINE_SETTING = "mine_setting",           // 设置
            POINT_MAIN_MINE_INVITE = "mine_invite",             // 邀请好友
            POINT_MAIN_MINE_FANS = "mine_fans",                 // 我的粉丝
            POINT_MAIN_MINE_VIP = "mine_vip",                   // 我的VIP(我的头像下)
            POINT_VIP_ALBUM_OPEN = "album_vip_open",            // VIP专辑点击
            POINT_ALBUM_BUY = "album_buy",                      //购买专辑
            POINT_SONG_PLAY = "song_play",                      //点击播放
            POINT_SONG_BUY = "song_buy";                        //购买单曲

    /**
     * 参数多时用这种方式统计，在 app stat 中显示
     *
     * @param eventId 事件ID
     * @param value   点击的内容（比如myalbums  点击的具体专辑Id ）
     */
    public static void uPoint(String eventId, String value) {
        // The map holds exactly one entry, keyed by the event ID itself. For example,
        // uPoint("home_vip_album", "123") reports event "home_vip_album" with attributes
        // {"home_vip_album": "123"}.
        HashMap<String, String> map = new HashMap<>();
        map.put(eventId, value);
        MobclickAgent.onEvent(x.app(), eventId, map);
    }

    /**
     * 参数单一情况下统计
     *
     * @param eventId 事件ID
     */
    public static void uPoint(String eventId) {
        // Sends no attributes, so only the occurrence of the event is counted.
        MobclickAgent.onEvent(x.app(), eventId);
    }

    /**
     * 参数单一情况下统计，百度统计
     */
    public static void bPoint(String eventId, String value) {
        // Reports only to Baidu; the uPoint overloads report only to Umeng. An event wanted in
        // both services needs one call to each.
        StatService.onEvent(x.app(), eventId, value);
    }

}
