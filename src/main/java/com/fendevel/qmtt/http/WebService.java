/*
 * Wraps each backend call the app makes in a static method that packs its arguments into form
 * parameters or a JSON map and sends them asynchronously through OkGo, handing the response text
 * to the caller's StringCallback. A static initializer sets up the shared OkGo client once, with
 * 60-second timeouts, one retry, no caching and the common os and v parameters on every request.
 * Almost every call goes through the private post and get helpers. These attach the logged-in
 * user's token and id, the optional cancel tag, and a no-op callback when none is given. Search
 * calls take a separate JSON path, hosts come from a system property so all endpoints can be
 * redirected at once, and cancelTag lets a screen abort the requests it tagged.
 */
package com.fendevel.qmtt.http;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.x;

/**
 * 网络请求接口服务类
 */
public class WebService {

    /**
     * Version label that getRadios writes into its URL query and getRadioById sends as a form
     * parameter, so both radio calls ask for the same format. It is static but not final, and both
     * reads happen at call time, so a change made before a call is picked up by both.
     */
    private static String RADIO_VERSION = "v2";

    // qmtt.server points the app's own hosts at another server (the stand-in on this machine in tests)
    private static String BASE_URL = System.getProperty("qmtt.server", "https://api.storyapp.example");

    /**
     * Read once at class load from the same qmtt.server property as BASE_URL. When the property is
     * set, search calls and regular calls therefore hit one host. search() puts this value in
     * place of the default search host prefix.
     */
    private static String SEARCH_HOST = System.getProperty("qmtt.server", "https://search.storyapp.example");

    static {

        // OkGo needs the application context before any request is built. x.app() returns the one
        // registered with xUtils, so that library must be set up before WebService is first
        // touched, because this static block runs on the first use of the class.
        OkGo.getInstance().init(x.app());

        // The client built here replaces OkGo's default client in the chained init below. Its
        // timeouts therefore apply to every request sent through this class, downloads and uploads
        // included.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 60 * 1000 ms is 60 seconds, and the same limit is used for reading, writing and
        // connecting.
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("http");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        // Common parameters go onto every request OkGo sends after init. Each call therefore
        // carries os and v on top of the parameters its own method puts.
        HttpParams httpParams = new HttpParams();
        httpParams.put("os", "android");
        httpParams.put("v", "3.6.0");
        // Chained configuration: the custom client; no response cache, so every call goes to the
        // network; one retry on failure; and the common parameters.
        OkGo.getInstance().init(x.app())//必须调用初始化
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setRetryCount(1)
                .addCommonParams(httpParams);

    }

