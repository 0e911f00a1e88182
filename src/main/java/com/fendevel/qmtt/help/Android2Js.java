/*
 * Bridge object handed to an H5 page in a WebView, whose @JavascriptInterface methods the page
 * calls to read the logged-in user, open a share menu, start a recording, control music playback,
 * and pick, crop and upload a photo. Answers go back to the page by loading "javascript:" URLs
 * that call function names the page itself passed in, mostly inside its JSON request. Interface
 * calls may arrive off the UI thread, so anything that touches views is moved onto the UI thread
 * through runOnUiThread or the Handler made in the constructor. uploadAudio saves callback names
 * that uploadAudioSuccess and uploadAudioFail fire later. showSelectPhotoMenu installs a result
 * listener on the activity that chains gallery or camera into crop and then upload.
 */
package com.fendevel.qmtt.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.main.activity.book.QTRecordingBookActivity;
import com.fendevel.qmtt.main.activity.record.QTRecordingActivity;
import com.fendevel.qmtt.main.activity.web.QTWebViewActivity;
import com.fendevel.qmtt.main.dialog.QTBottomMenu;
import com.fendevel.qmtt.main.dialog.QTProgressDialog;
import com.fendevel.qmtt.main.dialog.QTShareMenu;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * @ClassName Android2Js
 * @Description 作为参数传递给h5页面，用于Android与js通信，h5页面会在执行某些操作之后调用这些方法
 */
public class Android2Js {
    // 从相册选取
    public static final int ACTION_GALLERY = 0x01;
    // 拍照
    public static final int ACTION_TAKE_PHOTO = 0x02;
    //剪切
    public static final int ACTION_CUT = 0x03;
    /**
     * Owning activity. It opens dialogs and screens, receives activity results and is checked with
     * isFinishing before any callback runs.
     */
    private final QTWebViewActivity mActivity;
    private final WebView mWebView;
    private final Handler mHandler;

    /**
     * Callback names from the latest uploadAudio call. They hold an empty string when the page
     * gave none, and the success and fail methods then do nothing.
     */
    private String mAudioUploadSuccessFun;
    private String mAudioUploadFailFun;

    public Android2Js(QTWebViewActivity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
        // A Handler made with no Looper binds to the thread running this constructor, and every
        // runnable posted by executeJSFunction and executeJSSongId runs on that thread.
        mHandler = new Handler();
    }

    /**
     * @return String
     * @Description 获得用户基本信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Wraps the answer in a QTResultData envelope: state 1 with the user as data when someone
        // is logged in, otherwise state 20015 with no data. The page receives it as a JSON string.
        QTResultData<QTUser> results = new QTResultData<>();
        QTUser user = HelpTools.getUser();
        if (user == null) {
            results.setState(20015);
            results.setDescription("用户未登录！");
        } else {
            results.setState(1);
            results.setDescription("用户已登录");
            results.setData(user);
        }
        // The TypeToken passes the full generic type, so Gson writes data using the QTUser type
        // rather than an unknown generic.
        String userResult = new Gson().toJson(results, new TypeToken<QTResultData<QTUser>>() {
        }.getType());
        return userResult;
    }

    @JavascriptInterface
    public void share(final String jsonStr) {
        // Returns at once when the activity is gone or closing, because the share dialog needs a
        // live window.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every key is optional. For {"title":"t","channel":"a,b","success":"ok"},
                    // desc, link and imgUrl become "", songId becomes -1, the channel list becomes
                    // {"a","b"} and successFun becomes "ok".
                    JSONObject json = new JSONObject(jsonStr);
                    String title = json.has("title") ? json.get("title").toString() : "";
                    String desc = json.has("desc") ? json.get("desc").toString() : "";
                    String link = json.has("link") ? json.get("link").toString() : "";
                    String imageUrl = json.has("imgUrl") ? json.get("imgUrl").toString() : "";
                    // songId is parsed from its string form, so 12 and "12" both work. A
                    // non-numeric value throws and ends in the catch below before any menu is
                    // shown.
                    long songId = json.has("songId") ? Long.valueOf(json.get("songId").toString()) : -1;
                    String channel = json.has("channel") ? json.get("channel").toString() : "";
                    final String successFunction = json.has("success") ? json.get("success").toString() : "";
                    final String failFunction = json.has("fail") ? json.get("fail").toString() : "";

                    QTShareMenu mMenu = new QTShareMenu(mActivity);
                    mMenu.setData(title, desc, link, imageUrl, songId);
                    if (!HelpTools.isStrEmpty(channel)) {
                        String[] channelArr;
                        // A channel string with no comma becomes a one-element array. When the key
                        // is absent, setChannel is never called.
                        if (channel.contains(",")) {
                            channelArr = channel.split(",");
                        } else {
                            channelArr = new String[]{channel};
                        }
                        mMenu.setChannel(channelArr);
                    }
                    mMenu.showDialog();
                    final String successFun = successFunction;
                    final String failFun = failFunction;
                    // A completed share calls the page's success function. Both an error and a
                    // cancel call the same fail function, so the page cannot tell those two apart.
                    mMenu.setShareListener(new UMShareListener() {

                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            //分享成功
                            executeJSFunction(successFun);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            //分享失败
                            executeJSFunction(failFun);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            //取消分享
                            executeJSFunction(failFun);
                        }
                    });

                } catch (Exception e) {
                    // Malformed JSON or a bad songId only prints the stack trace and shows a
                    // toast. Neither page callback is called.
                    e.printStackTrace();
                    Toast.makeText(mActivity, "JSON字符串异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * @Description 上传音频
     */
    @JavascriptInterface
    public void uploadAudio(String jsonStr) {
        // Does not upload anything itself. It keeps the callback names and opens a recording
        // screen, and uploadAudioSuccess or uploadAudioFail later report the outcome to the page.
        try {
            JSONObject json = new JSONObject(jsonStr);
            // -1 marks an absent key. getInt also accepts numeric strings, but it throws on other
            // text, and that ends in the catch below.
            int activityId = json.has("activityId") ? json.getInt("activityId") : -1;
            int bookId = json.has("bookId") ? json.getInt("bookId") : -1;
            // Overwritten on every call, so only the newest request's callbacks are kept.
            mAudioUploadSuccessFun = json.has("success") ? json.getString("success") : "";
            mAudioUploadFailFun = json.has("fail") ? json.getString("fail") : "";

            Intent recordIntent = new Intent();
            // With no bookId the plain recording screen opens. With one, the book recording screen
            // gets a QTBook built from the id alone.
            if (bookId == -1) {
                recordIntent.setClass(mActivity, QTRecordingActivity.class);
            } else {
                QTBook book = new QTBook(bookId);
                recordIntent.setClass(mActivity, QTRecordingBookActivity.class);
                recordIntent.putExtra("intent_book", book);
            }
            if (activityId != -1) {
                recordIntent.putExtra("intent_activity_id", activityId);
            }
            // Every screen opened from here gets from_web set to true, and intent_activity_id is
            // added only when the page gave an activityId.
            recordIntent.putExtra("from_web", true);
            mActivity.startActivity(recordIntent);
        } catch (Exception e) {
            // On bad JSON no screen opens and no callback ever fires, so the page is not told of
            // the failure.
            e.printStackTrace();
        }
    }

