/*
 * Connects a page in the Tencent WebView to its hosting WebViewActivity: the @JavascriptInterface
 * methods are called by page script, and results go back by loading "javascript:" URLs that call a
 * page function named by the page. Work that shows dialogs or touches the WebView is posted to a
 * main-looper Handler. The audio-upload callback names are state shared across calls: uploadAudio
 * stores them, and uploadAudioSuccess or uploadAudioFail later calls them. The photo flow is
 * chained through request codes: showSelectPhotoMenu registers a result listener, then gallery or
 * camera, then crop, then uploadImage.
 */
package com.fendevel.qmtt.utils.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pingplusplus.android.Pingpp;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.activity.web.WebViewActivity;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.dialog.ShareBitmapMenu;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.event.VipStateEvent;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.LoginSuccessPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * Activity网页交互工具类
 */
public class Activity2JsUtils {

    /**
     * Host activity. Used for dialogs, starting activities, the finishing checks and result
     * listener registration.
     */
    private final WebViewActivity mActivity;
    /**
     * The page that receives the "javascript:" callbacks. Each callback checks it for null before
     * use.
     */
    private final WebView mWebView;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread the
     * JavaScript call came in on.
     */
    private final Handler mHandler;
    /**
     * Page function name saved by uploadAudio. An empty string means no callback, and
     * uploadAudioSuccess then does nothing.
     */
    private String mAudioUploadSuccessFun; // 成功回调
    /**
     * Failure counterpart of mAudioUploadSuccessFun. Each uploadAudio call overwrites both names,
     * so only the latest request's callbacks remain.
     */
    private String mAudioUploadFailFun; // 失败回调
    /**
     * The three request codes are passed to startActivityForResult and matched again in the
     * listener set by showSelectPhotoMenu, so they must stay distinct.
     */
    public static final int ACTION_GALLERY = 1; // 相册请求码
    public static final int ACTION_TAKE_PHOTO = 2; // 相机请求码
    public static final int ACTION_CUT = 3; // 裁剪请求码

    /**
     * Both references are final and stored as given; nothing here checks them for null.
     */
    public Activity2JsUtils(WebViewActivity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Returns a ResultData as fastjson text. State 20015 means no logged-in user. State 1
        // means logged in, with the user in data.
        ResultData<User> resultData = new ResultData<>();
        User user = UserViewModel.getLoginUser();
        if (user == null) {
            resultData.setState(20015);
            resultData.setDescription("用户未登录！");
        } else {
            resultData.setState(1);
            resultData.setDescription("用户已登录");
            resultData.setData(user);
        }
        String result = JSON.toJSONString(resultData);

        return result;
    }

