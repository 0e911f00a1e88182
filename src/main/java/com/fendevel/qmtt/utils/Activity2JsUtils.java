/*
 * Bridges a web page shown in a WebViewActivity to native features. The page's JavaScript calls
 * the @JavascriptInterface methods to read or set the logged-in user, open a share menu, start
 * recording or photo activities, control the music player and start a payment. These calls arrive
 * off the UI thread, so any work on views, dialogs or the page is posted to mHandler on the main
 * looper. Results go back to the page by loading "javascript:name(...)" URLs into mWebView, where
 * name is a callback function the page supplied. Recording callbacks are stored between
 * uploadAudio and the later uploadAudioSuccess or uploadAudioFail call, and the photo flow runs
 * pick or capture, then crop, then upload through the activity's result listener.
 */
package com.fendevel.qmtt.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.pingplusplus.android.Pingpp;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.activity.record.RecordBookActivity;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.activity.web.WebViewActivity;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.presenter.QTLoginSuccessPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.TokenCallback;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * 开放给Js调用的Android方法
 *
 * @ClassName: Activity2JsUtils
 */
public class Activity2JsUtils {

    /**
     * Host activity: the Context for dialogs and intents, and checked with isFinishing before the
     * page is touched.
     */
    private final WebViewActivity mActivity;

    /**
     * Page that receives every callback; all loadUrl calls on it run on the main thread.
     */
    private final WebView mWebView;

    /**
     * Name of the JS success function from the most recent uploadAudio call. A later uploadAudio
     * call overwrites it, and it is empty when the page sent no "success" key.
     */
    private String mAudioUploadSuccessFun;

    /**
     * Name of the JS fail function from the most recent uploadAudio call. It is empty when the
     * page sent no "fail" key.
     */
    private String mAudioUploadFailFun;

    /**
     * Bound to the main looper, so Runnables posted from JavaScript bridge threads run on the UI
     * thread.
     */
    private final Handler mHandler;

    /**
     * Request codes for startActivityForResult, matched in the result listener set by
     * showSelectPhotoMenu. Gallery (1) and camera (2) both lead into a crop, and the crop result
     * (3) triggers the upload.
     */
    public static final int ACTION_GALLERY = 1; //从相册获取图片

    public static final int ACTION_TAKE_PHOTO = 2; //照相获取图片

    public static final int ACTION_CUT = 3; //裁剪图片

