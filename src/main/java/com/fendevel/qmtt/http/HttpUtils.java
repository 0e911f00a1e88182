package com.fendevel.qmtt.http;

import android.text.TextUtils;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpClient;
import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.android.suileyoo.opensdk.http.asynchttpclient.RequestParams;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.HashMap;

/**
 * 网络请求接口.
 * <p>两种调用形式:</p>
 * <ul>
 * <li>以 OkGo 回调 (StringCallback 及其子类 TokenCallback, CacheCallback) 结尾的方法转给 {@link WebService}
 * (同名接口, 不带 tag);</li>
 * <li>以 AsyncHttpResponseHandler 结尾的方法 (旧版本) 用 AsyncHttpClient 请求同一服务器, 回调在主线程。</li>
 * </ul>
 */
public class HttpUtils {

    public static String BASE_URL = System.getProperty("qmtt.server", "https://api.storyapp.example");

    public static String BASE_URL_UPLOAD = System.getProperty("qmtt.server", "https://api.storyapp.example");

    private static final String RADIO_VERSION = "v2";

    private static final String PLAYLIST_VERSION = "v3";

    private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    static {
        CLIENT.setTimeout(20000);
    }

    // ---------------------------------------------------------------- AsyncHttpClient (旧版本)

    private static RequestParams toParams(HashMap<String, String> paramMap) {
        RequestParams params = new RequestParams();
        if (paramMap != null) {
            for (String key : paramMap.keySet()) {
                String value = paramMap.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !"null".equals(value)) {
                    params.put(key, value);
                }
            }
        }
        params.put("os", "android");
        params.put("v", QMTTApplication.VERSION_NAME);
        return params;
    }

    private static AsyncHttpResponseHandler orEmpty(AsyncHttpResponseHandler handler) {
        return handler != null ? handler : new AsyncHttpResponseHandler();
    }

    private static void get(String url, HashMap<String, String> paramMap, AsyncHttpResponseHandler handler) {
        CLIENT.get(url, toParams(paramMap), orEmpty(handler));
    }

    private static void getAuthour(String url, HashMap<String, String> paramMap, AsyncHttpResponseHandler handler) {
        get(url, paramMap, handler);
    }

    private static void get(String url, AsyncHttpResponseHandler handler) {
        CLIENT.get(url, toParams(null), orEmpty(handler));
    }

    private static void post(String url, HashMap<String, String> paramMap, AsyncHttpResponseHandler handler) {
        CLIENT.post(url, toParams(paramMap), orEmpty(handler));
    }

    private static final okhttp3.OkHttpClient FILE_CLIENT = new okhttp3.OkHttpClient.Builder()
            .connectTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
            .build();

    private static final android.os.Handler MAIN = new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * multipart 表单上传一个文件 (AsyncHttpClient 只发文本参数), 回调在主线程
     */
    private static void postFile(String url, HashMap<String, String> paramMap, String fileKey, File file,
                                 AsyncHttpResponseHandler handler) {
        final AsyncHttpResponseHandler h = orEmpty(handler);
        okhttp3.MultipartBody.Builder body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        java.util.Map<String, String> params = toParams(paramMap).getParams();
        for (String key : params.keySet()) {
            body.addFormDataPart(key, params.get(key));
        }
        body.addFormDataPart(fileKey, file.getName(),
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), file));
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(body.build()).build();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                h.onStart();
            }
        });
        FILE_CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final java.io.IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        h.onFailure(e, null);
                        h.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
                final int code = response.code();
                final String content = response.body() != null ? response.body().string() : "";
                response.close();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            h.onSuccess(code, content);
                        } else {
                            h.onFailure(new java.io.IOException("HTTP " + code), content);
                        }
                        h.onFinish();
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------- OkGo (core)

    private static void okGet(String url, HttpParams params, Object tag, StringCallback callback) {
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
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                }
            };
        }
        request.execute(callback);
    }

    /**
     * 检查登录状态 (登录失效由 TokenCallback 处理)
     */
    public static void checkLogin(StringCallback callback) {
        okGet(BASE_URL + "/user/checkLogin", null, null, callback);
    }

    public static void deleteAlbum(long userId, long albumId, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("albumId", albumId);
        okGet(BASE_URL + "/user/" + userId + "/deleteFavoriteAlbum", params, null, callback);
    }

    public static void searchBook(String key, Object tag, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("key", key);
        okGet(BASE_URL + "/book/search", params, tag, callback);
    }

    public static void likeSong(long userId, long songId) {
        WebService.likeSong(userId, songId, null);
    }

    public static void unlikeSong(long userId, long songId) {
        WebService.unlikeSong(userId, songId, null);
    }

    // ---------------------------------------------------------------- 接口

    public static void addSong2UserAlbum(long albumId, long songId, Object tag, StringCallback callback) {
        WebService.addSong2UserAlbum(albumId, songId, tag, callback);
    }

    public static void addSong2UserAlbum(long albumId, long songId, StringCallback callback) {
        WebService.addSong2UserAlbum(albumId, songId, null, callback);
    }

    public static void getHomeTimelineV2(long userId, long maxSongId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("maxSongId", String.valueOf(maxSongId));
        get(BASE_URL + "/user/home_timeline_v2", paramMap, handler);
    }

    public static void getQiNiuToken(Object tag, StringCallback callback) {
        WebService.getQiNiuToken(tag, callback);
    }

    public static void downloadFile(String fileUrl, Object tag, FileCallback callback) {
        WebService.downloadFile(fileUrl, tag, callback);
    }

    public static void productEditApply(long userId, long productId, String userName, String phone, String address, String position, String plan, String weiXin, Object tag, StringCallback callback) {
        WebService.productEditApply(userId, productId, userName, phone, address, position, plan, weiXin, tag, callback);
    }

    public static void getUserProducts(long userId, int pageNo, Object tag, StringCallback callback) {
        WebService.getUserProducts(userId, pageNo, tag, callback);
    }

    public static void getProduct(long userId, long productId, Object tag, StringCallback callback) {
        WebService.getProduct(userId, productId, tag, callback);
    }

    public static void getApplySuccessUsers(long productId, Object tag, StringCallback callback) {
        WebService.getApplySuccessUsers(productId, tag, callback);
    }

    public static void getEBooks(long userId, StringCallback callback) {
        WebService.getEBooks(userId, null, callback);
    }

    public static void deleteEBook(long bookId, StringCallback callback) {
        WebService.deleteEBook(bookId, null, callback);
    }

    public static void getQiNiuToken(StringCallback callback) {
        WebService.getQiNiuToken(null, callback);
    }

    public static void createEBook(long userId, String bookName, String babyName, String babyBirthday, int babyGender, String songIds, long albumId, String imgKey, StringCallback callback) {
        WebService.createEBook(userId, bookName, babyName, babyBirthday, babyGender, songIds, albumId, imgKey, null, callback);
    }

    public static void getFolders(long userId, Object tag, StringCallback callback) {
        WebService.getFolders(userId, tag, callback);
    }

    public static void getFolder(long userId, long folderId, Object tag, StringCallback callback) {
        WebService.getFolder(userId, folderId, tag, callback);
    }

    public static void addFolderSong(long userId, long categoryId, String songIds, Object tag, StringCallback callback) {
        WebService.addFolderSong(userId, categoryId, songIds, tag, callback);
    }

    public static void getFolderSongs(long userId, long categoryId, long maxId, Object tag, StringCallback callback) {
        WebService.getFolderSongs(userId, categoryId, maxId, tag, callback);
    }

    public static void deleteFolder(long userId, long categoryId, Object tag, StringCallback callback) {
        WebService.deleteFolder(userId, categoryId, tag, callback);
    }

    public static void deleteFolderSong(long userId, long categoryId, String songIds, Object tag, StringCallback callback) {
        WebService.deleteFolderSong(userId, categoryId, songIds, tag, callback);
    }

    public static void addFolder(long userId, String categoryName, String imgKey, Object tag, StringCallback callback) {
        WebService.addFolder(userId, categoryName, imgKey, tag, callback);
    }

    public static void updateFolder(long userId, String categoryName, long categoryId, String imgKey, Object tag, StringCallback callback) {
        WebService.updateFolder(userId, categoryName, categoryId, imgKey, tag, callback);
    }

    public static void getEBooks(long userId, Object tag, StringCallback callback) {
        WebService.getEBooks(userId, tag, callback);
    }

    public static void deleteEBook(long bookId, Object tag, StringCallback callback) {
        WebService.deleteEBook(bookId, tag, callback);
    }

    public static void createEBook(long userId, String bookName, String babyName, String babyBirthday, int babyGender, String songIds, long albumId, String imgKey, Object tag, StringCallback callback) {
        WebService.createEBook(userId, bookName, babyName, babyBirthday, babyGender, songIds, albumId, imgKey, tag, callback);
    }

    public static void getFolders(long userId, StringCallback callback) {
        WebService.getFolders(userId, null, callback);
    }

    public static void getFolder(long userId, long folderId, StringCallback callback) {
        WebService.getFolder(userId, folderId, null, callback);
    }

    public static void addFolderSong(long userId, long categoryId, String songIds, StringCallback callback) {
        WebService.addFolderSong(userId, categoryId, songIds, null, callback);
    }

    public static void getFolderSongs(long userId, long categoryId, long maxId, StringCallback callback) {
        WebService.getFolderSongs(userId, categoryId, maxId, null, callback);
    }

    public static void deleteFolder(long userId, long categoryId, StringCallback callback) {
        WebService.deleteFolder(userId, categoryId, null, callback);
    }

    public static void deleteFolderSong(long userId, long categoryId, String songIds, StringCallback callback) {
        WebService.deleteFolderSong(userId, categoryId, songIds, null, callback);
    }

    public static void addFolder(long userId, String categoryName, String imgKey, StringCallback callback) {
        WebService.addFolder(userId, categoryName, imgKey, null, callback);
    }

    public static void updateFolder(long userId, String categoryName, long categoryId, String imgKey, StringCallback callback) {
        WebService.updateFolder(userId, categoryName, categoryId, imgKey, null, callback);
    }

    public static void getProducts(long userId, int pageNo, StringCallback callback) {
        WebService.getProducts(userId, pageNo, null, callback);
    }

    public static void getBanners(int location, String latLng, StringCallback callback) {
        WebService.getBanners(location, latLng, null, callback);
    }

    public static void getTaskCoins(long userId, StringCallback callback) {
        WebService.getTaskCoins(userId, null, callback);
    }

    public static void productApply(long userId, long productId, String userName, String phone, String address, String position, String plan, String weiXin, StringCallback callback) {
        WebService.productApply(userId, productId, userName, phone, address, position, plan, weiXin, null, callback);
    }

    public static void productEditApply(long userId, long productId, String userName, String phone, String address, String position, String plan, String weiXin, StringCallback callback) {
        WebService.productEditApply(userId, productId, userName, phone, address, position, plan, weiXin, null, callback);
    }

    public static void getUserProducts(long userId, int pageNo, StringCallback callback) {
        WebService.getUserProducts(userId, pageNo, null, callback);
    }

    public static void getProduct(long userId, long productId, StringCallback callback) {
        WebService.getProduct(userId, productId, null, callback);
    }

    public static void getApplySuccessUsers(long productId, StringCallback callback) {
        WebService.getApplySuccessUsers(productId, null, callback);
    }

    public static void cancelTag(Object tag) {
        WebService.cancelTag(tag);
    }

    public static void lrcFeedback(long bookId, long songId, Object tag, StringCallback callback) {
        WebService.lrcFeedback(bookId, songId, tag, callback);
    }

    public static void bindingPassword(String phoneNumber, String password, String openId, String uId, String website, String nickName, String avatar, Object tag, StringCallback callback) {
        WebService.bindingPassword(phoneNumber, password, openId, uId, website, nickName, avatar, tag, callback);
    }

    public static void insertChannel(long userId, String phone, int manifestId, Object tag, StringCallback callback) {
        WebService.insertChannel(userId, phone, manifestId, tag, callback);
    }

    public static void getLevels(Object tag, StringCallback callback) {
        WebService.getLevels(tag, callback);
    }

    public static void deleteFans(long userId, long fuserId, Object tag, StringCallback callback) {
        WebService.deleteFans(userId, fuserId, tag, callback);
    }

    public static void getRadioById(long radioId, Object tag, StringCallback callback) {
        WebService.getRadioById(radioId, tag, callback);
    }

    public static void getStoryItems(int moduleId, long pageNo, Object tag, StringCallback callback) {
        WebService.getStoryItems(moduleId, pageNo, tag, callback);
    }

    public static void getConfColumnUser(int moduleId, int type, int pageNo, Object tag, StringCallback callback) {
        WebService.getConfColumnUser(moduleId, type, pageNo, tag, callback);
    }

    public static void getAppNewestVersion(Object tag, StringCallback callback) {
        WebService.getAppNewestVersion(tag, callback);
    }

    public static void getEvents(long userId, long pageNo, Object tag, StringCallback callback) {
        WebService.getEvents(userId, pageNo, tag, callback);
    }

    public static void login(String phone, String password, String mac, Object tag, StringCallback callback) {
        WebService.login(phone, password, mac, tag, callback);
    }

    public static void loginByAuthor(String openId, String uId, Object tag, StringCallback callback) {
        WebService.loginByAuthor(openId, uId, tag, callback);
    }

    public static void getConfCategoryModules(long userId, Object tag, StringCallback callback) {
        WebService.getConfCategoryModules(userId, tag, callback);
    }

    public static void getCategoryBooks(long userId, int pageNo, int catIds, Object tag, StringCallback callback) {
        WebService.getCategoryBooks(userId, pageNo, catIds, tag, callback);
    }

    public static void getAlbumSongs(long albumId, long maxSongId, StringCallback callback) {
        WebService.getAlbumSongs(albumId, maxSongId, null, callback);
    }

    public static void getCorrelationSongs(long songId, StringCallback callback) {
        WebService.getCorrelationSongs(songId, null, callback);
    }

    public static void getBookById(long bookId, StringCallback callback) {
        WebService.getBookById(bookId, null, callback);
    }

    public static void showRelationship(long userId, long fuserId, StringCallback callback) {
        WebService.showRelationship(userId, fuserId, null, callback);
    }

    public static void addAttention(long userId, long fuserId, StringCallback callback) {
        WebService.addAttention(userId, fuserId, null, callback);
    }

    public static void deleteAttention(long userId, long fuserId, StringCallback callback) {
        WebService.deleteAttention(userId, fuserId, null, callback);
    }

    public static void deleteUserSong(long userId, long songId, StringCallback callback) {
        WebService.deleteUserSong(userId, songId, null, callback);
    }

    public static void getMusicRankById(int playListId, Object tag, StringCallback callback) {
        WebService.getMusicRankById(playListId, tag, callback);
    }

    public static void getMusicRankSongs(int storeId, long startPosition, Object tag, StringCallback callback) {
        WebService.getMusicRankSongs(storeId, startPosition, tag, callback);
    }

    public static void getUserTaskStatus(long userId, StringCallback callback) {
        WebService.getUserTaskStatus(userId, null, callback);
    }

    public static void startTask(long userId, int taskId, int type, StringCallback callback) {
        WebService.startTask(userId, taskId, type, null, callback);
    }

    public static void getTaskDesc(int taskId, StringCallback callback) {
        WebService.getTaskDesc(taskId, null, callback);
    }

    public static void doUserTask(long userId, int integralTypeId, StringCallback callback) {
        WebService.doUserTask(userId, integralTypeId, null, callback);
    }

    public static void pushBind(long userId, String deviceToken, StringCallback callback) {
        WebService.pushBind(userId, deviceToken, null, callback);
    }

    public static void getUserTaskStatus(long userId, Object tag, StringCallback callback) {
        WebService.getUserTaskStatus(userId, tag, callback);
    }

    public static void startTask(long userId, int taskId, int type, Object tag, StringCallback callback) {
        WebService.startTask(userId, taskId, type, tag, callback);
    }

    public static void getTaskDesc(int taskId, Object tag, StringCallback callback) {
        WebService.getTaskDesc(taskId, tag, callback);
    }

    public static void getMusicRankById(int playListId, StringCallback callback) {
        WebService.getMusicRankById(playListId, null, callback);
    }

    public static void getMusicRankSongs(int storeId, long startPosition, StringCallback callback) {
        WebService.getMusicRankSongs(storeId, startPosition, null, callback);
    }

    public static void getSongById(long userId, long songId, StringCallback callback) {
        WebService.getSongById(userId, songId, null, callback);
    }

    public static void pushUnBind(long userId, String deviceToken, StringCallback callback) {
        WebService.pushUnBind(userId, deviceToken, null, callback);
    }

    public static void getUserCode(String phoneNumber, int verifyType, StringCallback callback) {
        WebService.getUserCode(phoneNumber, verifyType, null, callback);
    }

    public static void getUserCodeByVoice(String phoneNumber, int verifyType, StringCallback callback) {
        WebService.getUserCodeByVoice(phoneNumber, verifyType, null, callback);
    }

    public static void registerOrFindPassword(String phoneNumber, String password, int verifyType, String verifyCode, StringCallback callback) {
        WebService.registerOrFindPassword(phoneNumber, password, verifyType, verifyCode, null, callback);
    }

    public static void checkBinding(String phoneNumber, String openId, String uId, String website, String verifyCode, StringCallback callback) {
        WebService.checkBinding(phoneNumber, openId, uId, website, verifyCode, null, callback);
    }

    public static void loginByAuthor(String openId, String uId, StringCallback callback) {
        WebService.loginByAuthor(openId, uId, null, callback);
    }

    public static void getBookById(long bookId, Object tag, StringCallback callback) {
        WebService.getBookById(bookId, tag, callback);
    }

    public static void updateUserInfo(long userId, String nickName, int identity, String babyName, String babyBirthday, int babyGender, String info, String songImgKey, StringCallback callback) {
        WebService.updateUserInfo(userId, nickName, identity, babyName, babyBirthday, babyGender, info, songImgKey, null, callback);
    }

    public static void updateUserInfo(long userId, String nickName, int identity, String babyName, String babyBirthday, int babyGender, String info, String songImgKey, Object tag, StringCallback callback) {
        WebService.updateUserInfo(userId, nickName, identity, babyName, babyBirthday, babyGender, info, songImgKey, tag, callback);
    }

    public static void organizationAnchorAuthState(long userId, StringCallback callback) {
        WebService.organizationAnchorAuthState(userId, null, callback);
    }

    public static void organiztionAnchorAuth(long userId, String userName, String weixin, String companyName, String companyAddress, String companyId, String companyImg, String intro, String pluses, StringCallback callback) {
        WebService.organiztionAnchorAuth(userId, userName, weixin, companyName, companyAddress, companyId, companyImg, intro, pluses, null, callback);
    }

    public static void userAnchorAuth(long userId, String userName, String phone, String weixin, String province, String city, String county, String cardId, String cardImgs, String intro, String works, String pluses, StringCallback callback) {
        WebService.userAnchorAuth(userId, userName, phone, weixin, province, city, county, cardId, cardImgs, intro, works, pluses, null, callback);
    }

    public static void organizationAnchorAuthState(long userId, Object tag, StringCallback callback) {
        WebService.organizationAnchorAuthState(userId, tag, callback);
    }

    public static void userAnchorAuthState(long userId, Object tag, StringCallback callback) {
        WebService.userAnchorAuthState(userId, tag, callback);
    }

    public static void userAnchorAuthState(long userId, StringCallback callback) {
        WebService.userAnchorAuthState(userId, null, callback);
    }

    public static void updateUserAlbum(long albumId, String albumName, String albumDesc, String imgKey, Object tag, StringCallback callback) {
        WebService.updateUserAlbum(albumId, albumName, albumDesc, imgKey, tag, callback);
    }

    public static void createUserAlbum(long userId, String albumName, String albumDesc, String imgKey, Object tag, StringCallback callback) {
        WebService.createUserAlbum(userId, albumName, albumDesc, imgKey, tag, callback);
    }

    public static void updateUserAlbum(long albumId, String albumName, String albumDesc, String imgKey, StringCallback callback) {
        WebService.updateUserAlbum(albumId, albumName, albumDesc, imgKey, null, callback);
    }

    public static void createUserAlbum(long userId, String albumName, String albumDesc, String imgKey, StringCallback callback) {
        WebService.createUserAlbum(userId, albumName, albumDesc, imgKey, null, callback);
    }

    public static void deleteSongFromUserAlbum(long albumId, String songIds, StringCallback callback) {
        WebService.deleteSongFromUserAlbum(albumId, songIds, null, callback);
    }

    public static void deleteSongFromUserAlbum(long albumId, String songIds, Object tag, StringCallback callback) {
        WebService.deleteSongFromUserAlbum(albumId, songIds, tag, callback);
    }

    public static void websiteState(String phone, StringCallback callback) {
        WebService.websiteState(phone, null, callback);
    }

    public static void bind(long userId, String openId, String unionId, int website, StringCallback callback) {
        WebService.bind(userId, openId, unionId, website, null, callback);
    }

    public static void unbind(String phone, int website, StringCallback callback) {
        WebService.unbind(phone, website, null, callback);
    }

    public static void validPhone(long userId, String phone, String verifyCode, StringCallback callback) {
        WebService.validPhone(userId, phone, verifyCode, null, callback);
    }

    public static void modifyPhone(long userId, String phone, String verifyCode, StringCallback callback) {
        WebService.modifyPhone(userId, phone, verifyCode, null, callback);
    }

    public static void validPassword(long userId, String password, StringCallback callback) {
        WebService.validPassword(userId, password, null, callback);
    }

    public static void feedback(long userId, int issueType, String content, String phone, String imgNames, String phoneModel, StringCallback callback) {
        WebService.feedback(userId, issueType, content, phone, imgNames, phoneModel, null, callback);
    }

    public static void getConfColumnUser(int moduleId, int type, int pageNo, StringCallback callback) {
        WebService.getConfColumnUser(moduleId, type, pageNo, null, callback);
    }

    public static void getStoryItems(int moduleId, long pageNo, StringCallback callback) {
        WebService.getStoryItems(moduleId, pageNo, null, callback);
    }

    public static void getSplashScreens(AsyncHttpResponseHandler stringCallback) {
        get(BASE_URL + "/splashScreens", stringCallback);
    
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        CLIENT.post(url, params, handler);
    }

    public static void addFolderSong(long userId, int categoryId, long songId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("categoryId", String.valueOf(categoryId));
        paramMap.put("songId", String.valueOf(songId));
        get(BASE_URL + "/user/" + userId + "/insertSongCategorySongRel", paramMap, stringCallback);
    
    }

    public static void getAlbumSongs(long albumId, long songId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("maxSongId", String.valueOf(songId));
        get(BASE_URL + "/album/" + albumId + "/songs", paramMap, stringCallback);
    
    }

    public static void getAlbumById(long albumId, AsyncHttpResponseHandler stringCallback) {
        get(BASE_URL + "/album/" + albumId, stringCallback);
    
    }

    public static void addFolder(long userId, String folderName, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("categoryName", folderName);
        post(BASE_URL + "/user/" + userId + "/insertSongCategory", paramMap, stringCallback);
    
    }

    public static void updateFolder(long userId, String categoryName, int categoryId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("categoryName", categoryName);
        paramMap.put("categoryId", String.valueOf(categoryId));
        post(BASE_URL + "/user/" + userId + "/updateSongCategory", paramMap, stringCallback);
    
    }

    public static void deleteFolderSong(long userId, int categoryId, long songId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("categoryId", String.valueOf(categoryId));
        paramMap.put("songId", String.valueOf(songId));
        get(BASE_URL + "/user/" + userId + "/deleteSongCategorySongRel", paramMap, stringCallback);
    
    }

    public static void login(String phone, String password, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", String.valueOf(phone));
        params.put("password", String.valueOf(password));
        post(BASE_URL + "/login", params, handler);
    }

    public static void improveUserInfo(File userIcon, int userId, String nickname, int identity, String babyName,
                                       String babyBirthday, int babyGender, String intro, AsyncHttpResponseHandler handler) {
        improveUserInfo(userIcon, (long) userId, nickname, identity, babyName, babyBirthday, babyGender, intro, null, handler);
    }

    public static void getAlbums(int id, long albumId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("maxAlbumId", String.valueOf(albumId));
        get(BASE_URL + "/category/" + id + "/albums", paramMap, stringCallback);
    
    }

    public static void getStoreListSongs(int playlistId, int startPosition, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("playlistId", String.valueOf(playlistId));
        params.put("startPosition", String.valueOf(startPosition));
        get(BASE_URL + "/getStoreListSongs", params, handler);
    }

    public static void deleteFavoriteSong(long userId, long songId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("songId", String.valueOf(songId));
        get(BASE_URL + "/user/" + userId + "/deleteFavoriteSong", paramMap, stringCallback);
    
    }

    public static void getUserCode(String phoneNumber, int verifyType, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("verifyType", String.valueOf(verifyType));
        get(BASE_URL + "/sendCode", params, stringCallback);
    
    }

    public static void registeOrFindPassword(String phone, String password, int verifyType, String verifyCode, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", String.valueOf(phone));
        params.put("password", String.valueOf(password));
        params.put("verifyType", String.valueOf(verifyType));
        params.put("verifyCode", String.valueOf(verifyCode));
        post(BASE_URL + "/registeOrFindPassword", params, handler);
    }

    public static void updateSongPlayCount(QMTTSong song, AsyncHttpResponseHandler handler) {
        if (song != null) {
            get(BASE_URL + "/song/" + song.getSongId() + "/updatePlayCount", new HashMap<String, String>(), handler);
        }
    }

    public static void getFavoriteRadio(int arg0, int radioId, int NextPage, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("arg0", String.valueOf(arg0));
        params.put("radioId", String.valueOf(radioId));
        params.put("NextPage", String.valueOf(NextPage));
        get(BASE_URL + "/getFavoriteRadio", params, handler);
    }

    public static void addAlbum(long userId, long albumId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("albumId", String.valueOf(albumId));
        get(BASE_URL + "/user/" + userId + "/insertFavoriteAlbum", paramMap, stringCallback);
    
    }

    public static void deleteAlbum(long userId, long albumId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("albumId", String.valueOf(albumId));
        get(BASE_URL + "/user/" + userId + "/deleteFavoriteAlbum", paramMap, stringCallback);
    
    }

    public static void getAlbums(int musicId, int musicType, int maxId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("musicId", String.valueOf(musicId));
        params.put("musicType", String.valueOf(musicType));
        params.put("maxId", String.valueOf(maxId));
        get(BASE_URL + "/getAlbums", params, handler);
    }

    public static void getGroupMembers(int groupId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        get(BASE_URL + "/getGroupMembers", params, handler);
    }

    public static void getChatHistory(int groupId, long msgTimestamp, String msgId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        params.put("msgTimestamp", String.valueOf(msgTimestamp));
        params.put("msgId", String.valueOf(msgId));
        get(BASE_URL + "/getChatHistory", params, handler);
    }

    public static void getUserGroups(int userId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        get(BASE_URL + "/getUserGroups", params, handler);
    }

    public static void addJoinGroup(int groupId, int userId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/addJoinGroup", params, handler);
    }

    public static void refuseJoinGroup(int groupId, int userId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/refuseJoinGroup", params, handler);
    }

    public static void deleteGroupMember(int groupId, int arg1, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        params.put("arg1", String.valueOf(arg1));
        post(BASE_URL + "/deleteGroupMember", params, handler);
    }

    public static void insertGroupAdmin(int groupId, int userId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/insertGroupAdmin", params, handler);
    }

    public static void addSongComment(long songId, long userId, int cId, String content, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userId + "");
        paramMap.put("songId", songId + "");
        paramMap.put("content", content);
        paramMap.put("pcommentId", cId + "");
        post(BASE_URL + "/comment/insert", paramMap, stringCallback);
    
    }

    public static void deleteSongComment(int commentId, long userId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        get(BASE_URL + "/comment/" + commentId + "/delete", paramMap, stringCallback);
    
    }

    public static void getSongComments(int songId, int maxCommentId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("songId", String.valueOf(songId));
        params.put("maxCommentId", String.valueOf(maxCommentId));
        get(BASE_URL + "/getSongComments", params, handler);
    }

    public static void unlikeSong(int userId, int songId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("songId", String.valueOf(songId));
        post(BASE_URL + "/unlikeSong", params, handler);
    }

    public static void likeSong(int userId, int songId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("songId", String.valueOf(songId));
        post(BASE_URL + "/likeSong", params, handler);
    }

    public static void deleteAttention(long userId, long fansId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("fuserId", String.valueOf(fansId));
        get(BASE_URL + "/friendships/delete", paramMap, stringCallback);
    
    }

    public static void addAttention(long userId, long fansId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("fuserId", String.valueOf(fansId));
        get(BASE_URL + "/friendships/create", paramMap, stringCallback);
    
    }

    public static void deleteUserSong(long userId, long songId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        get(BASE_URL + "/song/" + songId + "/delete", paramMap, stringCallback);
    
    }

    public static void showRelationship(long userId, long fansId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("fuserId", String.valueOf(fansId));
        get(BASE_URL + "/friendships/show", paramMap, stringCallback);
    
    }

    public static void getSongByIdAndUserId(int songId, int arg1, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("songId", String.valueOf(songId));
        params.put("arg1", String.valueOf(arg1));
        get(BASE_URL + "/getSongByIdAndUserId", params, handler);
    }

    public static void getSongComments(int songId, int max_id, int since_id, int flag, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("songId", String.valueOf(songId));
        params.put("max_id", String.valueOf(max_id));
        params.put("since_id", String.valueOf(since_id));
        params.put("flag", String.valueOf(flag));
        get(BASE_URL + "/getSongComments", params, handler);
    }

    public static void getRecordBGM(int pageNo, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/getRecordBGM", params, handler);
    }

    public static void registerOrFindPassword(String phone, String password, int type, String verifyCode, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("password", password);
        paramMap.put("verifyType", String.valueOf(type));
        paramMap.put("verifyCode", verifyCode);
        String url = (type == Constant.USERCODE_TYPE_REGISTER ? "/user/register" : "/user/updatePassword");
        post(BASE_URL + url, paramMap, stringCallback);
    
    }

    public static void bindingPassword(String phone, String arg1, String openId, String arg3, String nickname, String avatar, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", String.valueOf(phone));
        params.put("arg1", String.valueOf(arg1));
        params.put("openId", String.valueOf(openId));
        params.put("arg3", String.valueOf(arg3));
        params.put("nickname", String.valueOf(nickname));
        params.put("avatar", String.valueOf(avatar));
        post(BASE_URL + "/bindingPassword", params, handler);
    }

    public static void getWeiBoFriend(String arg0, String arg1, String arg2, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("arg0", String.valueOf(arg0));
        params.put("arg1", String.valueOf(arg1));
        params.put("arg2", String.valueOf(arg2));
        get(BASE_URL + "/getWeiBoFriend", params, handler);
    }

    public static void loginByAuthor(String openId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("openId", String.valueOf(openId));
        get(BASE_URL + "/loginByAuthor", params, handler);
    }

    public static void checkBinding(String userPhone, String openId, String arg2, String userCode, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userPhone", String.valueOf(userPhone));
        params.put("openId", String.valueOf(openId));
        params.put("arg2", String.valueOf(arg2));
        params.put("userCode", String.valueOf(userCode));
        get(BASE_URL + "/checkBinding", params, handler);
    }

    public static void getUserLevel(long userId, AsyncHttpResponseHandler stringCallback) {
        get(BASE_URL + "/user/" + userId + "/getLevel", stringCallback);
    
    }

    public static void getUserTasks(long userId, AsyncHttpResponseHandler stringCallback) {
        get(BASE_URL + "/user/" + userId + "/getTask", stringCallback);
    
    }

    public static void doUserTask(int userId, int taskId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("integralTypeId", String.valueOf(taskId));
        get(BASE_URL + "/user/" + userId + "/insertIntegral", paramMap, stringCallback);
    
    }

    public static void getFavoriteSong(long userId, int maxFavoriteId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("maxFavoriteId", String.valueOf(maxFavoriteId));
        get(BASE_URL + "/user/" + userId + "/getFavoriteSongs", paramMap, stringCallback);
    
    }

    public static void getFavoriteAlbum(int userId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        get(BASE_URL + "/getFavoriteAlbum", params, handler);
    }

    public static void getUserSong(long userId, int position, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("pageNo", String.valueOf(position));
        get(BASE_URL + "/user/songs", paramMap, stringCallback);
    
    }

    public static void getFavSongAndAblumCount(int userId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        get(BASE_URL + "/getFavSongAndAblumCount", params, handler);
    }

    public static void getFolders(long userId, AsyncHttpResponseHandler callback) {
        HashMap<String, String> params = new HashMap<>();
        get(BASE_URL + "/user/" + userId + "/getSongCategories", params, callback);

    
    }

    public static void getLevels(AsyncHttpResponseHandler stringCallback) {
        get(BASE_URL + "/levels", stringCallback);
    
    }

    public static void getMessages(int userId, int pageNo, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/getMessages", params, handler);
    }

    public static void getFolderSongs(int userId, int folderID, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("folderID", String.valueOf(folderID));
        get(BASE_URL + "/getFolderSongs", params, handler);
    }

    public static void getAttentionUser(long userId, int position, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("pageNo", String.valueOf(position));
        get(BASE_URL + "/friendships/followings", paramMap, stringCallback);
    
    }

    public static void getRecommendUser(int userId, String contacts, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("contacts", contacts);
        get(BASE_URL + "/friendships/recommend", params, handler);
    }

    public static void getFansUser(long userId, int position, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("pageNo", String.valueOf(position));
        get(BASE_URL + "/friendships/followers", paramMap, stringCallback);
    
    }

    public static void deleteFans(long userId, long fansId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("fuserId", String.valueOf(fansId));
        get(BASE_URL + "/friendships/deleteFollower", paramMap, stringCallback);
    
    }

    public static void getUpgradeVersion(AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        get(BASE_URL + "/getUpgradeVersion", params, handler);
    }

    public static void applyJoinGroup(int groupId, int userId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        params.put("userId", String.valueOf(userId));
        post(BASE_URL + "/applyJoinGroup", params, handler);
    }

    public static void getStoreList(AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        get(BASE_URL + "/getStoreList", params, handler);
    }

    public static void getBannerInfos(int arg0, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("arg0", String.valueOf(arg0));
        get(BASE_URL + "/getBannerInfos", params, handler);
    }

    public static void getQMTTModules(AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        get(BASE_URL + "/getQMTTModules", params, handler);
    }

    public static void getAllRadioList(AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        get(BASE_URL + "/getAllRadioList", params, handler);
    }

    public static void getRadioMusicListByRadioId(int radioId, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("radioId", String.valueOf(radioId));
        get(BASE_URL + "/getRadioMusicListByRadioId", params, handler);
    }

    public static void getEvents(long userId, int pageNo, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/activities", paramMap, stringCallback);
    
    }

    public static void getUGCPlaylist(int playlistId, String callbacks, int arg2, int arg3, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("playlistId", String.valueOf(playlistId));
        params.put("callbacks", String.valueOf(callbacks));
        params.put("arg2", String.valueOf(arg2));
        params.put("arg3", String.valueOf(arg3));
        get(BASE_URL + "/getUGCPlaylist", params, handler);
    }

    public static void getUGCPlayList(AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("location", String.valueOf(3));
        paramMap.put("version", String.valueOf(PLAYLIST_VERSION));
        get(BASE_URL + "/playlists", paramMap, stringCallback);
    
    }

    public static void getHomeRecommendSong(long userId, int pageNo, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", String.valueOf(userId));
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/user/home_recommendSong", paramMap, stringCallback);
    
    }

    public static void deleteFolder(long userId, long categoryId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("categoryId", String.valueOf(categoryId));
        get(BASE_URL + "/user/" + userId + "/deleteSongCategory", paramMap, stringCallback);
    
    }

    public static void getAgeGroup(AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        get(BASE_URL + "/getAgeGroup", params, handler);
    }

    public static void getTypeGroup(AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        get(BASE_URL + "/getTypeGroup", params, handler);
    }

    public static void getSceneGroup(AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        get(BASE_URL + "/getSceneGroup", params, handler);
    }

    public static void getDailyChoosenSongs(AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        get(BASE_URL + "/getDailyChoosenSongs", params, handler);
    }

    public static void getBannerInfos(AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        get(BASE_URL + "/getBannerInfos", params, handler);
    }

    public static void getSongById(long songId, AsyncHttpResponseHandler stringCallback) {
        get(BASE_URL + "/song/" + songId, stringCallback);
    
    }

    public static void getHotWords(AsyncHttpResponseHandler stringCallback) {
        get(BASE_URL + "/hotKeywords", stringCallback);
    
    }

    public static void getSearchResult(String keyWord, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWord", String.valueOf(keyWord));
        get(BASE_URL + "/getSearchResult", params, handler);
    }

    public static void getSearchAlbums(String keyword, int startPosition, int searchType, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", String.valueOf(keyword));
        params.put("startPosition", String.valueOf(startPosition));
        params.put("searchType", String.valueOf(searchType));
        get(BASE_URL + "/getSearchAlbums", params, handler);
    }

    public static void getSearchSongs(String keyword, int maxId, int searchType, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", String.valueOf(keyword));
        params.put("maxId", String.valueOf(maxId));
        params.put("searchType", String.valueOf(searchType));
        get(BASE_URL + "/getSearchSongs", params, handler);
    }

    public static void getSearchUsers(String keyword, int userPageNo, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", String.valueOf(keyword));
        params.put("userPageNo", String.valueOf(userPageNo));
        get(BASE_URL + "/getSearchUsers", params, handler);
    }

    /**
     * 完善用户信息; userIcon 不为 null 时随请求一起上传头像文件
     */
    public static void improveUserInfo(File userIcon, long userId, String nickname, int identity, String babyName,
                                       String babyBirthday, int babyGender, String intro, String songImgKey,
                                       AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("nickname", nickname);
        params.put("identity", String.valueOf(identity));
        params.put("babyName", babyName);
        params.put("babyBirthday", babyBirthday);
        params.put("babyGender", String.valueOf(babyGender));
        params.put("intro", intro);
        params.put("songImgKey", songImgKey);
        if (userIcon == null) {
            post(BASE_URL + "/user/update", params, handler);
        } else {
            postFile(BASE_URL + "/user/update", params, "userIcon", userIcon, handler);
        }
    }

    public static void getPlayListByID(int id, AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        get(BASE_URL + "/getPlayListByID", params, handler);
    }

    public static void getUserInfo(int userId, AsyncHttpResponseHandler stringCallback) {
        get(BASE_URL + "/user/" + userId, stringCallback);
    
    }

    public static void addFavoriteSong(long userId, long songId, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("songId", String.valueOf(songId));
        get(BASE_URL + "/user/" + userId + "/insertFavoriteSong", paramMap, stringCallback);
    
    }

    public static void postUserSongAction(int userId, int songId, String action) {
        WebService.postUserSongAction(userId, songId, action);
    }

    public static void getSimilarSongs(long songId, int pageNo, AsyncHttpResponseHandler stringCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));
        get(BASE_URL + "/song/" + songId + "/similaritySongs", paramMap, stringCallback);
    
    }

    public static void executeQMTTModuleCallback(String callbacks, AsyncHttpResponseHandler handler) {
        get(callbacks, new HashMap<String, String>(), handler);
    }

    public static void getDailyChooseSongs(AsyncHttpResponseHandler handler) {
        HashMap<String, String> params = new HashMap<>();
        get(BASE_URL + "/getDailyChooseSongs", params, handler);
    }

    public static void updateViewCount(int itemId, AsyncHttpResponseHandler stringCallback) {
        get(BASE_URL + "/moduleItem/" + itemId + "/updateViewCount", stringCallback);
    
    }
}