    /**
     * 分享
     *
     * @param jsonStr 分享内容
     */
    @JavascriptInterface
    public void share(final String jsonStr) {
        // When the activity is null or finishing, the call is dropped and no success or fail
        // callback runs.
        if (isActive()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Every key is optional. Missing strings fall back to "", and a missing songId
                    // stays -1, which acts as the "no song" marker.
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        String title = "";
                        if (object.has("title")) {
                            title = object.get("title").toString();
                        }
                        String desc = "";
                        if (object.has("desc")) {
                            desc = object.get("desc").toString();
                        }
                        String link = "";
                        if (object.has("link")) {
                            link = object.get("link").toString();
                        }
                        String imageUrl = "";
                        if (object.has("imgUrl")) {
                            imageUrl = object.get("imgUrl").toString();
                        }
                        long songId = -1;
                        if (object.has("songId")) {
                            // The value is read as text and then parsed, so both 42 and "42" work.
                            // A non-numeric value throws and ends up in the catch below.
                            songId = Long.valueOf(object.get("songId").toString());
                        }
                        String channel = "";
                        if (object.has("channel")) {
                            channel = object.get("channel").toString();
                        }
                        String successFunction = "";
                        if (object.has("success")) {
                            successFunction = object.get("success").toString();
                        }
                        String failFunction = "";
                        if (object.has("fail")) {
                            failFunction = object.get("fail").toString();
                        }
                        final String successName = successFunction;
                        final String failName = failFunction;

                        ShareMenu shareMenu = new ShareMenu(mActivity);
                        // -1 selects the ShareData constructor without a song. Any other id uses
                        // the five-argument form.
                        if (songId == -1) {
                            shareMenu.setData(new ShareData(title, desc, link, imageUrl));
                        } else {
                            shareMenu.setData(new ShareData(title, desc, link, imageUrl, songId));
                        }
                        // Example: "wechat,qq" becomes ["wechat","qq"], and "qq" becomes ["qq"].
                        // An empty channel leaves the menu's channel list untouched.
                        if (!TextUtils.isEmpty(channel)) {
                            String[] channelArr;
                            if (channel.contains(",")) {
                                channelArr = channel.split(",");
                            } else {
                                channelArr = new String[]{channel};
                            }
                            shareMenu.setChannel(channelArr);
                        }
                        shareMenu.showDialog();
                        // Success calls the page's success function. Both error and cancel call
                        // the fail function. Each call takes no arguments.
                        shareMenu.setShareListener(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                executeJSFunction(successName);
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                executeJSFunction(failName);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                executeJSFunction(failName);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("JSON字符串异常");
                    }
                }
            });
        }
    }

    /**
     * 上传声音
     *
     * @param jsonStr 上传参数
     */
    @JavascriptInterface
    public void uploadAudio(String jsonStr) {
        // ids default to 0, and 0 means "not given", so that key is left out of the bundle. This
        // method starts the activity directly on the calling thread, without the handler.
        try {
            JSONObject object = new JSONObject(jsonStr);
            int activityId = 0;
            if (object.has("activityId")) {
                activityId = object.getInt("activityId");
            }
            int bookId = 0;
            if (object.has("bookId")) {
                bookId = object.getInt("bookId");
            }
            mAudioUploadSuccessFun = object.has("success") ? object.getString("success") : "";
            mAudioUploadFailFun = object.has("fail") ? object.getString("fail") : "";

            // 传参
            Bundle bundle = new Bundle();
            // The Book carries only its id. The receiving screen has to load the rest.
            if (bookId != 0) {
                Book book = new Book(bookId);

                bundle.putParcelable("intent_book", book);
            }
            if (activityId != 0) {
                bundle.putInt("intent_activity_id", activityId);
            }
            // from_web is always set. The whole bundle travels nested under the "data" extra, not
            // as top-level extras.
            bundle.putBoolean("from_web", true);
            Intent intent = new Intent(mActivity, RecordFreeActivity.class);
            intent.putExtra("data", bundle);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // Parse errors are only logged. If the error happens after the callback names are
            // assigned, they stay stored.
            e.printStackTrace();
        }
    }

    /**
     * 上传声音成功
     */
    public void uploadAudioSuccess() {
        // Meant to be called from outside once the recording upload is done. It runs the stored
        // page function, if one was given.
        if (!TextUtils.isEmpty(mAudioUploadSuccessFun)) {
            executeJSFunction(mAudioUploadSuccessFun);
        }
    }

    /**
     * 上传声音失败
     */
    public void uploadAudioFail() {
        // Same as uploadAudioSuccess, but for the stored failure function.
        if (!TextUtils.isEmpty(mAudioUploadFailFun)) {
            executeJSFunction(mAudioUploadFailFun);
        }
    }

    /**
     * 执行js的函数
     *
     * @param functionName 函数名回调
     */
    private void executeJSFunction(final String functionName) {
        // Posted so loadUrl runs on the UI thread. The finishing check runs at execution time, not
        // at post time. Example: "onShareOk" loads "javascript:onShareOk()".
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing() && mWebView != null) {
                    mWebView.loadUrl("javascript:" + functionName + "()");
                }
            }
        });
    }

    /**
     * 播放页跳转
     *
     * @return true-跳转成功
     */
    @JavascriptInterface
    public boolean toPlayingActivity() {
        // Returns whatever MusicUtils reports, so the page can tell whether the navigation
        // happened.
        return MusicUtils.toMediaActivity(mActivity);
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void finish() {
        // Closes the hosting activity directly from the page.
        mActivity.finish();
    }

    /**
     * 是否正在播放
     *
     * @return true 正在播放 false 没有播放
     */
    @JavascriptInterface
    public boolean isPlaying() {
        // Synchronous query. The page gets the current playback state as a boolean.
        return MusicUtils.isPlaying();
    }

    /**
     * 设置播放列表
     *
     * @param jsonStr 播放列表
     * @param songId  播放歌曲ID
     */
    @JavascriptInterface
    public void setMusicList(String jsonStr, int songId) {
        // json2Objects reads the array under the "songList" key. State 1 means parsing succeeded,
        // and any other state silently does nothing.
        JsonModel model = new JsonModel();
        ResultData<List<Song>> resultData = model.json2Objects(jsonStr, Song.class, "songList");
        if (resultData.getState() == 1) {
            final ArrayList<Song> songs = new ArrayList<>();
            songs.addAll(resultData.getData());

            // The probe Song carries only the id, so indexOf finds the match through Song's
            // equals. With no match (-1), nothing plays.
            final Song song = new Song();
            song.setSongId((long) songId);
            final int position = songs.indexOf(song);
            if (position != -1) {
                // Playback starts on the UI thread with the full list and the matched song as the
                // starting item.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MusicUtils.playSong(mActivity, songs, songs.get(position));
                    }
                });
            }
        }
    }

    /**
     * 暂停播放
     */
    @JavascriptInterface
    public void pause() {
        // The global player may not exist yet, so pause is skipped rather than failing.
        if (GlobalVar.PLAYER_MANAGER != null) {
            GlobalVar.PLAYER_MANAGER.pause();
        }
    }

    /**
     * ping++支付
     */
    @JavascriptInterface
    public void getPay(String json) {
        // The page supplies the JSON the Ping++ SDK expects for createPayment.
        Pingpp.createPayment(mActivity, json);
    }

    /**
     * 改变页面播放按钮状态
     */
    public void executeJSSongId() {
        // Pushes the current song id into the page's switchMusic function. -1 is sent when there
        // is no player or no current song, e.g. switchMusic(-1).
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing() && mWebView != null) {
                    long songId = -1;
                    if (GlobalVar.PLAYER_MANAGER != null && GlobalVar.PLAYER_MANAGER.getSong() != null) {
                        songId = GlobalVar.PLAYER_MANAGER.getSong().getSongId();
                    }
                    mWebView.loadUrl("javascript:" + "switchMusic(" + songId + ")");
                }
            }
        });
    }

    /**
     * Shows a bottom menu with gallery and camera items. The listener registered here carries url,
     * paramName and functionName through the result chain, so the final crop result uploads the
     * image and reports to that page function.
     */
    @JavascriptInterface
    public void showSelectPhotoMenu(String url, String paramName, String functionName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
        // Every step uses one fixed file, sign_in.jpg, in this directory, so each new image
        // overwrites the previous one.
        final String mFilePath = GlobalVar.PATH_AUDIO;

        final BottomMenu mMenu = new BottomMenu(mActivity); // 弹出菜单
        LayoutInflater mInflater = LayoutInflater.from(mActivity); // Dialog布局管理器
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);

        // 返回结果监听器
        mActivity.setOnResultListener(new WebViewActivity.WebViewResultListener() {
            @Override
            public void onActivityResultListener(int requestCode, int resultCode, Intent data) {
                // A resultCode of 0 (RESULT_CANCELED) skips every step. Gallery leads to crop of
                // the picked URI, camera to crop of the captured file, and crop to upload of the
                // cropped file.
                final String filePath = mFilePath + File.separator + "sign_in.jpg";
                if (resultCode != 0) {
                    switch (requestCode) {
                        case ACTION_GALLERY: // 相册
                            if (data != null) {
                                startPhotoZoom(data.getData(), mFilePath, "sign_in.jpg");
                            }
                            break;
                        case ACTION_TAKE_PHOTO: // 拍照
                            // The camera returns no data here because EXTRA_OUTPUT made it write
                            // straight to the fixed file. The URI is therefore rebuilt from the
                            // path.
                            Uri uri = Uri.parse("file:///" + mFilePath + File.separator + "sign_in.jpg");
                            startPhotoZoom(uri, mFilePath, "sign_in.jpg");
                            break;
                        case ACTION_CUT: // 裁剪
                            uploadImage(url, paramName, functionName, new File(filePath));
                            break;
                    }
                }
            }
        });

        // 设置第一项菜单响应事件
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK limited to images in external media. The chosen URI comes back in
                // data.getData().
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                mActivity.startActivityForResult(intent, ACTION_GALLERY);
                mMenu.dismiss();
            }
        });

        // 设置第二项菜单响应事件
        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old photo is deleted first, so a cancelled or failed capture cannot leave an
                // earlier image for the crop step.
                mMenu.dismiss();
                // 删除旧照片
                FileUtils.deleteFile(mFilePath + File.separator + "sign_in.jpg");
                // 照相
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(mFilePath + File.separator + "sign_in.jpg")));
                mActivity.startActivityForResult(takePhotoIntent, ACTION_TAKE_PHOTO);
            }
        });

        // 设置取消菜单响应事件
        mMenu.setCancelMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
            }
        });

        // 菜单显示控制（控制哪些条目需要隐藏）
        mMenu.setMenuEnabled(true, true, false, false);
        // Width and padding are applied after show(). The window is then stretched to the full
        // screen width with no decor padding.
        mMenu.show();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
            }
        });
    }

    /**
     * 图片裁剪
     *
     * @param uri 图片路径
     */
    public void startPhotoZoom(Uri uri, String filePath, String fileName) {
        // Sends the system crop action with a 1:1 aspect ratio. The JPEG output is written to
        // filePath/fileName, and the result returns under ACTION_CUT. In the camera case, input
        // and output are the same file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("output", Uri.parse("file:///" + filePath + File.separator + fileName));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mActivity.startActivityForResult(intent, ACTION_CUT);
    }

    /**
     * 上传图片
     *
     * @param url   请求地址
     * @param paramName 参数
     * @param functionName 页面回调
     * @param file      图片文件
     */
    private void uploadImage(final String url, final String paramName, final String functionName, File file) {
        // A progress dialog is created in onStart, and each outcome dismisses it only while the
        // activity is still alive.
        WebService.uploadFile(url, paramName, file, new StringCallback() {
            private ProgressDialog dialog;

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                dialog = new ProgressDialog(mActivity, "正在上传图片，请稍候...");
                dialog.show();
            }

            @Override
            public void onError(Response<String> response) {
                if (!mActivity.isFinishing() && mWebView != null) {
                    dialog.dismiss();
                    // On failure, the page function gets the string "null" as its argument, e.g.
                    // fn("null").
                    mWebView.loadUrl("javascript:" + functionName + "(\"null\")");
                    ToastUtils.showToast("图片上传失败，请重新上传");
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!mActivity.isFinishing() && mWebView != null) {
                    dialog.dismiss();
                    // The response body is inserted unquoted as a JavaScript argument. For
                    // example, a body of {"url":"a"} runs fn({"url":"a"}), so the body must be a
                    // valid JS expression.
                    mWebView.loadUrl("javascript:" + functionName + "(" + response.body() + ")");
                }
            }
        });
    }

    /**
     * 设置用户信息
     *
     * @param userInfo 用户信息串
     */
    @JavascriptInterface
    public void setUserInfo(String userInfo) {
        // Empty input is ignored, and parse failures are only logged. Otherwise the parsed user
        // goes through the same LoginSuccessPresenter path as a normal login.
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                User user = JSON.parseObject(userInfo, User.class);
                LoginSuccessPresenter presenter = new LoginSuccessPresenter();
                presenter.loginSuccess(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开通会员
     */
    @JavascriptInterface
    public void dredgeVip() {
        // Posts the open event first, then sets isFx to 1 on the cached user and saves it. When
        // nobody is logged in, only the event is posted.
        EventBus.getDefault().post(new VipStateEvent(VipStateEvent.EVENT_OPEN));
        User user = UserViewModel.getLoginUser();
        if (user != null) {
            user.setIsFx(1);
            UserViewModel.setUser(user);
        }
    }

    /**
     * 获得活动二维码链接
     *
     * @param json 二维码链接
     */
    @JavascriptInterface
    public void showInviteShareView(String json) {
        // Reads shareImageUrl from the JSON and passes it as "intent_url" to a ShareBitmapMenu
        // dialog fragment, shown under the tag "share".
        HashMap data = JSON.parseObject(json, HashMap.class);
        Bundle arg = new Bundle();
        arg.putString("intent_url", data.get("shareImageUrl").toString());
        ShareBitmapMenu shareBitmapMenu = new ShareBitmapMenu();
        shareBitmapMenu.setArguments(arg);
        shareBitmapMenu.show(mActivity.getSupportFragmentManager(), "share");
    }

    /**
     * 判断Activity是否存活
     *
     * @return true-activity存活，false-activity已销毁
     */
    private boolean isActive() {
        // Used by share() to drop requests that arrive after the activity has started finishing.
        return ((mActivity != null) && !mActivity.isFinishing());
    }

}
