package com.fendevel.qmtt.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.share.ShareFactory;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享菜单（底部弹窗）：type 1 单曲/录音（QMTTSong），2 专辑（Album），3 应用
 */
public class QMTTShareMenu implements View.OnClickListener, UMShareListener {

    private static final String SHARE_HOST = "https://www.share-site.example";

    private static final String[] PLATFORMS = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博"};

    private final Context mContext;

    private String mTitle = "启蒙听听";

    private String mContent = "启蒙听听，孩子爱听的儿歌故事";

    private String mUrl = SHARE_HOST + "/app";

    private String mImgUrl;

    private Dialog mDialog;

    private OnShareClickListener mListener;

    public QMTTShareMenu(Context context, int type, Object data) {
        mContext = context;
        if (type == 1 && data instanceof QMTTSong) {
            QMTTSong song = (QMTTSong) data;
            mTitle = song.getSongName();
            mContent = "我在启蒙听听听到了《" + song.getSongName() + "》，一起来听吧";
            mUrl = SHARE_HOST + "/song/" + song.getSongId();
            mImgUrl = song.getSongImg();
        } else if (type == 2 && data instanceof Album) {
            Album album = (Album) data;
            mTitle = album.getAlbumName();
            mContent = "我在启蒙听听发现了专辑《" + album.getAlbumName() + "》，一起来听吧";
            mUrl = SHARE_HOST + "/album/" + album.getAlbumId();
            mImgUrl = album.getAlbumImg();
        }
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        mListener = listener;
    }

    public void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(createView());
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private View createView() {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < PLATFORMS.length; i++) {
            TextView tv = createText(PLATFORMS[i], pad);
            tv.setTag(i);
            tv.setOnClickListener(this);
            row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(row);
        TextView cancel = createText("取消", pad);
        cancel.setTag(-1);
        cancel.setOnClickListener(this);
        root.addView(cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView createText(String text, int pad) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        dismiss();
        if (index < 0 || !(mContext instanceof Activity)) {
            return;
        }
        ShareFactory factory = mImgUrl == null
                ? new ShareFactory((Activity) mContext, mTitle, mContent, mUrl)
                : new ShareFactory((Activity) mContext, mTitle, mContent, mUrl, mImgUrl);
        factory.setShareListener(this);
        switch (index) {
            case 0:
                factory.shareOnWxFriend();
                break;
            case 1:
                factory.shareOnWxCircle();
                break;
            case 2:
                factory.shareOnQQ();
                break;
            case 3:
                factory.shareOnQZone();
                break;
            default:
                factory.shareOnSina();
                break;
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if (mListener != null) {
            mListener.onFail();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        if (mListener != null) {
            mListener.onFail();
        }
    }

    public interface OnShareClickListener {
        void onSuccess();

        void onFail();
    }
}
