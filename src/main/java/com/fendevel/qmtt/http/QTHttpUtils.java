/*
 * Wraps the app's REST backend as static one-call methods. Each public method packs its arguments
 * into a string map, picks an endpoint path under BASE_URL, and hands off to a private helper: the
 * filtering get, post or getAuthour, or the bare get for ids carried in the path. The helpers drop
 * empty keys and values and run the request on the OkHttpUtils client that the static block sets
 * up when the class first loads. get and post also add the os and v fields. Nothing is returned to
 * the caller; replies reach it only through the StringCallback passed in, and a few methods pass
 * null there.
 */
package com.fendevel.qmtt.http;

import android.text.TextUtils;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class QTHttpUtils {

    /**
     * Read by both getRadios, which writes it into the URL string, and getRadioById, which sends
     * it as a parameter. Changing this one value moves both calls together.
     */
    private static String RADIO_VERSION = "v2";
    /**
     * Read only by getUGCPlayList, which sends it as the version parameter of the playlist
     * listing.
     */
    private static String PLAYLIST_VERSION = "v3";

    /**
     * Root of every endpoint, read once at class load from the qmtt.server system property and
     * otherwise taken from the built-in fallback. Every path appended below starts with a slash,
     * as does the caller-supplied address in getUGCPlayListDetail, so this value must not end with
     * one or URLs get a double slash.
     */
    private static String BASE_URL = System.getProperty("qmtt.server", "https://api.storyapp.example");

    static {

        // Both limits are 20000 ms, that is 20 seconds, for opening the connection and for waiting
        // on response data.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        // Because this sits in the static initializer, the first use of any method here installs
        // the client before that method builds its request.
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Builds a GET whose query holds the caller's pairs plus os and v. paramMap must not be null,
     * because its keySet is read directly. HashMap iteration order is unspecified, so the order of
     * query pairs is not fixed, and nothing here may depend on it.
     */
    private static void get(String url, HashMap<String, String> paramMap, StringCallback callback) {
        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        for (String key : paramMap.keySet()) {
            // Null or empty keys are skipped instead of failing the request.
            if (!TextUtils.isEmpty(key)) {
                String value = paramMap.get(key);
                // A null or empty value removes its pair entirely rather than sending the text
                // null. For example, getBanners(1, null, cb) sends only location=1 plus os and v.
                if (!TextUtils.isEmpty(value)) {
                    getBuilder.addParams(key, value);
                }
            }
        }

        // Added after the caller's pairs, so every request through this helper names the platform
        // and the app version from QTApplication.VERSION_NAME.
        getBuilder.addParams("os", "android");
        getBuilder.addParams("v", QTApplication.VERSION_NAME);
        // The reply is handed to callback; this method returns before it arrives.
        getBuilder.build().execute(callback);
    }

    /**
     * Same filtering loop as the main get, but it adds no os or v pair, so the request carries
     * only what the caller put in the map.
     */
    private static void getAuthour(String url, HashMap<String, String> paramMap, StringCallback callback) {
        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        for (String key : paramMap.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                String value = paramMap.get(key);
                if (!TextUtils.isEmpty(value)) {
                    getBuilder.addParams(key, value);
                }
            }
        }
        getBuilder.build().execute(callback);
    }

    /**
     * POST counterpart of the main get. Pairs go into a form body with the same skipping of null
     * or empty keys and values, and os and v are appended last.
     */
    private static void post(String url, HashMap<String, String> paramMap, StringCallback callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        for (String key : paramMap.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                String value = paramMap.get(key);
                if (!TextUtils.isEmpty(value)) {
                    postFormBuilder.addParams(key, value);
                }
            }
        }
        postFormBuilder.addParams("os", "android");
        postFormBuilder.addParams("v", QTApplication.VERSION_NAME);
        postFormBuilder.build().execute(callback);
    }

    /**
     * Used for endpoints whose ids live in the path, so only os and v are added. Callers needing
     * one more query value, such as likeSong and getRadios, write it into the url string
     * themselves.
     */
    private static void get(String url, StringCallback stringCallback) {
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("os", "android");
        getBuilder.addParams("v", QTApplication.VERSION_NAME);
        getBuilder.url(url)
                .build()
                .execute(stringCallback);
    }


    /**
     * The password is MD5-hashed here before it goes into the form, while phone and mac are sent
     * as given. A null mac is dropped by post rather than sent.
     */
    public static void login(String phone, String password, String mac, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("password", MD5.md5(password));
        paramMap.put("mac", mac);
        post(BASE_URL + "/user/login", paramMap, stringCallback);

    }


    /**
     * The user id sits in the path, so only os and v travel as query values.
     */
    public static void getUserMsgCount(long userId, StringCallback stringCallback) {
        get(BASE_URL + "/user/" + userId + "/counts", stringCallback);
    }


    /**
     * The int fields always go out, because String.valueOf of an int is never empty. Each text
     * field, such as nickName or qtKey, is left out of the form when null or empty. The qtKey
     * argument is sent under the songImgKey name.
     */
    public static void updateUserInfo(long userID, String nickName, int identity, String babyName, String babyBirthDay, int gender, String introduce, String qtKey, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userID));
        paramMap.put("nickname", nickName);
        paramMap.put("identity", String.valueOf(identity));
        paramMap.put("babyName", babyName);
        paramMap.put("babyBirthday", babyBirthDay);
        paramMap.put("babyGender", String.valueOf(gender));
        paramMap.put("intro", introduce);
        paramMap.put("songImgKey", qtKey);
        post(BASE_URL + "/user/update", paramMap, stringCallback);
    }


    /**
     * Shares the /sendCode endpoint with getUserCodeByVoice; only the absence of voiceFlag tells
     * the two apart.
     */
    public static void getUserCode(String phoneNumber, int verifyType, StringCallback stringCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("verifyType", String.valueOf(verifyType));
        get(BASE_URL + "/sendCode", params, stringCallback);
    }

    /**
     * Identical to getUserCode except for the fixed voiceFlag=1 pair.
     */
    public static void getUserCodeByVoice(String phoneNumber, int verifyType, StringCallback stringCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("verifyType", String.valueOf(verifyType));
        params.put("voiceFlag", "1");
        get(BASE_URL + "/sendCode", params, stringCallback);
    }


    /**
     * The path is chosen by type. A value equal to QTConstant.USERCODE_TYPE_REGISTER goes to
     * /user/register, and any other value goes to /user/updatePassword. The password is sent
     * exactly as passed; no hashing happens in this method.
     */
    public static void registerOrFindPassword(String phone, String password, int type, String verifyCode, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("password", password);
        paramMap.put("verifyType", String.valueOf(type));
        paramMap.put("verifyCode", verifyCode);
        // Example: with type equal to the register constant the request goes to BASE_URL plus
        // /user/register; with any other type, such as a recovery code, it goes to
        // /user/updatePassword.
        String url = (type == QTConstant.USERCODE_TYPE_REGISTER ? "/user/register" : "/user/updatePassword");
        post(BASE_URL + url, paramMap, stringCallback);
    }

    /**
     * Posts to the same /user/register path as registerOrFindPassword but with third-party account
     * fields; the uId argument travels as unionId. Null ones among openId, uId, avatar and the
     * rest are dropped by post.
     */
    public static void bindingPassword(String phone, String password, String openId, String uId, String website, String nickName, String avatar, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("password", password);
        paramMap.put("openId", openId);
        paramMap.put("unionId", uId);
        paramMap.put("website", website);
        paramMap.put("nickname", nickName);
        paramMap.put("avatar", avatar);
        post(BASE_URL + "/user/register", paramMap, stringCallback);
    }

    /**
     * verifyType is fixed at "3" here instead of coming from the caller; uId again goes out as
     * unionId.
     */
    public static void checkBinding(String phone, String openId, String uId, String website, String verifyCode, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("openId", openId);
        paramMap.put("unionId", uId);
        paramMap.put("website", website);
        paramMap.put("verifyType", "3");
        paramMap.put("verifyCode", verifyCode);
        post(BASE_URL + "/user/check", paramMap, stringCallback);
    }

    /**
     * Same /user/login path as login, but the form carries only openId and unionId, with no phone,
     * password or mac.
     */
    public static void loginByAuthor(String openId, String uId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("openId", openId);
        paramMap.put("unionId", uId);
        post(BASE_URL + "/user/login", paramMap, stringCallback);
    }


    /**
     * No query values beyond os and v.
     */
    public static void getLevels(StringCallback stringCallback) {
        get(BASE_URL + "/levels", stringCallback);
    }


    /**
     * The banner id is part of the path.
     */
    public static void updateBannerViewCount(int bannerId, StringCallback stringCallback) {
        get(BASE_URL + "/banner/" + bannerId + "/updateViewCount", stringCallback);
    }


    /**
     * GET with the id in the path. The overload taking a flag instead posts to /task/getTaskList.
     */
    public static void getUserTasks(long userId, StringCallback stringCallback) {
        get(BASE_URL + "/user/" + userId + "/getTask", stringCallback);
    }


    /**
     * The taskId argument is sent under the integralTypeId name.
     */
    public static void doUserTask(long userId, int taskId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("integralTypeId", String.valueOf(taskId));
        get(BASE_URL + "/user/" + userId + "/insertIntegral", paramMap, stringCallback);
    }


    /**
     * There is no callback parameter. It passes null to get, so no code here receives the reply.
     */
    public static void postUserSongAction(long userId, long songId, String type) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("songId", String.valueOf(songId));
        paramMap.put("action", type);
        get(BASE_URL + "/user/" + userId + "/insertUserAction", paramMap, null);
    }


    /**
     * categoryId goes out as a query value, the user id in the path.
     */
    public static void deleteFolder(long userId, long categoryId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("categoryId", String.valueOf(categoryId));
        get(BASE_URL + "/user/" + userId + "/deleteSongCategory", paramMap, stringCallback);
    }


    /**
     * Both categoryId and songId are required query values; as ints and longs they are never
     * dropped.
     */
    public static void deleteFolderSong(long userId, int categoryId, long songId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("categoryId", String.valueOf(categoryId));
        paramMap.put("songId", String.valueOf(songId));
        get(BASE_URL + "/user/" + userId + "/deleteSongCategorySongRel", paramMap, stringCallback);
    }


    /**
     * maxId is sent as maxFavoriteId, a cursor rather than a page number. The overload without
     * source sends the same endpoint without that pair.
     */
    public static void getFavoriteSong(long userId, int source, int maxId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("source", String.valueOf(source));
        paramMap.put("maxFavoriteId", String.valueOf(maxId));
        get(BASE_URL + "/user/" + userId + "/getFavoriteSongs", paramMap, stringCallback);
    }


    /**
     * Despite its name, startPosition is sent as maxSongCategorySongRelId, so callers pass the
     * last seen relation id, not an index.
     */
    public static void getFolderSongs(long userId, int categoryId, int startPosition, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("categoryId", String.valueOf(categoryId));
        paramMap.put("maxSongCategorySongRelId", String.valueOf(startPosition));
        get(BASE_URL + "/user/" + userId + "/getSongCategorySongs", paramMap, stringCallback);
    }


    /**
     * startPosition is sent as maxCategoryId, the same cursor scheme as getFolderSongs.
     */
    public static void getFolders(long userId, int startPosition, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("maxCategoryId", String.valueOf(startPosition));
        get(BASE_URL + "/user/" + userId + "/getSongCategories", paramMap, stringCallback);
    }


    /**
     * startPosition is sent as maxFavoriteId.
     */
    public static void getFavoriteAlbum(long userId, int startPosition, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("maxFavoriteId", String.valueOf(startPosition));
        get(BASE_URL + "/user/" + userId + "/getFavoriteAlbums", paramMap, stringCallback);
    }


    /**
     * The song id is part of the path.
     */
    public static void shareSong(long songId, StringCallback stringCallback) {
        get(BASE_URL + "/song/" + songId + "/share", stringCallback);
    }


    /**
     * fansId is sent as fuserId. Both ids go in the query here, not in the path.
     */
    public static void deleteFans(long userId, long fansId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("fuserId", String.valueOf(fansId));
        get(BASE_URL + "/friendships/deleteFollower", paramMap, stringCallback);
    }


    /**
     * The item id is part of the path.
     */
    public static void updateViewCount(int itemId, StringCallback stringCallback) {
        get(BASE_URL + "/moduleItem/" + itemId + "/updateViewCount", stringCallback);
    }


    /**
     * ids passes through String.valueOf, so a null ids becomes the four-letter text null and is
     * posted. Other null strings in this class are dropped instead.
     */
    public static void addAttentionUsers(long userId, String ids, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("fuserIds", String.valueOf(ids));
        post(BASE_URL + "/friendships/create_batch", paramMap, stringCallback);
    }


    public static void getQiNiuToken(StringCallback stringCallback) {
        get(BASE_URL + "/qiniu/token", stringCallback);
    }

    /*获取故事接口*/

    /**
     * @param likeUserId 推荐人id
     * @param pageNo     页码
     * @param categoryId 分类id
     */
    public static void getCategoryBooks(long likeUserId, int pageNo, String categoryId, StringCallback stringCallback) {
        // categoryId is passed through unchanged as catIds, so a null or empty one is left out;
        // likeUserId and pageNo always go out.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("likeUserId", String.valueOf(likeUserId));
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("catIds", categoryId);
        get(BASE_URL + "/books", paramMap, stringCallback);
    }


    /**
     * The user id is part of the path.
     */
    public static void getUserFavourite(long userId, StringCallback stringCallback) {
        get(BASE_URL + "/user/" + userId + "/getFavorites", stringCallback);
    }


    /**
     * The id arrives as a String and is concatenated straight into the path.
     */
    public static void getUserInfo(String userId, StringCallback stringCallback) {
        get(BASE_URL + "/user/" + userId, stringCallback);
    }


    /**
     * Same userId and fuserId pair as addAttention and deleteAttention; only the path differs.
     */
    public static void showRelationship(long userId, long fansId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("fuserId", String.valueOf(fansId));
        get(BASE_URL + "/friendships/show", paramMap, stringCallback);
    }


    /**
     * Sends the same pair as deleteAttention; only create versus delete in the path differs.
     */
    public static void addAttention(long userId, long fansId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("fuserId", String.valueOf(fansId));
        get(BASE_URL + "/friendships/create", paramMap, stringCallback);
    }


    /**
     * Mirror of addAttention on the delete path.
     */
    public static void deleteAttention(long userId, long fansId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("fuserId", String.valueOf(fansId));
        get(BASE_URL + "/friendships/delete", paramMap, stringCallback);
    }


    /**
     * Here the user id travels as a query value rather than in the path.
     */
    public static void getUgcSuggestSong(long userId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        get(BASE_URL + "/user/hot-songs", paramMap, stringCallback);
    }


    /**
     * latLonStr is optional in effect: a null or empty value leaves latLng out, while location
     * always goes out.
     */
    public static void getBanners(int location, String latLonStr, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("location", String.valueOf(location));
        paramMap.put("latLng", latLonStr);
        get(BASE_URL + "/banners", paramMap, stringCallback);
    }


    /**
     * The playlist id is part of the path.
     */
    public static void getMusicRankById(int id, StringCallback stringCallback) {
        get(BASE_URL + "/playlist/" + id, stringCallback);
    }


    /**
     * Example: userId 0 or negative leaves the map empty, so the request carries only os and v;
     * userId 42 adds userId=42.
     */
    public static void getQMTTModules(long userId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        if (userId > 0)
            paramMap.put("userId", String.valueOf(userId));
        get(BASE_URL + "/modules", paramMap, stringCallback);
    }


    /**
     * The module id is in the path and pageNo is the query value.
     */
    public static void getStoryItems(int moduleId, int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/module/" + moduleId + "/items", paramMap, stringCallback);
    }


    /**
     * No query values beyond os and v.
     */
    public static void getStoryColumn(StringCallback stringCallback) {
        get(BASE_URL + "/icons", stringCallback);
    }


    /**
     * -1 marks either argument as absent. For example, pageNo -1 with commentId 5 sends only
     * commentId=5; pageNo 2 with commentId -1 sends only pageNo=2; both -1 leaves just os and v.
     */
    public static void getComments(long songId, int pageNo, int commentId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        if (pageNo != -1)
            paramMap.put("pageNo", String.valueOf(pageNo));
        if (commentId != -1)
            paramMap.put("commentId", String.valueOf(commentId));
        get(BASE_URL + "/song/" + songId + "/comment-list", paramMap, stringCallback);
    }


    public static void getEvents(long userId, int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/activities", paramMap, stringCallback);
    }


    /**
     * The song id is part of the path.
     */
    public static void getSongById(long songId, StringCallback stringCallback) {
        get(BASE_URL + "/song/" + songId, stringCallback);
    }

    /**
     * userId is a query value and songId is in the path.
     */
    public static void getSongPraiseById(long songId, long userId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        get(BASE_URL + "/song/" + songId + "/checkIfLike", paramMap, stringCallback);
    }


    /**
     * Two-id-free overload sharing a name with the four-argument getSimilarSongs; they hit
     * different endpoints.
     */
    public static void getSimilarSongs(long songId, int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/song/" + songId + "/similaritySongs", paramMap, stringCallback);
    }


    /**
     * The comment id is in the path and the user id a query value.
     */
    public static void deleteSongComment(int commentId, long userId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        get(BASE_URL + "/comment/" + commentId + "/delete", paramMap, stringCallback);
    }


    /**
     * The ids are turned into text by concatenation, so cId is always sent, even when 0, as
     * pcommentId. content is dropped when null or empty.
     */
    public static void addSongComment(long songId, long userId, int cId, String content, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userId + "");
        paramMap.put("songId", songId + "");
        paramMap.put("content", content);
        paramMap.put("pcommentId", cId + "");
        post(BASE_URL + "/comment/insert", paramMap, stringCallback);
    }


    /**
     * Despite sharing the name with the three-argument overload, this one calls
     * /other_anchor/songs and sends userId, bookId and pageNo.
     */
    public static void getSimilarSongs(long userId, int bookId, int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("bookId", String.valueOf(bookId));
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/other_anchor/songs", paramMap, stringCallback);
    }


    /**
     * location is fixed at 3, and the version comes from PLAYLIST_VERSION.
     */
    public static void getUGCPlayList(StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("location", String.valueOf(3));
        paramMap.put("version", String.valueOf(PLAYLIST_VERSION));
        get(BASE_URL + "/playlists", paramMap, stringCallback);
    }


    /**
     * address is a path appended directly to BASE_URL, so the caller supplies its leading slash. A
     * showType of 0 leaves the showType pair out; any other value is sent.
     */
    public static void getUGCPlayListDetail(int id, String address, int showType, int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("playlistId", String.valueOf(id));
        paramMap.put("pageNo", String.valueOf(pageNo));
        if (showType != 0) {
            paramMap.put("showType", String.valueOf(showType));
        }
        get(BASE_URL + address, paramMap, stringCallback);
    }


    /**
     * userId and pageNo both go out as query values.
     */
    public static void getHomeRecommendSong(long userId, int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/home_recommendSong", paramMap, stringCallback);
    }


    /**
     * Unlike its home_recommendSong neighbour, this goes as a POST form.
     */
    public static void getSuggestUsers(long userId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        post(BASE_URL + "/user/home_recommendUser", paramMap, stringCallback);
    }


    /**
     * maxSongId acts as a cursor for the timeline.
     */
    public static void getHomeTimelineV2(long userId, long maxSongId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("maxSongId", String.valueOf(maxSongId));
        get(BASE_URL + "/user/home_timeline_v2", paramMap, stringCallback);
    }


    /**
     * The book id is part of the path.
     */
    public static void getBookById(long bookId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("bookId", String.valueOf(0));
        get(BASE_URL + "/book/" + bookId, paramMap, stringCallback);
    }

    /**
     * No callback is given, so null reaches the bare get and no code here reads the reply.
     */
    public static void updateBookBuyCount(int bookId) {
        get(BASE_URL + "/book/" + bookId + "/updateBookBuyCount", null);
    }


    /**
     * The userId query pair is written into the URL by hand; the bare get then adds os and v as
     * well. Example: songId 42 and userId 7 give /song/42/insertLike?userId=7. No callback is
     * given.
     */
    public static void likeSong(long userId, long songId) {
        get(BASE_URL + "/song/" + songId + "/insertLike?userId=" + userId, null);
    }


    /**
     * Same URL shape as likeSong, with deleteLike in the path.
     */
    public static void unlikeSong(long userId, long songId) {
        get(BASE_URL + "/song/" + songId + "/deleteLike?userId=" + userId, null);
    }


    /**
     * No query values beyond os and v.
     */
    public static void getHotWords(StringCallback stringCallback) {
        get(BASE_URL + "/hotKeywords", stringCallback);
    }


    /**
     * The radio id is part of the path.
     */
    public static void getSongsByRadioId(long radioId, StringCallback stringCallback) {
        get(BASE_URL + "/radio/" + radioId + "/songs", stringCallback);
    }


    /**
     * radioId and pageNo are query values and the user id is in the path.
     */
    public static void getSongsByFavRadio(long userId, long radioId, int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("radioId", String.valueOf(radioId));
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/" + userId + "/getGuessFavoriteSongs", paramMap, stringCallback);
    }


    /**
     * The version is baked into the URL string because the bare get takes no map.
     */
    public static void getRadios(StringCallback stringCallback) {
        get(BASE_URL + "/radios?version=" + RADIO_VERSION, stringCallback);
    }

    /**
     * Same RADIO_VERSION value as getRadios, but sent through the map.
     */
    public static void getRadioById(long radioId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("version", String.valueOf(RADIO_VERSION));
        get(BASE_URL + "/radio/" + radioId, paramMap, stringCallback);
    }


    /**
     * A null or empty keyWords leaves q out.
     */
    public static void searchAll(String keyWords, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("q", keyWords);
        get(BASE_URL + "/search/v2", paramMap, stringCallback);
    }


    /**
     * s is sent as given and is dropped when null or empty; the same scheme is used by the user,
     * album and book searches below.
     */
    public static void searchSong(String key, int pageNo, String s, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("q", key);
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("s", s);
        get(BASE_URL + "/search/v2/song", paramMap, stringCallback);
    }


    /**
     * Same query fields as searchSong, on the user path.
     */
    public static void searchUser(String key, int pageNo, String s, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("q", key);
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("s", s);
        get(BASE_URL + "/search/v2/user", paramMap, stringCallback);
    }


    /**
     * Same query fields as searchSong, on the album path.
     */
    public static void searchAlbum(String key, int pageNo, String s, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("q", key);
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("s", s);
        get(BASE_URL + "/search/v2/album", paramMap, stringCallback);
    }


    /**
     * Same query fields as searchSong; the two-argument searchBook instead sends key to
     * /book/search.
     */
    public static void searchBook(String key, int pageNo, String s, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("q", key);
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("s", s);
        get(BASE_URL + "/search/v2/book", paramMap, stringCallback);
    }


    /**
     * msgType is fixed at 1.
     */
    public static void getSystemMessages(long userId, int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("msgType", String.valueOf(1));
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/" + userId + "/messages", paramMap, stringCallback);
    }


    /**
     * Only pageNo is sent; the user id is in the path.
     */
    public static void getSendMessages(long userId, int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/" + userId + "/comments", paramMap, stringCallback);
    }


    /**
     * Same shape as getSendMessages, on the receive-comments path.
     */
    public static void getReceiveMessages(long userId, int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/" + userId + "/receive-comments", paramMap, stringCallback);
    }


    /**
     * Posted as a form, so a null or empty folderName leaves categoryName out.
     */
    public static void addFolder(long userId, String folderName, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("categoryName", folderName);
        post(BASE_URL + "/user/" + userId + "/insertSongCategory", paramMap, stringCallback);
    }


    /**
     * The album id is part of the path.
     */
    public static void getAlbumById(long albumId, StringCallback stringCallback) {
        get(BASE_URL + "/album/" + albumId, stringCallback);
    }


    /**
     * songId is sent as maxSongId, a cursor into the album's song list.
     */
    public static void getAlbumSongs(long albumId, long songId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("maxSongId", String.valueOf(songId));
        get(BASE_URL + "/album/" + albumId + "/songs", paramMap, stringCallback);
    }


    /**
     * albumId is a query value and the user id is in the path.
     */
    public static void addAlbum(long userId, long albumId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("albumId", String.valueOf(albumId));
        get(BASE_URL + "/user/" + userId + "/insertFavoriteAlbum", paramMap, stringCallback);
    }


    /**
     * Mirror of addAlbum on the delete path.
     */
    public static void deleteAlbum(long userId, long albumId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("albumId", String.valueOf(albumId));
        get(BASE_URL + "/user/" + userId + "/deleteFavoriteAlbum", paramMap, stringCallback);
    }


    /**
     * songId is a query value and the user id is in the path.
     */
    public static void addFavoriteSong(long userId, long songId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("songId", String.valueOf(songId));
        get(BASE_URL + "/user/" + userId + "/insertFavoriteSong", paramMap, stringCallback);
    }


    /**
     * Mirror of deleteFolderSong on the insert path.
     */
    public static void addFolderSong(long userId, int categoryId, long songId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("categoryId", String.valueOf(categoryId));
        paramMap.put("songId", String.valueOf(songId));
        get(BASE_URL + "/user/" + userId + "/insertSongCategorySongRel", paramMap, stringCallback);
    }


    /**
     * Mirror of addFavoriteSong on the delete path.
     */
    public static void deleteFavoriteSong(long userId, long songId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("songId", String.valueOf(songId));
        get(BASE_URL + "/user/" + userId + "/deleteFavoriteSong", paramMap, stringCallback);
    }


    /**
     * 获取系列下的专辑
     *
     * @param id      分类id
     * @param albumId 开始的专辑id
     */
    public static void getAlbums(int id, long albumId, StringCallback stringCallback) {
        // albumId is sent as maxAlbumId, a cursor, and the category id goes in the path.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("maxAlbumId", String.valueOf(albumId));
        get(BASE_URL + "/category/" + id + "/albums", paramMap, stringCallback);
    }


    /**
     * position is sent as pageNo, so callers pass a page number.
     */
    public static void getAttentionUser(long userId, int position, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("pageNo", String.valueOf(position));
        get(BASE_URL + "/friendships/followings", paramMap, stringCallback);
    }


    /**
     * Same fields as getAttentionUser, on the followers path.
     */
    public static void getFansUser(long userId, int position, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("pageNo", String.valueOf(position));
        get(BASE_URL + "/friendships/followers", paramMap, stringCallback);
    }


    /**
     * The song id is in the path and the user id a query value.
     */
    public static void deleteUserSong(long userId, long songId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        get(BASE_URL + "/song/" + songId + "/delete", paramMap, stringCallback);
    }


    /**
     * position is sent as pageNo.
     */
    public static void getUserSong(long userId, int position, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("pageNo", String.valueOf(position));
        get(BASE_URL + "/user/songs", paramMap, stringCallback);
    }


    /**
     * The song id is part of the path.
     */
    public static void getCorrelationSongs(long songId, StringCallback stringCallback) {
        get(BASE_URL + "/song/" + songId + "/correlation-recommend", stringCallback);
    }


    /**
     * maxId is sent as maxSongId.
     */
    public static void getMusicRankSongs(int listId, long maxId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("maxSongId", String.valueOf(maxId));
        get(BASE_URL + "/playlist/" + listId + "/songs", paramMap, stringCallback);
    }


    /**
     * Reports a play to one endpoint and picks its extra query value from the song's package. A
     * null qtSong sends nothing and never calls the callback.
     */
    public static void updateSongPlayCount(QTSong qtSong, QTUser user, StringCallback stringCallback) {
        if (qtSong != null) {
            HashMap<String, String> paramMap = new HashMap<>();
            // userId is only collected when a user is given. It is then sent only by the branches
            // that pass paramMap on.
            if (user != null)
                paramMap.put("userId", String.valueOf(user.getUserLongId()));
            String packageName = qtSong.getPackageName();
            long packageId = qtSong.getPackageId();
            long songId = qtSong.getSongId();
            // A packageId of -1 uses the bare get, as does a package name that matches none of the
            // four strings. In both cases the userId put into paramMap is not sent. Example:
            // packageId -1 with a logged-in user sends only os and v.
            if (packageId == -1) {
                get(BASE_URL + "/song/" + songId + "/updatePlayCount", stringCallback);
            } else if ("分类".equals(packageName)) {
                // For this package name the package id travels as albumId.
                paramMap.put("albumId", String.valueOf(packageId));
                get(BASE_URL + "/song/" + songId + "/updatePlayCount", paramMap, stringCallback);
            } else if ("每日精选".equals(packageName)) {
                // Here the package id is not sent; only the fixed dailySelection=1 marks the
                // source.
                paramMap.put("dailySelection", String.valueOf(1));
                get(BASE_URL + "/song/" + songId + "/updatePlayCount", paramMap, stringCallback);
            } else if ("榜单".equals(packageName)) {
                // For this package name the package id travels as playlistId.
                paramMap.put("playlistId", String.valueOf(packageId));
                get(BASE_URL + "/song/" + songId + "/updatePlayCount", paramMap, stringCallback);
            } else if ("电台".equals(packageName)) {
                // For this package name the package id travels as radioId.
                paramMap.put("radioId", String.valueOf(packageId));
                get(BASE_URL + "/song/" + songId + "/updatePlayCount", paramMap, stringCallback);
            } else {
                get(BASE_URL + "/song/" + songId + "/updatePlayCount", stringCallback);
            }
        }
    }


    /**
     * type is sent under the k name; String.valueOf turns a null type into the text null, which is
     * then sent.
     */
    public static void getCartoonBookPlaylist(String type, int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("k", String.valueOf(type));
        get(BASE_URL + "/booklist", paramMap, stringCallback);
    }


    /**
     * The user id is part of the path.
     */
    public static void getUserLevel(long userId, StringCallback stringCallback) {
        get(BASE_URL + "/user/" + userId + "/getLevel", stringCallback);
    }


    /**
     * Both the new name and the id go in a POST form; a null or empty name is dropped.
     */
    public static void updateFolder(long userId, String categoryName, int categoryId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("categoryName", categoryName);
        paramMap.put("categoryId", String.valueOf(categoryId));
        post(BASE_URL + "/user/" + userId + "/updateSongCategory", paramMap, stringCallback);
    }


    /**
     * Same endpoint as the four-argument getFavoriteSong but without the source pair.
     */
    public static void getFavoriteSong(long userId, int maxFavoriteId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("maxFavoriteId", String.valueOf(maxFavoriteId));
        get(BASE_URL + "/user/" + userId + "/getFavoriteSongs", paramMap, stringCallback);
    }


    /**
     * No query values beyond os and v.
     */
    public static void getSplashScreens(StringCallback stringCallback) {
        get(BASE_URL + "/splashScreens", stringCallback);
    }


    /**
     * No query values beyond os and v.
     */
    public static void getBookCategories(StringCallback stringCallback) {
        get(BASE_URL + "/book/categoryList", stringCallback);
    }


    /**
     * Unlike the paged searchBook, this sends key rather than q, to /book/search.
     */
    public static void searchBook(String key, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("key", key);
        get(BASE_URL + "/book/search", paramMap, stringCallback);
    }


    /**
     * Only pageNo is sent.
     */
    public static void getRecordBgms(int pageNo, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/record_recommendSong", paramMap, stringCallback);
    }

    /*以下是做任务接口*/


    public static void getTaskStatus(long userId, int taskId, StringCallback stringCallback) {
        // From here on, task calls are POST forms that carry userId as a field rather than in the
        // path.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("taskId", String.valueOf(taskId));
        post(BASE_URL + "/task/getTaskStatus", paramMap, stringCallback);
    }


    /**
     * Same userId and taskId form as getTaskStatus, on a different path.
     */
    public static void getTaskInfoByUser(long userId, int taskId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("taskId", String.valueOf(taskId));
        post(BASE_URL + "/task/getTaskInfoByUser", paramMap, stringCallback);
    }


    /**
     * Posts the user and the finished song id.
     */
    public static void taskListenComplete(long userId, long songId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("songId", String.valueOf(songId));
        post(BASE_URL + "/task/completeListen", paramMap, stringCallback);
    }


    /**
     * Only the user id is posted.
     */
    public static void taskShareComplete(long userId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        post(BASE_URL + "/task/completeShare", paramMap, stringCallback);
    }


    /**
     * Only the user id is posted.
     */
    public static void getTaskMedals(long userId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        post(BASE_URL + "/task/getMedal", paramMap, stringCallback);
    }


    /**
     * Shares its name with the GET getUserTasks but posts userId and flag to /task/getTaskList.
     */
    public static void getUserTasks(long userId, int flag, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("flag", String.valueOf(flag));
        post(BASE_URL + "/task/getTaskList", paramMap, stringCallback);
    }


    /**
     * Sends the same three fields as cancelTask; only the path differs.
     */
    public static void startTask(long userId, int taskId, int type, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("taskId", String.valueOf(taskId));
        paramMap.put("type", String.valueOf(type));
        post(BASE_URL + "/task/startTask", paramMap, stringCallback);
    }


    /**
     * Mirror of startTask on the cancel path.
     */
    public static void cancelTask(long userId, int taskId, int type, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("taskId", String.valueOf(taskId));
        paramMap.put("type", String.valueOf(type));
        post(BASE_URL + "/task/cancelTask", paramMap, stringCallback);
    }


    /**
     * All four ints always go out, since none can be empty.
     */
    public static void getTodayTaskStatus(long userId, int day, int taskId, int taskType, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("day", String.valueOf(day));
        paramMap.put("taskId", String.valueOf(taskId));
        paramMap.put("taskType", String.valueOf(taskType));
        post(BASE_URL + "/task/getTodayTaskStatus", paramMap, stringCallback);
    }


    /**
     * Only the task id is posted.
     */
    public static void getTaskDesc(int taskId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("taskId", String.valueOf(taskId));
        post(BASE_URL + "/task/getTaskDesc", paramMap, stringCallback);
    }


    /**
     * Only the user id is posted.
     */
    public static void getUserTaskStatus(long userId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        post(BASE_URL + "/task/getUserTaskStatus", paramMap, stringCallback);
    }


    /**
     * Same fields as getTodayTaskStatus without day.
     */
    public static void getTaskDayInfo(long userId, int taskId, int taskType, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("taskId", String.valueOf(taskId));
        paramMap.put("taskType", String.valueOf(taskType));
        post(BASE_URL + "/task/getTaskDayInfo", paramMap, stringCallback);
    }


    /**
     * The path is getTaskSumInfo, not a history path.
     */
    public static void getTaskHistory(long userId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        post(BASE_URL + "/task/getTaskSumInfo", paramMap, stringCallback);
    }


    /**
     * Posts to getCoinSumInfo with only the user id.
     */
    public static void getTaskCoins(long userId, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        post(BASE_URL + "/task/getCoinSumInfo", paramMap, stringCallback);
    }


    /**
     * osType carries Android with a capital A, in addition to the os=android field that post
     * appends. A null or empty token leaves deviceTokens out.
     */
    public static void pushBind(long userId, String jPushDeviceToken, StringCallback stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("deviceTokens", jPushDeviceToken);
        paramMap.put("osType", "Android");
        post(BASE_URL + "/push/pushBind", paramMap, stringCallback);
    }


    /**
     * No query values beyond os and v.
     */
    public static void getAppNewestVersion(StringCallback stringCallback) {
        get(BASE_URL + "/version/upgrade", stringCallback);
    }
}