    /**
     * Called from the Java side, not from the page. It does nothing when no success function was
     * given.
     */
    public void uploadAudioSuccess() {
        if (!TextUtils.isEmpty(mAudioUploadSuccessFun)) {
            executeJSFunction(mAudioUploadSuccessFun);
        }
    }

    public void uploadAudioFail() {
        if (!TextUtils.isEmpty(mAudioUploadFailFun)) {
            executeJSFunction(mAudioUploadFailFun);
        }
    }

    /**
     * Posts through mHandler and calls the named global function with no arguments, so "onShared"
     * becomes javascript:onShared().
     */
    private void executeJSFunction(final String functionName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs rather than when it is posted, since the activity
                // may have begun finishing in between.
                if (mActivity.isFinishing() || mWebView == null) return;
                mWebView.loadUrl("javascript:" + functionName + "()");
            }
        });
    }

    //======================播放音频==================================
    /**
     * 跳转播放动态界面
     *
     * @return boolean
     */
    @JavascriptInterface
    public boolean toPlayingActivity() {
        return MusicUtils.toMediaActivity(mActivity, null);
    }

    /**
     * 结束当前活动
     */
    @JavascriptInterface
    public void finish() {
        mActivity.finish();
    }

    /**
     * 判断是否播放
     *
     * @return boolean
     */
    @JavascriptInterface
    public boolean isPlaying() {
        return MusicUtils.isPlaying();
    }

    /**
     * 设置播放歌曲列表
     *
     * @param jsonStr
     */
    @JavascriptInterface
    public void setMusicList(String jsonStr, int songId) {
        // Turns the page's JSON into songs, using -1 and the label "网页" as the source arguments.
        // Playback starts only when the state is 1 and songId is found in the list. For example,
        // with ids [5,7,9] and songId 7, the list plays from 7. A position of -1 means nothing is
        // played.
        QTResultData<List<QTSong>> songs = GSonHelper.json2SongEntity(jsonStr, -1L, "网页");
        if (songs.getState() == 1) {
            ArrayList<QTSong> list = new ArrayList<>();
            list.addAll(songs.getData());
            int pos = MusicUtils.seekPosInListById(list, songId);
            if (pos != -1) {
                MusicUtils.playSong(mActivity, list, list.get(pos));
            }
        }
    }

    @JavascriptInterface
    public void pause() {
        // Pause does nothing when no player manager exists yet.
        if (QTApplication.PLAYER_MANAGER != null) {
            QTApplication.PLAYER_MANAGER.pause();
        }
    }


    /**
     * 通知网页当前播放歌曲的ID
     *
     * @Title executeJSSongId
     */
    public void executeJSSongId() {

        // Tells the page which song is current by calling its global switchMusic, such as
        // javascript:switchMusic(42). It passes -1 when no manager or no song is loaded.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing() || mWebView == null) return;
                long songId = -1;
                if (QTApplication.PLAYER_MANAGER != null && QTApplication.PLAYER_MANAGER.getSong() != null) {
                    songId = QTApplication.PLAYER_MANAGER.getSong().getSongId();
                }
                mWebView.loadUrl("javascript:switchMusic(" + songId + ")");
            }
        });
    }

    @JavascriptInterface
    public void showSelectPhotoMenu(final String url, final String paramName, final String functionName) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // Every picked, captured and cropped image shares the single path PATH_RECORD/sign_in.jpg,
        // so each run replaces the previous image.
        final String mFilePath = QTApplication.PATH_RECORD;
        final QTBottomMenu mMenu;
        final LayoutInflater mInflater = LayoutInflater.from(mActivity);
        mMenu = new QTBottomMenu(mActivity);
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);

        // Replaces any earlier result listener on the activity. The results it receives drive the
        // chain: a gallery result (1) or camera result (2) goes to startPhotoZoom, and the crop
        // result (3) uploads sign_in.jpg.
        mActivity.setOnResultListener(new QTWebViewActivity.WebViewResultListener() {
            @Override
            public void onActivityResultListener(int requestCode, int resultCode, Intent data) {
                final String filePath = mFilePath + File.separator + "sign_in.jpg";
                // A cancel at any step ends the chain quietly, and the page's function is not
                // called.
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                switch (requestCode) {
                    case ACTION_GALLERY:
                        // A gallery result without data is ignored, so no crop starts.
                        if (data != null) {
                            Uri uri = data.getData();
                            startPhotoZoom(uri, mFilePath, "sign_in.jpg");
                        }
                        break;
                    case ACTION_TAKE_PHOTO:
                        // The camera wrote straight to the fixed file through EXTRA_OUTPUT, so the
                        // crop reads that file rather than the returned intent.
                        Uri uri = Uri.parse("file:///" + mFilePath + File.separator + "sign_in.jpg");
                        startPhotoZoom(uri, mFilePath, "sign_in.jpg");
                        break;
                    case ACTION_CUT:
                        uploadImage(url, paramName, functionName, new File(filePath));
                        break;
                }
            }
        });
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                mActivity.startActivityForResult(i, ACTION_GALLERY);
                mMenu.dismiss();
            }
        });
        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMenu.dismiss();
                // Deletes any earlier image so that, after capture, the file at that path comes
                // only from this capture.
                File f = new File(mFilePath + File.separator + "sign_in.jpg");
                if (f.exists()) {
                    f.delete();
                }
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri u = Uri.fromFile(new File(mFilePath + File.separator + "sign_in.jpg"));
                i.putExtra(MediaStore.EXTRA_OUTPUT, u);
                mActivity.startActivityForResult(i, ACTION_TAKE_PHOTO);
            }
        });
        mMenu.setCancelMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
            }
        });

        mMenu.setMenuEnabled(true, true, false, false);
        mMenu.show();
        // 设置宽度为全屏
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The width is set to the first value from getPhoneWidthAndHeight, after show() and after
        // the decor padding was cleared, so the bottom sheet spans the full screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = HelpTools.getPhoneWidthAndHeight(mActivity)[0];
        window.setAttributes(lp);
            }
        });
    }

    /**
     * Opens the system crop intent with a 1:1 square aspect and asks for a JPEG written to
     * filePath/fileName. Its result returns with request code ACTION_CUT.
     */
    public void startPhotoZoom(Uri uri, String filePath, String fileName) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是宽高的比例，这里设置的是正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // Here the output is the same sign_in.jpg the source came from, so the cropped image
        // replaces the original in place.
        intent.putExtra("output", Uri.parse("file:///" + filePath + File.separator + fileName));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mActivity.startActivityForResult(intent, ACTION_CUT);
    }

    /**
     * Sends a multipart POST with the file under the form field paramName. A progress dialog opens
     * in onBefore and closes on either outcome.
     */
    private void uploadImage(final String url, final String paramName, final String functionName, File file) {
        OkHttpUtils.post()
                .addFile(paramName, file.getName(), file)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    private QTProgressDialog dialog;

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        dialog = new QTProgressDialog(mActivity, "正在上传图片，请稍候...");
                        dialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Returns without touching the dialog or the page when the activity is
                        // finishing or there is no WebView.
                        if (mActivity.isFinishing() || mWebView == null) return;
                        dialog.dismiss();
                        // On failure the page function receives the string "null", not a JS null.
                        mWebView.loadUrl("javascript:" + functionName + "(\"null\")");
                        Toast.makeText(mActivity, "图片上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (mActivity.isFinishing() || mWebView == null) return;
                        dialog.dismiss();
                        // The response body goes in unquoted as a JS expression, so
                        // {"url":"a.jpg"} becomes functionName({"url":"a.jpg"}). A non-JSON body
                        // would not parse as valid script.
                        mWebView.loadUrl("javascript:" + functionName + "(" + response + ")");
                    }
                });
    }
}