    /**
     * Builds an asynchronous form POST to url. Every public method that posts goes through here,
     * so the login header, the tag and the default callback are handled in one place.
     */
    private static void post(String url, HttpParams params, Object tag, StringCallback callback) {

        PostRequest<String> request = OkGo.post(url);
        // The login user is read when the request is built, not cached. A request made after
        // logout goes out without credentials, and one made right after login carries the new
        // token.
        final User user = UserViewModel.getLoginUser();
        // The header and loginUserId are added only when a user exists and the token is non-empty.
        // A null or empty token sends the request anonymously, with no loginUserId either.
        if (user != null && !TextUtils.isEmpty(user.getLoginToken())) {
            request.headers("loginToken", user.getLoginToken())
                    .params("loginUserId", user.getUserId());
        }

        if (params != null) {
            // Caller parameters are added after loginUserId. A method that also puts its own
            // userId therefore sends both keys, and the two can differ when querying another user.
            request.params(params);
        }

        if (tag != null) {
            // The tag is what cancelTag matches on. A null tag leaves the request without one, so
            // it can only finish or fail on its own.
            request.tag(tag);
        }

        if (callback == null) {
            // A no-op callback replaces null, so fire-and-forget callers such as
            // postUserSongAction, likeSong and updateBookBuyCount can pass null and the request is
            // still sent. Its outcome, success or failure, is discarded.
            callback = new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }
            };
        }

        // execute is asynchronous. The method returns before any response, and the result reaches
        // the callback later.
        request.execute(callback);

    }

    /**
     * Same steps as post but builds a GET, so parameters travel in the query string instead of a
     * form body. The two helpers must stay in step when changing how credentials, tags or default
     * callbacks are handled.
     */
    private static void get(String url, HttpParams params, Object tag, StringCallback callback) {

        GetRequest<String> request = OkGo.get(url);
        final User user = UserViewModel.getLoginUser();
        if (user != null && !TextUtils.isEmpty(user.getLoginToken())) {
            request.headers("loginToken", user.getLoginToken())
                    .params("loginUserId", user.getUserId());
        }

        if (params != null) {
            request.params(params);
        }

        if (tag != null) {
            request.tag(tag);
        }

        if (callback == null) {
            callback = new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }
            };
        }

        request.execute(callback);

    }

    /**
     * Cancels every pending or running request on the shared client that carries this tag. A null
     * tag is ignored rather than passed to OkGo. Requests started by uploadFile carry no tag and
     * cannot be cancelled here.
     */
    public static void cancelTag(Object tag) {
        if (tag != null) {
            OkGo.cancelTag(OkGo.getInstance().getOkHttpClient(), tag);
        }
    }

    /**
     * Sends the map as a JSON body instead of form fields, which keeps pageNo and type as JSON
     * numbers. Unlike post and get, it attaches no login header or loginUserId and substitutes no
     * empty callback, so every caller passes its own.
     */
    private static void search(String url, HashMap<String, Object> map, Object tag, StringCallback callback) {

        // Only the default search host prefix is swapped for SEARCH_HOST and the path after it is
        // kept, so searchSong still reaches /v1/qmtt/song on the configured server. A url that
        // does not start with that prefix is sent unchanged.
        PostRequest<String> request = OkGo.post(url.replace("https://search.storyapp.example", SEARCH_HOST));
        if (map != null) {
            // A null map sends the POST with no JSON set. An empty map, as searchHotWords passes,
            // becomes an empty JSON object.
            JSONObject jsonObject = new JSONObject(map);
            request.upJson(jsonObject);
        }

        if (tag != null) {
            request.tag(tag);
        }

        request.execute(callback);

    }

    /**
     * Phone-and-password login. The password passes through MD5.md5 first, so the server receives
     * the digest. registerOrFindPassword, bindingPassword and validPassword send the password text
     * they are given unchanged. The device mac is sent as well.
     */
    public static void login(String phone, String password, String mac, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("password", MD5.md5(password));
        params.put("mac", mac);
        post(BASE_URL + "/user/login", params, tag, callback);

    }

    /**
     * The user id is concatenated into the path, not sent as a parameter, so any long, including 0
     * or a negative value, becomes part of the URL as-is.
     */
    public static void getUserMsgCount(long userId, Object tag, StringCallback callback) {

        get(BASE_URL + "/user/" + userId + "/counts", null, tag, callback);

    }

    /**
     * userId is sent here as an explicit parameter. When someone is logged in, post also adds
     * loginUserId, so asking about a different user sends two different ids.
     */
    public static void getUserMallCount(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/user/getQmallSum", params, tag, callback);

    }


    public static void getUserIncome(long userId, Object tag, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/user/getVipShopInfo", params, tag, callback);
    }


    /**
     * Every profile field is sent on each call, so callers pass the current value of fields they
     * are not changing. identity and babyGender are turned into strings, and the info argument
     * goes out under the key intro.
     */
    public static void updateUserInfo(long userId, String nickName,
                                      int identity, String babyName,
                                      String babyBirthday, int babyGender,
                                      String info, String songImgKey,
                                      Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("nickname", nickName);
        params.put("identity", String.valueOf(identity));
        params.put("babyName", babyName);
        params.put("babyBirthday", babyBirthday);
        params.put("babyGender", String.valueOf(babyGender));
        params.put("intro", info);
        params.put("songImgKey", songImgKey);
        post(BASE_URL + "/user/update", params, tag, callback);

    }

    /**
     * Overload of the profile update that also sends province, city, county, weiXin and wxCode.
     * Both overloads post to the same endpoint, so the server can tell them apart only by which
     * keys are present.
     */
    public static void updateUserInfo(long userId, String nickName,
                                      int identity, String babyName,
                                      String babyBirthday, int babyGender,
                                      String info, String songImgKey,
                                      String province, String city, String county, String weiXin, String wxCode,
                                      Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("nickname", nickName);
        params.put("identity", String.valueOf(identity));
        params.put("babyName", babyName);
        params.put("babyBirthday", babyBirthday);
        params.put("babyGender", String.valueOf(babyGender));
        params.put("intro", info);
        params.put("songImgKey", songImgKey);
        params.put("province", province);
        params.put("city", city);
        params.put("county", county);
        params.put("weiXin", weiXin);
        params.put("wxCode", wxCode);
        post(BASE_URL + "/user/update", params, tag, callback);

    }

    /**
     * Asks for a verification code by GET with phone and verifyType. registerOrFindPassword later
     * submits the code together with a verifyType, where 1 selects registration.
     */
    public static void getUserCode(String phoneNumber,
                                   int verifyType,
                                   Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("phone", phoneNumber);
        params.put("verifyType", String.valueOf(verifyType));
        get(BASE_URL + "/sendCode", params, tag, callback);

    }


    /**
     * Identical to getUserCode except for voiceFlag set to 1. That flag is the only difference the
     * server sees between the two requests.
     */
    public static void getUserCodeByVoice(String phoneNumber,
                                          int verifyType,
                                          Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("phone", phoneNumber);
        params.put("verifyType", String.valueOf(verifyType));
        params.put("voiceFlag", "1");
        get(BASE_URL + "/sendCode", params, tag, callback);

    }


    public static void registerOrFindPassword(String phoneNumber, String password,
                                              int verifyType, String verifyCode, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("phone", phoneNumber);
        params.put("password", password);
        params.put("verifyType", String.valueOf(verifyType));
        params.put("verifyCode", verifyCode);
        // channel is read from GlobalVar.APP_CHANNEL_ID at call time and sent with both
        // registration and password updates.
        params.put("channel", GlobalVar.APP_CHANNEL_ID);
        // verifyType 1 routes to the register endpoint and every other value to updatePassword;
        // for example, 2 goes to updatePassword. The same parameters, verifyType included, are
        // sent either way.
        String url = (verifyType == 1) ? "/user/register" : "/user/updatePassword";
        post(BASE_URL + url, params, tag, callback);

    }


    /**
     * Registers through the same endpoint as registerOrFindPassword, but with third-party openId,
     * website, nickname and avatar instead of a verification code. The uId argument is sent under
     * the key unionId.
     */
    public static void bindingPassword(String phoneNumber, String password,
                                       String openId, String uId,
                                       String website, String nickName,
                                       String avatar, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("phone", phoneNumber);
        params.put("password", password);
        params.put("openId", openId);
        params.put("unionId", uId);
        params.put("website", website);
        params.put("nickname", nickName);
        params.put("avatar", avatar);
        params.put("channel", GlobalVar.APP_CHANNEL_ID);
        post(BASE_URL + "/user/register", params, tag, callback);
    }


    public static void checkBinding(String phoneNumber,
                                    String openId, String uId,
                                    String website, String verifyCode,
                                    Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("phone", phoneNumber);
        params.put("openId", openId);
        params.put("unionId", uId);
        params.put("website", website);
        // verifyType is always 3 here, whatever the caller used when requesting the code. The uId
        // argument again goes out as unionId.
        params.put("verifyType", "3");
        params.put("verifyCode", verifyCode);
        post(BASE_URL + "/user/check", params, tag, callback);

    }

    public static void feedback(long userId, int issueType, String content,
                                String phone, String imgNames, String phoneModel, Object tag, StringCallback callback) {

        // userId and issueType are turned into strings. imgNames, phone and phoneModel are passed
        // through as the caller built them, in one form POST.
        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("issueType", String.valueOf(issueType));
        params.put("content", content);
        params.put("phone", phone);
        params.put("imgNames", imgNames);
        params.put("phoneModel", phoneModel);
        post(BASE_URL + "/issue/app/advise", params, tag, callback);

    }

    /**
     * Third-party login posts to the same endpoint as login, but with openId and unionId instead
     * of phone and password. No mac and no password digest are sent.
     */
    public static void loginByAuthor(String openId, String uId,
                                     Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("openId", openId);
        params.put("unionId", uId);
        post(BASE_URL + "/user/login", params, tag, callback);

    }

    public static void getLevels(Object tag, StringCallback callback) {
        get(BASE_URL + "/levels", null, tag, callback);
    }

    /**
     * A counter update encoded entirely in the path. With no parameters of its own, only the
     * common parameters and any login credentials go along.
     */
    public static void updateBannerViewCount(int bannerId, Object tag, StringCallback callback) {

        get(BASE_URL + "/banner/" + bannerId + "/updateViewCount", null, tag, callback);

    }

    public static void getUserTasks(long userId, Object tag, StringCallback callback) {
        get(BASE_URL + "/user/" + userId + "/getTask", null, tag, callback);
    }

    /**
     * integralTypeId is an int sent as a query parameter, while the user id goes in the path.
     */
    public static void doUserTask(long userId, int integralTypeId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("integralTypeId", String.valueOf(integralTypeId));
        get(BASE_URL + "/user/" + userId + "/insertIntegral", params, tag, callback);

    }

    /**
     * Fire-and-forget: tag and callback are null. get supplies the no-op callback, the request
     * cannot be cancelled by tag, and failures are never reported to anyone.
     */
    public static void postUserSongAction(long userId, long songId, String action) {

        HttpParams params = new HttpParams();
        params.put("songId", String.valueOf(songId));
        params.put("action", action);
        get(BASE_URL + "/user/" + userId + "/insertUserAction", params, null, null);

    }

    /**
     * categoryId selects the folder to delete, and the owner is identified only by the path
     * segment.
     */
    public static void deleteFolder(long userId, long categoryId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("categoryId", String.valueOf(categoryId));
        get(BASE_URL + "/user/" + userId + "/deleteSongCategory", params, tag, callback);

    }

    /**
     * songIds is a caller-formatted string placed under the single key songId, so several ids
     * travel in one value. deleteFavoriteSong uses the same endpoint without categoryId.
     */
    public static void deleteFolderSong(long userId, long categoryId, String songIds, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("categoryId", String.valueOf(categoryId));
        params.put("songId", songIds);
        get(BASE_URL + "/user/" + userId + "/deleteSongCategorySongRel", params, tag, callback);

    }

    /**
     * Paging here uses maxSongCategorySongRelId, taken from maxId, instead of a pageNo. Both it
     * and categoryId go in the query while the user id is in the path.
     */
    public static void getFolderSongs(long userId, long categoryId, long maxId,
                                      Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("categoryId", String.valueOf(categoryId));
        params.put("maxSongCategorySongRelId", String.valueOf(maxId));
        get(BASE_URL + "/user/" + userId + "/getSongCategorySongs", params, tag, callback);

    }

    public static void getFolders(long userId, Object tag, StringCallback callback) {

        // The empty HttpParams adds nothing, so only loginUserId and the common parameters reach
        // the query string.
        HttpParams params = new HttpParams();
        get(BASE_URL + "/user/" + userId + "/getSongCategories", params, tag, callback);

    }

    public static void shareSong(long songId, Object tag, StringCallback callback) {

        get(BASE_URL + "/song/" + songId + "/share", null, tag, callback);

    }


    /**
     * Both ids are query parameters. The path names no user, unlike the folder calls above.
     */
    public static void deleteFans(long userId, long fuserId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("fuserId", String.valueOf(fuserId));
        get(BASE_URL + "/friendships/deleteFollower", params, tag, callback);

    }


    public static void updateViewCount(int itemId, Object tag, StringCallback callback) {
        get(BASE_URL + "/moduleItem/" + itemId + "/updateViewCount", null, tag, callback);
    }

    /**
     * Batch form of addAttention, sent as a POST. fuserIds is one caller-built string holding all
     * target ids.
     */
    public static void addAttentionUsers(long userId, String fuserIds, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        // fuserIds is already a String. String.valueOf turns a null argument into the text null
        // instead of leaving the key out.
        params.put("fuserIds", String.valueOf(fuserIds));
        post(BASE_URL + "/friendships/create_batch", params, tag, callback);

    }

    public static void getQiNiuToken(Object tag, StringCallback callback) {
        get(BASE_URL + "/qiniu/token", null, tag, callback);
    }

    /**
     * The caller's user id is sent under likeUserId, the same key getSongById uses, while paging
     * is by pageNo.
     */
    public static void getCategoryBooks(long userId, int pageNo, int catIds, Object tag, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("likeUserId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        // catIds 0 is sent as an empty string, so 5 sends 5 and 0 sends an empty value. The key is
        // always present.
        params.put("catIds", catIds == 0 ? "" : String.valueOf(catIds));
        get(BASE_URL + "/books", params, tag, callback);
    }

    /**
     * Paging only; no user or category is sent apart from the automatic loginUserId.
     */
    public static void getRankBooks(int pageNo, Object tag, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/getBookListByOrder", params, tag, callback);
    }

    public static void getRecordAlbum(long albumId, Object tag, StringCallback callback) {
        HttpParams params = new HttpParams();
        get(BASE_URL + "/albumBook/" + albumId, params, tag, callback);
    }

    /**
     * albumId is in the path and pageNo in the query, so each album pages independently.
     */
    public static void getAlbumRecordBooks(long albumId, int pageNo, Object tag, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/albumBook/" + albumId + "/pressBooks", params, tag, callback);
    }

    /**
     * The argument is concatenated into the path unchanged, so it may hold either a numeric id or
     * a phone number, as its name allows.
     */
    public static void getUserInfo(String userIdOrMobile, Object tag, StringCallback callback) {

        get(BASE_URL + "/user/" + userIdOrMobile, null, tag, callback);

    }

    /**
     * Takes the user id as a String and appends /city to the same user path that getUserInfo uses.
     */
    public static void getUserInfoFinish(String userId, Object tag, StringCallback callback) {

        get(BASE_URL + "/user/" + userId + "/city", null, tag, callback);

    }

    /**
     * Query form of the follow relation between userId and fuserId. addAttention and
     * deleteAttention send the same two keys to their own endpoints.
     */
    public static void showRelationship(long userId, long fuserId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("fuserId", String.valueOf(fuserId));
        get(BASE_URL + "/friendships/show", params, tag, callback);

    }


    /**
     * Following is a GET with both ids as query parameters. addAttentionUsers is the batch POST
     * form.
     */
    public static void addAttention(long userId, long fuserId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("fuserId", String.valueOf(fuserId));
        get(BASE_URL + "/friendships/create", params, tag, callback);

    }

    public static void deleteAttention(long userId, long fuserId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("fuserId", String.valueOf(fuserId));
        get(BASE_URL + "/friendships/delete", params, tag, callback);

    }

    /**
     * location is optional here, and userId is always sent.
     */
    public static void getUserHotSongs(long userId, int location, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        // location 0 means no filter, so the key is left out. Any other value, negatives included,
        // is sent.
        if (0 != location) {
            params.put("location", String.valueOf(location));
        }

        get(BASE_URL + "/user/hot-songs", params, tag, callback);

    }

    /**
     * location is always sent here, unlike getUserHotSongs and getUserAlbums. latLng is passed
     * through in whatever format the caller built.
     */
    public static void getBanners(int location, String latLng, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("location", String.valueOf(location));
        params.put("latLng", latLng);
        get(BASE_URL + "/banners", params, tag, callback);

    }

    /**
     * playListId is in the path, and the same id is used later by getMusicRankSongs to page that
     * list's songs.
     */
    public static void getMusicRankById(int playListId, Object tag, StringCallback callback) {

        get(BASE_URL + "/playlist/" + playListId, null, tag, callback);

    }

    /**
     * Anonymous callers pass a userId of 0 or below.
     */
    public static void getConfRcdModules(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        // A userId of 0 or below leaves the key out instead of sending it, so the request looks
        // like any other anonymous one.
        if (userId > 0) {
            params.put("userId", String.valueOf(userId));
        }
        get(BASE_URL + "/modules", params, tag, callback);

    }

    public static void getStoryColumn(Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        get(BASE_URL + "/icons", params, tag, callback);

    }

    /**
     * Same userId rule as getConfRcdModules: only a positive id is sent.
     */
    public static void getConfCategoryModules(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        if (userId > 0) {
            params.put("userId", String.valueOf(userId));
        }
        get(BASE_URL + "/modules/getModuleCategoryList", params, tag, callback);

    }

    /**
     * pageNo is a long here but is sent as its decimal text like every other page number.
     */
    public static void getStoryItems(int moduleId, long pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/module/" + moduleId + "/items", params, tag, callback);

    }

    /**
     * @param moduleId 模块id
     * @param pageNo   页码
     */
    public static void getConfColumnUser(int moduleId, int type, int pageNo, Object tag, StringCallback callback) {

        // type becomes the last path segment while pageNo stays a query parameter; for example,
        // moduleId 7 and type 2 give /module/7/2.
        HttpParams params = new HttpParams();
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/module/" + moduleId + "/" + type, params, tag, callback);

    }

    /**
     * -1 is the marker for leaving out either filter.
     */
    public static void getComments(long songId, int pageNo, int commentId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        // getComments(9, 1, -1, …) sends only pageNo=1, and getComments(9, -1, 42, …) sends only
        // commentId=42. Passing -1 for both sends neither key.
        if (pageNo != -1) {
            params.put("pageNo", String.valueOf(pageNo));
        }
        if (commentId != -1) {
            params.put("commentId", String.valueOf(commentId));
        }
        get(BASE_URL + "/song/" + songId + "/comment-list", params, tag, callback);

    }

    /**
     * userId and pageNo are both explicit query parameters; the path names no user.
     */
    public static void getEvents(long userId, long pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/activities", params, tag, callback);

    }


    /**
     * The song id is in the path, and the caller's userId goes out as likeUserId.
     */
    public static void getSongById(long userId, long songId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("likeUserId", String.valueOf(userId));
        get(BASE_URL + "/song/" + songId, params, tag, callback);

    }


    /**
     * bookId is an int and is sent together with the user and page in the query.
     */
    public static void getSimilarSongs(long userId, int bookId, int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("bookId", String.valueOf(bookId));
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/other_anchor/songs", params, tag, callback);

    }

    /**
     * The comment id is in the path, and the acting userId is sent as a query parameter.
     */
    public static void deleteSongComment(int commentId, long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        get(BASE_URL + "/comment/" + commentId + "/delete", params, tag, callback);

    }

    public static void addSongComment(long songId, long userId, int pcommentId, String content,
                                      Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        // Values are turned into strings by concatenating an empty string, which gives the same
        // text as String.valueOf. pcommentId is always sent, even when it is 0.
        params.put("userId", userId + "");
        params.put("songId", songId + "");
        params.put("content", content);
        params.put("pcommentId", pcommentId + "");
        post(BASE_URL + "/comment/insert", params, tag, callback);

    }

    /**
     * Page-number paging, unlike getHomeTimelineV2 which pages by song id.
     */
    public static void getHomeRecommendSong(long userId, int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/home_recommendSong", params, tag, callback);

    }

    /**
     * Posts only userId, but post still adds loginUserId when someone is logged in.
     */
    public static void getSuggestUsers(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/user/home_recommendUser", params, tag, callback);

    }

    /**
     * Paging is by the maxSongId cursor instead of pageNo.
     */
    public static void getHomeTimelineV2(long userId, long maxSongId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("maxSongId", String.valueOf(maxSongId));
        get(BASE_URL + "/user/home_timeline_v2", params, tag, callback);

    }


    public static void getBookById(long bookId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("bookId", String.valueOf(0));
        get(BASE_URL + "/book/" + bookId, params, tag, callback);

    }

    /**
     * There is no callback parameter. get fills in the no-op callback, so the caller never learns
     * the outcome, though the tag still allows cancellation.
     */
    public static void updateBookBuyCount(int bookId, Object tag) {

        get(BASE_URL + "/book/" + bookId + "/updateBookBuyCount", null, tag, null);

    }

    /**
     * userId is written into the URL's query string by hand instead of through HttpParams. The
     * callback is always the no-op one supplied by get.
     */
    public static void likeSong(long userId, long songId, Object tag) {

        get(BASE_URL + "/song/" + songId + "/insertLike?userId=" + userId, null, tag, null);

    }

    /**
     * Mirror of likeSong that uses the deleteLike path, with the same hand-written userId query.
     */
    public static void unlikeSong(long userId, long songId, Object tag) {

        get(BASE_URL + "/song/" + songId + "/deleteLike?userId=" + userId, null, tag, null);

    }

    public static void getSongsByRadioId(long radioId, Object tag, StringCallback callback) {

        get(BASE_URL + "/radio/" + radioId + "/songs", null, tag, callback);

    }

    /**
     * The user id is in the path, and radioId and pageNo are query parameters.
     */
    public static void getSongsByFavRadio(long userId, long radioId, int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("radioId", String.valueOf(radioId));
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/" + userId + "/getGuessFavoriteSongs", params, tag, callback);

    }

    /**
     * The version goes straight into the URL string, whereas getRadioById sends it through
     * HttpParams. Both read RADIO_VERSION at call time.
     */
    public static void getRadios(Object tag, StringCallback callback) {

        get(BASE_URL + "/radios?version=" + RADIO_VERSION, null, tag, callback);

    }

    public static void getRadioById(long radioId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        // String.valueOf on a String returns the same text; only a null field would become the
        // text null.
        params.put("version", String.valueOf(RADIO_VERSION));
        get(BASE_URL + "/radio/" + radioId, params, tag, callback);

    }

    /**
     * Only queryText goes into the JSON map. The category searches below add pageNo and type as
     * well.
     */
    public static void searchAll(String keyWords, Object tag, StringCallback callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("queryText", keyWords);
        search("https://search.storyapp.example/v1/qmtt", params, tag, callback);

    }

    /**
     * pageNo and type are boxed Integers in the map, so JSONObject writes them as numbers: pageNo
     * 2 is sent as 2, not as the string "2".
     */
    public static void searchSong(String keyWords, int pageNo, int type, Object tag, StringCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("queryText", keyWords);
        params.put("pageNo", pageNo);
        params.put("type", type);
        search("https://search.storyapp.example/v1/qmtt/song", params, tag, callback);
    }

    public static void searchUser(String keyWords, int pageNo, int type, Object tag, StringCallback callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("queryText", keyWords);
        params.put("pageNo", pageNo);
        params.put("type", type);
        search("https://search.storyapp.example/v1/qmtt/user", params, tag, callback);

    }

    public static void searchAlbum(String keyWords, int pageNo, int type, Object tag, StringCallback callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("queryText", keyWords);
        params.put("pageNo", pageNo);
        params.put("type", type);
        search("https://search.storyapp.example/v1/qmtt/album", params, tag, callback);

    }

    public static void searchGoods(String keyWords, int pageNo, int type, Object tag, StringCallback callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("queryText", keyWords);
        params.put("pageNo", pageNo);
        params.put("type", type);
        search("https://search.storyapp.example/v1/qmtt/goods", params, tag, callback);

    }

    /**
     * Passes an empty map, so the body is an empty JSON object rather than missing.
     */
    public static void searchHotWords(Object tag, StringCallback callback) {

        HashMap<String, Object> params = new HashMap<>();
        search("https://search.storyapp.example/v1/qmtt/hotkeyword", params, tag, callback);

    }

    public static void getSystemMessages(long userId, int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        // msgType is always 1 here. getSendMessages and getReceiveMessages pick their list by path
        // instead of by a type value.
        params.put("msgType", String.valueOf(1));
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/" + userId + "/messages", params, tag, callback);

    }

    public static void getSendMessages(long userId, int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/" + userId + "/comments", params, tag, callback);

    }

    public static void getReceiveMessages(long userId, int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/" + userId + "/receive-comments", params, tag, callback);

    }

    /**
     * imgKey goes out as categoryImg and categoryName as given, posted under the user path.
     */
    public static void addFolder(long userId, String categoryName, String imgKey,
                                 Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("categoryName", categoryName);
        params.put("categoryImg", imgKey);
        post(BASE_URL + "/user/" + userId + "/insertSongCategory", params, tag, callback);

    }

    /**
     * folderId is sent under the key categoryId.
     */
    public static void getFolder(long userId, long folderId,
                                 Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("categoryId", String.valueOf(folderId));
        get(BASE_URL + "/user/" + userId + "/getSongCategoriesInfo", params, tag, callback);

    }

    /**
     * userId is sent as a query parameter while the album id is in the path.
     */
    public static void getAlbumById(long userId, long albumId,
                                    Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        get(BASE_URL + "/album/" + albumId, params, tag, callback);

    }

    /**
     * Cursor paging by maxSongId, the same key getMusicRankSongs and getHomeTimelineV2 use.
     */
    public static void getAlbumSongs(long albumId, long maxSongId,
                                     Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("maxSongId", String.valueOf(maxSongId));
        get(BASE_URL + "/album/" + albumId + "/songs", params, tag, callback);

    }

    /**
     * Uses the endpoint of addFolderSong without categoryId and with a single song id. Leaving out
     * categoryId is the only thing that separates the two requests.
     */
    public static void addFavoriteSong(long userId, long songId,
                                       Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("songId", String.valueOf(songId));
        get(BASE_URL + "/user/" + userId + "/insertSongCategorySongRel", params, tag, callback);

    }

    /**
     * songIds is one caller-formatted string sent under the key songId, so several songs can be
     * added in one call.
     */
    public static void addFolderSong(long userId, long categoryId, String songIds,
                                     Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("categoryId", String.valueOf(categoryId));
        params.put("songId", songIds);
        get(BASE_URL + "/user/" + userId + "/insertSongCategorySongRel", params, tag, callback);

    }

    /**
     * Same endpoint as deleteFolderSong, but with no categoryId and one song id.
     */
    public static void deleteFavoriteSong(long userId, long songId,
                                          Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("songId", String.valueOf(songId));
        get(BASE_URL + "/user/" + userId + "/deleteSongCategorySongRel", params, tag, callback);

    }

    /**
     * id is the category path segment and maxAlbumId the paging cursor.
     */
    public static void getAlbums(int id, long maxAlbumId,
                                 Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("maxAlbumId", String.valueOf(maxAlbumId));
        get(BASE_URL + "/category/" + id + "/albums", params, tag, callback);

    }


    /**
     * Posts pageNo alone, so the list is the same for every user apart from the automatic
     * loginUserId.
     */
    public static void getRecordAlbums(int pageNo,
                                       Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("pageNo", String.valueOf(pageNo));
        post(BASE_URL + "/getAlbumBookList", params, tag, callback);

    }

    /**
     * Shares its endpoint with getMainTabVipAlbums, which adds a loc value.
     */
    public static void getVipAlbums(long userId, int pageNo,
                                    Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        post(BASE_URL + "/getVipAlbumList", params, tag, callback);

    }

    /**
     * Followings and followers, in getFansUser, send the same keys to sibling endpoints.
     */
    public static void getAttentionUser(long userId, int pageNo,
                                        Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/friendships/followings", params, tag, callback);

    }

    public static void getFansUser(long userId, int pageNo,
                                   Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/friendships/followers", params, tag, callback);

    }

    /**
     * Deletion is a GET, with the song id in the path and the owner's userId as a parameter.
     */
    public static void deleteUserSong(long userId, long songId,
                                      Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        get(BASE_URL + "/song/" + songId + "/delete", params, tag, callback);

    }

    /**
     * userId and pageNo go in the query of a fixed path, unlike the path-based user calls above.
     */
    public static void getUserSong(long userId, long pageNo,
                                   Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/songs", params, tag, callback);

    }

    public static void getCorrelationSongs(long songId, Object tag, StringCallback callback) {

        get(BASE_URL + "/song/" + songId + "/correlation-recommend", null, tag, callback);

    }

    /**
     * startPosition is sent under the key maxSongId, so this list pages by the same cursor name as
     * getAlbumSongs.
     */
    public static void getMusicRankSongs(int storeId, long startPosition, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("maxSongId", String.valueOf(startPosition));
        get(BASE_URL + "/playlist/" + storeId + "/songs", params, tag, callback);

    }

    /**
     * Reports one play of a song and, when the song belongs to a group of a recognised type, adds
     * that group's id. For example, an album-type group with id 12 sends albumId=12 plus userId.
     */
    public static void updateSongPlayCount(Song song, User user, Object tag, StringCallback callback) {

        // A null song returns without any request.
        if (song != null) {
            HttpParams params = new HttpParams();
            // userId is stored in params, but params is only sent in the three branches that
            // recognise the group type. The other branches call get with null.
            if (user != null) {
                params.put("userId", String.valueOf(user.getUserId()));
            }
            long songId = song.getSongId();
            if (song.getSongGroup() == null) {
                get(WebService.BASE_URL + "/song/" + songId + "/updatePlayCount", null, tag, callback);
            } else {
                long packageId = song.getSongGroup().getGroupId();
                // A group id of 0 is treated the same as a missing group.
                if (packageId == 0) {
                    get(WebService.BASE_URL + "/song/" + songId + "/updatePlayCount", null, tag, callback);
                } else {
                    String packageName = song.getSongGroup().getGroupType();
                    // The group type is compared with equals called on the constant, so a null
                    // type falls through to the final branch without an exception. The three
                    // recognised labels map to albumId, playlistId and radioId.
                    if ("专辑".equals(packageName)) {
                        params.put("albumId", String.valueOf(packageId));
                        get(WebService.BASE_URL + "/song/" + songId + "/updatePlayCount", params, tag, callback);
                    } else if ("榜单".equals(packageName)) {
                        params.put("playlistId", String.valueOf(packageId));
                        get(WebService.BASE_URL + "/song/" + songId + "/updatePlayCount", params, tag, callback);
                    } else if ("电台".equals(packageName)) {
                        params.put("radioId", String.valueOf(packageId));
                        get(WebService.BASE_URL + "/song/" + songId + "/updatePlayCount", params, tag, callback);
                    } else {
                        get(WebService.BASE_URL + "/song/" + songId + "/updatePlayCount", null, tag, callback);
                    }
                }
            }
        }

    }

    /**
     * bookType is sent under the key k alongside pageNo.
     */
    public static void getCartoonBookPlaylist(String bookType, int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("k", String.valueOf(bookType));
        get(BASE_URL + "/booklist", params, tag, callback);

    }

    public static void getUserLevel(long userId, Object tag, StringCallback callback) {

        get(BASE_URL + "/user/" + userId + "/getLevel", null, tag, callback);

    }

    /**
     * Unlike addFolder, this also sends categoryId so the server knows which folder to rename or
     * re-image.
     */
    public static void updateFolder(long userId, String categoryName, long categoryId, String imgKey,
                                    Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("categoryName", categoryName);
        params.put("categoryId", String.valueOf(categoryId));
        params.put("categoryImg", imgKey);
        post(BASE_URL + "/user/" + userId + "/updateSongCategory", params, tag, callback);

    }

    public static void getSplashScreens(Object tag, StringCallback callback) {

        get(BASE_URL + "/splashScreens", null, tag, callback);

    }

    public static void getBookCategories(Object tag, StringCallback callback) {

        get(BASE_URL + "/book/categoryList", null, tag, callback);

    }

    /**
     * Page-number paging with no user parameter of its own.
     */
    public static void getRecordBgm(int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/record_recommendSong", params, tag, callback);

    }

    /**
     * Posts both ids, so the server can tie the completed listen to one song.
     */
    public static void taskListenComplete(long userId, long songId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("songId", String.valueOf(songId));
        post(BASE_URL + "/task/completeListen", params, tag, callback);

    }

    public static void taskShareComplete(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/task/completeShare", params, tag, callback);

    }

    public static void getTaskMedals(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/task/getMedal", params, tag, callback);

    }

    /**
     * Overload with flag that posts to the task service. getUserTasks(userId, tag, callback)
     * instead issues a GET under the user path, so the two overloads hit different endpoints.
     */
    public static void getUserTasks(long userId, int flag, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("flag", String.valueOf(flag));
        post(BASE_URL + "/task/getTaskList", params, tag, callback);

    }

    /**
     * taskId and type identify the task; cancelTask sends the same three fields.
     */
    public static void startTask(long userId, int taskId, int type, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("taskId", String.valueOf(taskId));
        params.put("type", String.valueOf(type));
        post(BASE_URL + "/task/startTask", params, tag, callback);

    }

    /**
     * Same fields as startTask sent to the cancel endpoint, so a caller can reuse the same values.
     */
    public static void cancelTask(long userId, int taskId, int type, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("taskId", String.valueOf(taskId));
        params.put("type", String.valueOf(type));
        post(BASE_URL + "/task/cancelTask", params, tag, callback);

    }


    /**
     * The key here is taskType, while startTask and cancelTask send the same kind of value under
     * type.
     */
    public static void getTodayTaskStatus(long userId, int day, int taskId,
                                          int taskType, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("day", String.valueOf(day));
        params.put("taskId", String.valueOf(taskId));
        params.put("taskType", String.valueOf(taskType));
        post(BASE_URL + "/task/getTodayTaskStatus", params, tag, callback);

    }

    /**
     * No user is sent explicitly; only loginUserId may go along.
     */
    public static void getTaskDesc(int taskId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("taskId", String.valueOf(taskId));
        post(BASE_URL + "/task/getTaskDesc", params, tag, callback);

    }

    public static void getUserTaskStatus(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/task/getUserTaskStatus", params, tag, callback);

    }

    /**
     * Same taskId and taskType keys as getTodayTaskStatus, without day.
     */
    public static void getTaskDayInfo(long userId, int taskId, int taskType,
                                      Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("taskId", String.valueOf(taskId));
        params.put("taskType", String.valueOf(taskType));

        post(BASE_URL + "/task/getTaskDayInfo", params, tag, callback);

    }

    public static void getTaskHistory(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/task/getTaskSumInfo", params, tag, callback);

    }

    public static void getTaskCoins(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/task/getCoinSumInfo", params, tag, callback);

    }

    /**
     * deviceToken is sent under the plural key deviceTokens with osType Android. pushUnBind sends
     * the same two keys without osType.
     */
    public static void pushBind(long userId, String deviceToken, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("deviceTokens", deviceToken);
        params.put("osType", "Android");

        post(BASE_URL + "/push/pushBind", params, tag, callback);

    }

    public static void pushUnBind(long userId, String deviceToken, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("deviceTokens", deviceToken);

        post(BASE_URL + "/push/pushUnBind", params, tag, callback);

    }

    /**
     * imgKey goes out as albumImg, and the owner is identified by userId.
     */
    public static void createUserAlbum(long userId, String albumName, String albumDesc,
                                       String imgKey, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("albumName", albumName);
        params.put("albumDesc", albumDesc);
        params.put("albumImg", imgKey);
        params.put("userId", String.valueOf(userId));

        post(BASE_URL + "/useralbum/addAlbum", params, tag, callback);

    }

    /**
     * Same fields as createUserAlbum, except that albumId replaces userId to select the album
     * being updated.
     */
    public static void updateUserAlbum(long albumId, String albumName, String albumDesc,
                                       String imgKey, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("albumName", albumName);
        params.put("albumDesc", albumDesc);
        params.put("albumImg", imgKey);
        params.put("albumId", String.valueOf(albumId));

        post(BASE_URL + "/useralbum/updateAlbum", params, tag, callback);

    }

    /**
     * Same optional-location rule as getUserHotSongs, but sent as a POST.
     */
    public static void getUserAlbums(long userId, int location, Object tag, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        // location 0 leaves the key out, and any other value is sent.
        if (0 != location) {
            params.put("location", String.valueOf(location));
        }

        post(BASE_URL + "/useralbum/getAlbum", params, tag, callback);
    }

    public static void getExclusiveAlbums(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/user/getUserBuyAlbumList", params, tag, callback);

    }

    public static void deleteUserAlbum(long albumId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("albumId", String.valueOf(albumId));
        post(BASE_URL + "/useralbum/delAlbum", params, tag, callback);

    }

    /**
     * Both albumId and pageNo are form fields, unlike the path-based album calls.
     */
    public static void getUserAlbumSongs(long albumId, int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("albumId", String.valueOf(albumId));
        params.put("pageNo", String.valueOf(pageNo));
        post(BASE_URL + "/useralbum/getAlbumSong", params, tag, callback);

    }

    public static void addSong2UserAlbum(long albumId, long songId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("songId", String.valueOf(songId));
        params.put("albumId", String.valueOf(albumId));
        post(BASE_URL + "/useralbum/addAlbumSong", params, tag, callback);

    }

    /**
     * songIds is one caller-built string under the key songId, mirroring addSong2UserAlbum's
     * single id.
     */
    public static void deleteSongFromUserAlbum(long albumId, String songIds, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("songId", songIds);
        params.put("albumId", String.valueOf(albumId));
        post(BASE_URL + "/useralbum/delAlbumSong", params, tag, callback);

    }

    public static void createEBook(long userId, String bookName, String babyName, String babyBirthday,
                                   int babyGender, String songIds, long albumId, String imgKey,
                                   Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("bookName", bookName);
        params.put("babyName", babyName);
        params.put("babyBirthday", babyBirthday);
        params.put("babyGender", String.valueOf(babyGender));
        // songId is left out when songIds is null or empty, as TextUtils.isEmpty checks both.
        if (!TextUtils.isEmpty(songIds)) {
            params.put("songId", songIds);
        }
        // An albumId of 0 means no album and leaves the key out, so the book can be built from
        // songs, an album or both.
        if (0 != albumId) {
            params.put("albumId", String.valueOf(albumId));
        }
        params.put("ebookImg", imgKey);

        post(BASE_URL + "/useralbum/genEbook", params, tag, callback);

    }

    public static void getEBooks(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/useralbum/getEbookList", params, tag, callback);

    }

    /**
     * The bookId argument is sent under the key ebookId.
     */
    public static void deleteEBook(long bookId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("ebookId", String.valueOf(bookId));
        post(BASE_URL + "/useralbum/delEbook", params, tag, callback);

    }

    public static void validPhone(long userId, String phone, String verifyCode, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        post(BASE_URL + "/user/validPhone", params, tag, callback);

    }

    /**
     * The password is sent as given, not digested as in login.
     */
    public static void validPassword(long userId, String password, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("password", password);
        post(BASE_URL + "/user/validPwd", params, tag, callback);

    }

    /**
     * Sends the same three fields as validPhone, but to the endpoint that changes the number.
     */
    public static void modifyPhone(long userId, String phone, String verifyCode, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        post(BASE_URL + "/user/modifyPhone", params, tag, callback);

    }

    /**
     * mac becomes the last path segment, and the HttpParams is empty.
     */
    public static void getMainAd(String mac, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        post(BASE_URL + "/user/getIndexMsg/" + mac, params, tag, callback);

    }

    public static void websiteState(String phone, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("phone", phone);
        post(BASE_URL + "/user/getUserWebsites", params, tag, callback);

    }

    /**
     * website is an int turned into a string, and phone picks the account.
     */
    public static void unbind(String phone, int website, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("website", String.valueOf(website));
        params.put("phone", phone);
        post(BASE_URL + "/user/unBinding", params, tag, callback);

    }

    /**
     * Sends website, userId, unionId and openId to record a completed third-party binding for a
     * logged-in user.
     */
    public static void bind(long userId, String openId, String unionId, int website, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("website", String.valueOf(website));
        params.put("userId", String.valueOf(userId));
        params.put("unionId", unionId);
        params.put("openId", openId);
        post(BASE_URL + "/user/bindSucc", params, tag, callback);

    }

    public static void userAnchorAuth(long userId, String userName, String phone, String weixin,
                                      String province, String city, String county, String cardId,
                                      String cardImgs, String intro, String works, String pluses,
                                      Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("userName", userName);
        params.put("phone", phone);
        params.put("weixin", weixin);
        params.put("province", province);
        params.put("city", city);
        params.put("county", county);
        params.put("cardId", cardId);
        params.put("cardImgs", cardImgs);
        params.put("intro", intro);
        params.put("works", works);
        // A null pluses becomes an empty string so the key is always present. The other strings
        // pass through as given.
        params.put("pluses", pluses == null ? "" : pluses);
        post(BASE_URL + "/anchor/register", params, tag, callback);

    }

    /**
     * Company counterpart of userAnchorAuth, with the same null-to-empty rule for pluses.
     */
    public static void organiztionAnchorAuth(long userId, String userName, String weixin,
                                             String companyName, String companyAddress, String companyId,
                                             String companyImg, String intro, String pluses,
                                             Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("userName", userName);
        params.put("weixin", weixin);
        params.put("companyName", companyName);
        params.put("companyAddress", companyAddress);
        params.put("companyId", companyId);
        params.put("companyImg", companyImg);
        params.put("intro", intro);
        params.put("pluses", pluses == null ? "" : pluses);
        post(BASE_URL + "/anchorCompany/register", params, tag, callback);

    }

    public static void userAnchorAuthState(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/anchor/getAnchorStatus", params, tag, callback);

    }

    public static void organizationAnchorAuthState(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/anchorCompany/getAnchorCompanyStatus", params, tag, callback);

    }

    /**
     * Posts bookId and songId together so the report names both.
     */
    public static void lrcFeedback(long bookId, long songId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("bookId", String.valueOf(bookId));
        params.put("songId", String.valueOf(songId));
        post(BASE_URL + "/issue/lrc/add", params, tag, callback);

    }

    /**
     * Page-number listing under userId.
     */
    public static void getProducts(long userId, int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        post(BASE_URL + "/product/list.do", params, tag, callback);

    }

    /**
     * GET with the product id in the path and userId as a query parameter, unlike the POST product
     * listings.
     */
    public static void getProduct(long userId, long productId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        get(BASE_URL + "/product/" + productId + "/info", params, tag, callback);

    }

    public static void getUserProducts(long userId, int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        post(BASE_URL + "/product/productApplyInfoList.do", params, tag, callback);

    }

    public static void getApplySuccessUsers(long productId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("productId", String.valueOf(productId));
        post(BASE_URL + "/product/applyUserList.do", params, tag, callback);

    }

    /**
     * productEditApply sends exactly these fields to a different endpoint. weiXin goes out under
     * the lower-case key weixin.
     */
    public static void productApply(long userId, long productId, String userName, String phone,
                                    String address, String position, String plan, String weiXin,
                                    Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("productId", String.valueOf(productId));
        params.put("userName", userName);
        params.put("phone", phone);
        params.put("address", address);
        params.put("position", position);
        params.put("plan", plan);
        params.put("weixin", weiXin);
        post(BASE_URL + "/product/insertProductApplyInfo.do", params, tag, callback);

    }

    /**
     * Same fields as productApply; only the endpoint differs.
     */
    public static void productEditApply(long userId, long productId, String userName, String phone,
                                        String address, String position, String plan, String weiXin,
                                        Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("productId", String.valueOf(productId));
        params.put("userName", userName);
        params.put("phone", phone);
        params.put("address", address);
        params.put("position", position);
        params.put("plan", plan);
        params.put("weixin", weiXin);
        post(BASE_URL + "/product/editPosition.do", params, tag, callback);

    }

    /**
     * No parameters of its own; the common parameters sent with every request go along.
     */
    public static void getAppNewestVersion(Object tag, StringCallback callback) {
        get(BASE_URL + "/version/upgrade", null, tag, callback);
    }

    /**
     * manifestId is an int sent with userId and phone.
     */
    public static void insertChannel(long userId, String phone, int manifestId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("phone", phone);
        params.put("manifestId", String.valueOf(manifestId));
        post(BASE_URL + "/qmtt/insertChannel", params, tag, callback);

    }


    public static void getFindAudios(long userId, int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        post(BASE_URL + "/user/getBothHomeSongList", params, tag, callback);

    }

    public static void getFindUsers(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/user/getRecommendUserList", params, tag, callback);

    }


    public static void getProductReports(int pageNo, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("pageNo", String.valueOf(pageNo));
        post(BASE_URL + "/getReportList", params, tag, callback);

    }

    /**
     * Same endpoint as getVipAlbums with the extra loc field, passed through as given.
     */
    public static void getMainTabVipAlbums(long userId, int pageNo, String loc,
                                           Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("loc", loc);
        post(BASE_URL + "/getVipAlbumList", params, tag, callback);

    }

    /**
     * albumType is passed by the caller here, while getXmlyGoods always sends 4 to its own
     * endpoint.
     */
    public static void getAlbumGoods(long userId, long albumId, int albumType,
                                     Object tag, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("albumId", String.valueOf(albumId));
        params.put("albumType", String.valueOf(albumType));
        post(BASE_URL + "/getVipAlbumProduct", params, tag, callback);
    }

    /**
     * Same endpoint as getAlbumGoods, identified by songId alone with no userId or albumType.
     */
    public static void getSongGoods(long songId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("songId", String.valueOf(songId));
        post(BASE_URL + "/getVipAlbumProduct", params, tag, callback);

    }


    public static void getXmlyGoods(long userId, long albumId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        params.put("albumId", String.valueOf(albumId));
        // albumType is always 4 here, and the endpoint differs from getAlbumGoods.
        params.put("albumType", String.valueOf(4));
        post(BASE_URL + "/getXMLYAlbumProduct", params, tag, callback);

    }


    /**
     * songCategoryId and showType are ints turned into strings. Name and description are sent as
     * given.
     */
    public static void editRecord(long songId, String songName, int songCategoryId, int showType,
                                  String description, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("songId", String.valueOf(songId));
        params.put("songName", songName);
        params.put("songCategoryId", String.valueOf(songCategoryId));
        params.put("showType", String.valueOf(showType));
        params.put("description", description);
        post(BASE_URL + "/song/updateSong", params, tag, callback);

    }

    /**
     * Single userId POST. post may add loginUserId next to it.
     */
    public static void shopNewDot(long userId, Object tag, StringCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/user/getFriendRedStatus", params, tag, callback);

    }

    /**
     * Bypasses get, so no login header or loginUserId is attached and a null callback is not
     * replaced. The raw GetRequest cast lets execute take the FileCallback without a type
     * argument.
     */
    public static void downloadFile(String fileUrl, Object tag, FileCallback callback) {
        //noinspection unchecked
        ((GetRequest) OkGo.get(fileUrl).tag(tag)).execute(callback);
    }

    /**
     * Posts file as a form field named key. No tag is set, so cancelTag cannot stop the upload,
     * and as with downloadFile no login credentials are added.
     */
    public static void uploadFile(String url, String key, File file, StringCallback callback) {
        //noinspection unchecked
        ((PostRequest) OkGo.post(url).params(key, file)).execute(callback);
    }

}