    public Activity2JsUtils(WebViewActivity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        // Uses the main looper explicitly, so the handler targets the UI thread whichever thread
        // builds this object.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取当前用户信息，如果未登录返回状态20015
     */
    @JavascriptInterface
    public String getUserInfo() {
        // The reply is a ResultData serialised with fastjson. When HelpUtils.getUser() returns
        // null it carries state 20015 and no data; otherwise it carries state 1 and the user, so
        // the page branches on state.
        ResultData<User> resultData = new ResultData<>();
        User user = HelpUtils.getUser();
        if (user == null) {
            resultData.setState(20015);
            resultData.setDescription("\u7528\u6237\u672a\u767b\u5f55\uff01");
        } else {
            resultData.setState(1);
            resultData.setDescription("\u7528\u6237\u5df2\u767b\u5f55");
            resultData.setData(user);
        }
        return JSON.toJSONString(resultData);
    }

    /**
     * 分享
     *
     * @param jsonStr data Map data = new HashMap(); data.put("title",
     *                "标题"); data.put("desc", "一段描述信息"); data.put("link",
     *                "点击链接"); data.put("imgUrl", "分享图片链接地址");
     *                data.put("songId", "音频id"); data.put("channel",
     *                "微信,朋友圈,微博"); data.put("fail","failfuc");
     *                data.put("success", "succesfuc"); Android.share(data.json);
     */
    @JavascriptInterface
    public void share(final String jsonStr) {
        // Checked on the calling thread. A finishing activity drops the request without any
        // callback to the page.
        if (isActive()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parsing runs inside the posted Runnable, so malformed JSON is caught
                        // below and reported as a toast on the UI thread instead of reaching
                        // JavaScript.
                        JSONObject object = new JSONObject(jsonStr);
                        final String title;
                        final String desc;
                        final String link;
                        final String imageUrl;
                        final long songId;
                        final String channel;
                        final String success;
                        final String fail;
                        // Every key is optional and a missing one becomes an empty string.
                        // get().toString() also accepts non-string values, e.g. {"title":5} gives
                        // "5".
                        if (object.has("title")) {
                            title = object.get("title").toString();
                        } else {
                            title = "";
                        }
                        if (object.has("desc")) {
                            desc = object.get("desc").toString();
                        } else {
                            desc = "";
                        }
                        if (object.has("link")) {
                            link = object.get("link").toString();
                        } else {
                            link = "";
                        }
                        if (object.has("imgUrl")) {
                            imageUrl = object.get("imgUrl").toString();
                        } else {
                            imageUrl = "";
                        }
                        // -1 means no song. A songId that is present but not numeric throws
                        // NumberFormatException and ends in the catch toast.
                        if (object.has("songId")) {
                            songId = Long.valueOf(object.get("songId").toString());
                        } else {
                            songId = -1;
                        }
                        if (object.has("channel")) {
                            channel = object.get("channel").toString();
                        } else {
                            channel = "";
                        }
                        if (object.has("success")) {
                            success = object.get("success").toString();
                        } else {
                            success = "";
                        }
                        if (object.has("fail")) {
                            fail = object.get("fail").toString();
                        } else {
                            fail = "";
                        }
                        ShareMenu shareMenu = new ShareMenu(mActivity);
                        // Only a real songId selects the ShareData constructor that takes a song.
                        if (songId == -1) {
                            shareMenu.setData(new ShareData(title, desc, link,
                                    imageUrl));
                        } else {
                            shareMenu.setData(new ShareData(title, desc, link,
                                    imageUrl, songId));
                        }
                        // channel is a comma-separated list: "a,b" becomes {"a","b"} and "a"
                        // becomes {"a"}. An empty channel leaves the menu's channels unset.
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
                        final String successFun = success;
                        final String failFun = fail;
                        // The listener is attached after showDialog but before the user can pick a
                        // target.
                        shareMenu.setShareListener(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                // Only onResult counts as success; onError and onCancel both call
                                // the fail function, and onStart does nothing.
                                executeJSFunction(successFun);
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable
                                    throwable) {
                                executeJSFunction(failFun);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                executeJSFunction(failFun);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("JSON\u5b57\u7b26\u4e32\u5f02\u5e38");
                    }
                }
            });
        }
    }

    /**
     * 上传录音
     *
     * @param jsonStr json字符串
     *                data Map data = new HashMap(); data.put("activityId",
     *                "活动id"); data.put("bookId", "书籍id"); data.put("success",
     *                "succesfuc"); data.put("fail", "failfuc");
     *                Android.uploadAudio(data.json);
     */
    @JavascriptInterface
    public void uploadAudio(final String jsonStr) {
        // Unlike share, this method runs on the bridge thread and only builds and starts an
        // Intent. A parse error is printed and the page gets no callback.
        try {
            JSONObject object = new JSONObject(jsonStr);
            int activityId;
            int bookId;// 图书
            if (object.has("activityId")) {
                // getInt needs a numeric value; for both ids, -1 stands for an absent key.
                activityId = object.getInt("activityId");
            } else {
                activityId = -1;
            }
            if (object.has("bookId")) {
                bookId = object.getInt("bookId");
            } else {
                bookId = -1;
            }
            // Kept in fields because the recording outcome arrives later, through
            // uploadAudioSuccess or uploadAudioFail.
            mAudioUploadSuccessFun = object.has("success") ? object
                    .getString("success") : "";
            mAudioUploadFailFun = object.has("fail") ? object.getString("fail")
                    : "";
            // 跳至录音界面
            Intent recordIntent = new Intent();
            // Without a bookId the free recording screen opens. With one, a Book built from just
            // that id is passed as "intent_book" to RecordBookActivity.
            if (bookId == -1) {
                // 无书
                recordIntent.setClass(mActivity, RecordFreeActivity.class);
            } else {
                // 有书
                Book book = new Book(bookId);
                recordIntent.setClass(mActivity, RecordBookActivity.class);
                recordIntent.putExtra("intent_book", book);
            }
            // activityId is added only when present, e.g. {"activityId":7} adds
            // intent_activity_id=7 to either screen.
            if (activityId != -1) {
                recordIntent.putExtra("intent_activity_id", activityId);
            }
            // Marks that the recording screen was opened from the web page.
            recordIntent.putExtra("from_web", true);
            mActivity.startActivity(recordIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传录音成功
     */
    public void uploadAudioSuccess() {
        // Public and never called inside this class: the caller reports a finished upload, and
        // nothing happens if the page gave no success function.
        if (!TextUtils.isEmpty(mAudioUploadSuccessFun))
            executeJSFunction(mAudioUploadSuccessFun);
    }

    /**
     * 上传录音失败
     */
    public void uploadAudioFail() {
        // Same as uploadAudioSuccess, but for the failure function stored from uploadAudio.
        if (!TextUtils.isEmpty(mAudioUploadFailFun))
            executeJSFunction(mAudioUploadFailFun);
    }

    /**
     * 执行无参数的Js方法
     *
     * @param functionName js封装方法名
     */
    private void executeJSFunction(final String functionName) {
        // Posted because callers include share listener callbacks and other non-UI paths. The
        // finishing check runs at execution time, since the activity may close between the post
        // and the run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing() && mWebView != null) {
                    // Calls the named function with no arguments, e.g. "onShareOk" becomes
                    // javascript:onShareOk().
                    mWebView.loadUrl("javascript:" + functionName + "()");
                }
            }
        });
    }

    /**
     * 前往播放页面
     */
    @JavascriptInterface
    public boolean toPlayingActivity() {
        // Returns MusicUtils' result, so the page can tell whether the player screen was opened.
        return MusicUtils.toMediaActivity(mActivity);
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void finish() {
        mActivity.finish();
    }

    @JavascriptInterface
    public boolean isPlaying() {
        return MusicUtils.isPlaying();
    }

    /**
     * 设置播放列表并播放指定音频
     *
     * @param jsonStr 请求到的json字符串 songId 当前选择audio的id
     */
    @JavascriptInterface
    public void setMusicList(final String jsonStr, final int songId) {
        // jsonStr is a response the page already fetched. QTJsonModel reads its "songList" array
        // into Song objects, and only state 1 is acted on.
        ResultData<List<Song>> resultData = new QTJsonModel().json2Objects(jsonStr, Song.class, "songList");
        if (resultData.getState() == 1) {
            ArrayList<Song> songs = new ArrayList<>();
            songs.addAll(resultData.getData());
            // If songId is not in the list, pos is -1 and nothing is played, so current playback
            // is left as it was.
            int pos = MusicUtils.seekPosInListById(songs, songId);
            if (pos != -1) {
                MusicUtils.playSong(mActivity, songs, songs.get(pos));
            }
        }
    }


    /**
     * 暂停音乐播放
     */
    @JavascriptInterface
    public void pause() {
        // PLAYER_MANAGER is a static that can be null; pausing is then a no-op.
        if (QmttApplication.PLAYER_MANAGER != null) {
            QmttApplication.PLAYER_MANAGER.pause();
        }
    }

    /**
     * 调起Ping++
     */
    @JavascriptInterface
    public void getPay(String json) {
        // Passes the page's JSON unchanged to Pingpp.createPayment with the host activity; this
        // method returns nothing to the page.
        Pingpp.createPayment(mActivity, json);
    }

    /**
     * 将当前播放的songId传给js
     */
    public void executeJSSongId() {
        // Reports the current track to the page's switchMusic function. songId falls back to -1
        // when there is no player or no song, e.g. javascript:switchMusic(42) or
        // javascript:switchMusic(-1).
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing() && mWebView != null) {
                    long songId = -1;
                    if (QmttApplication.PLAYER_MANAGER != null && QmttApplication.PLAYER_MANAGER.getSong() != null) {
                        songId = QmttApplication.PLAYER_MANAGER.getSong().getSongId();
                    }
                    mWebView.loadUrl("javascript:switchMusic(" + songId + ")");
                }
            }
        });

    }

    /**
     * 选择图片
     */
    @JavascriptInterface
    public void showSelectPhotoMenu(final String url, final String paramName, final String functionName) {
        // The whole menu is built inside a posted Runnable, because the dialog must be created on
        // the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
        // Captured and cropped images always go to sign_in.jpg in QmttApplication.PATH_AUDIO, so
        // each run reuses and replaces the same file.
        final String mFilePath = QmttApplication.PATH_AUDIO;
        final BottomMenu mMenu = new BottomMenu(mActivity);
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        // The window feature has to be requested before setContentView.
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
        // Replaces any earlier result listener on the activity. The url, paramName and
        // functionName from this call are captured for the upload when the crop returns.
        mActivity.setOnResultListener(new WebViewActivity.WebViewResultListener() {

            @Override
            public void onActivityResultListener(int requestCode, int resultCode, Intent data) {
                String filePath = mFilePath + File.separator + "sign_in.jpg";

                // resultCode 0 is Activity.RESULT_CANCELED, so a cancelled picker, camera or crop
                // ends the flow without calling the page.
                if (resultCode != 0) {
                    switch (requestCode) {
                        case ACTION_GALLERY:// 选择图库图片
                            if (data != null) {
                                // The picked image's URI is sent to the cropper, which writes its
                                // output to sign_in.jpg.
                                startPhotoZoom(data.getData(), mFilePath, "sign_in.jpg");
                            }
                            break;
                        case ACTION_TAKE_PHOTO:
                            // The camera wrote to the path given as EXTRA_OUTPUT, so its URI is
                            // rebuilt from that path rather than read from data.
                            Uri uri = Uri.parse("file:///" + mFilePath + File.separator + "sign_in.jpg");
                            startPhotoZoom(uri, mFilePath, "sign_in.jpg");
                            break;
                        case ACTION_CUT:
                            // Reached only after a crop, so the fixed file now holds the cropped
                            // image.
                            uploadImage(url, paramName, functionName, new File(filePath));
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        //从相册选择
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                mActivity.startActivityForResult(intent, ACTION_GALLERY);
                mMenu.dismiss();
            }
        });

        //拍照上传
        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
                // The old sign_in.jpg is deleted first, so the camera writes a fresh file at the
                // same path.
                FileUtils.deleteFile(mFilePath + File.separator + "sign_in.jpg");
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath + File.separator + "sign_in.jpg")));
                mActivity.startActivityForResult(takePhotoIntent, ACTION_TAKE_PHOTO);
            }
        });

        //取消
        mMenu.setCancelMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
            }
        });
        mMenu.setMenuEnabled(true, true, false, false);
        mMenu.show();
        // Run after show(): padding is cleared and the width set to the screen width, so the
        // bottom menu spans the display.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
            }
        });
    }

    //裁剪图片
    public void startPhotoZoom(Uri uri, String filePath, String fileName) {
        // Requests a 1:1 crop of uri with JPEG output written to filePath/fileName. The result
        // returns with ACTION_CUT to the listener installed by showSelectPhotoMenu.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //这里指定裁减后图片的存储路径及文件名
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + filePath + File.separator + fileName));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mActivity.startActivityForResult(intent, ACTION_CUT);
    }

    /**
     * 上传图片
     */
    private void uploadImage(String url, String paramName, final String functionName, File file) {
        // Sends the file as a multipart POST field named paramName to url and reports the outcome
        // to the page's functionName.
        OkHttpUtils
                .post()
                .addFile(paramName, file.getName(), file)
                .url(url)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    // Created in onBefore and dismissed in onError or onResponse.
                    private ProgressDialog dialog;

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        dialog = new ProgressDialog(mActivity, "\u6b63\u5728\u4e0a\u4f20\u56fe\u7247\uff0c\u8bf7\u7a0d\u5019...");
                        dialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // If the activity is finishing, the dialog is not dismissed and the page
                        // is not notified.
                        if (!mActivity.isFinishing() && mWebView != null) {
                            dialog.dismiss();
                            // On failure the page function receives the string "null", e.g.
                            // cb("null").
                            mWebView.loadUrl("javascript:" + functionName + "(\"null\")");
                            ToastUtils.showToast("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!mActivity.isFinishing() && mWebView != null) {
                            dialog.dismiss();
                            // The response body is inserted as raw script, so a JSON reply
                            // {"url":"a"} becomes cb({"url":"a"}) and the page receives an object.
                            mWebView.loadUrl("javascript:" + functionName
                                    + "(" + response + ")");
                        }
                    }
                });
    }

    /**
     * 设置用户为登录状态
     */
    @JavascriptInterface
    public void setUserInfo(final String userInfo) {
        // Empty or null input is ignored, and unparsable JSON is only printed; in both cases the
        // page gets no result.
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                User user = JSON.parseObject(userInfo, User.class);
                // The parsed user is handed to QTLoginSuccessPresenter.loginSuccess, which applies
                // the logged-in state.
                new QTLoginSuccessPresenter().loginSuccess(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开通VIP成功
     */
    @JavascriptInterface
    public void dredgeVip() {
        // Sends the local broadcast "broadcast_user_open_vip", then sets isFx to 1 on the current
        // user and stores that user back on the application.
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        mLocalBroadcastManager.sendBroadcast(new Intent("broadcast_user_open_vip"));
        User user = HelpUtils.getUser();
        user.setIsFx(1);
        ((QmttApplication) x.app()).setUser(user);
    }

    /**
     * 当前activity是否可用
     */
    private boolean isActive() {
        // Guards share before anything is posted to the UI thread.
        return mActivity != null && !mActivity.isFinishing();
    }
}
