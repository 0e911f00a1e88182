/*
 * Shares one link card to a chosen social platform through Umeng. Each share method builds a UMWeb
 * from the stored url, title, content and a thumbnail from createImg, then sends it with a
 * ShareAction. Results go to the listener given to setShareListener if there is one, or else to
 * the factory itself, which shows a toast for each outcome.
 */
package com.fendevel.qmtt.share;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享平台的实现
 */

public class ShareFactory implements UMShareListener {

    /**
     * Set once by a constructor and read by every share method.
     */
    private Activity mActivity;
    private UMShareListener mShareListener;
    private String mTitle;
    private String mContent;
    private String mImgUrl;
    private String mUrl;

    public ShareFactory(Activity activity, String title, String content, String url, String imgUrl) {
        mActivity = activity;
        mContent = content;
        mImgUrl = imgUrl;

        mTitle = title;
        mUrl = url;
    }

    /**
     * Leaves mImgUrl null, so createImg falls back to the bundled image.
     */
    public ShareFactory(Activity activity, String title, String content, String url) {
        mActivity = activity;
        mContent = content;
        mTitle = title;
        mUrl = url;
    }

    /**
     * 分享到QQ好友
     */
    public void shareOnQQ() {
        // Only the QQ method checks that the client is installed; when it is not, a toast is shown
        // and nothing is shared.
        if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.QQ)) {
            Toast.makeText(mActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        } else {
            UMWeb web = new UMWeb(mUrl);
            web.setTitle(mTitle);
            web.setThumb(createImg());
            web.setDescription(mContent);

            new ShareAction(mActivity)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(web)
                    .setCallback(mShareListener != null ? mShareListener : this)
                    .share();
        }
    }

    /**
     * 分享到新浪微博
     */
    public void shareOnSina() {
        UMWeb web = new UMWeb(mUrl);
        web.setTitle(mTitle);
        web.setThumb(createImg());
        web.setDescription(mContent);

        new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(mShareListener != null ? mShareListener : this)
                .share();
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareOnWxCircle() {
        UMWeb web = new UMWeb(mUrl);
        // For Moments the content text becomes the card title and no description is set, unlike
        // the other methods.
        web.setTitle(mContent);
        web.setThumb(createImg());

        new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(mShareListener != null ? mShareListener : this)
                .share();
    }

    /**
     * 分享到微信好友
     */
    public void shareOnWxFriend() {
        UMWeb web = new UMWeb(mUrl);
        web.setTitle(mTitle);
        web.setThumb(createImg());
        web.setDescription(mContent);

        new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(mShareListener != null ? mShareListener : this)
                .share();
    }

    /**
     * 分享到QQ空间
     */
    public void shareOnQZone() {
        UMWeb web = new UMWeb(mUrl);
        web.setTitle(mTitle);
        web.setThumb(createImg());
        web.setDescription(mContent);

        new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(mShareListener != null ? mShareListener : this)
                .share();
    }

    /**
     * 创建图片
     */
    private UMImage createImg() {
        // Starts with the bundled share_image and replaces it only when mImgUrl is non-empty, so
        // null or "" keep the default.
        UMImage img = new UMImage(mActivity, R.drawable.share_image);
        if (!TextUtils.isEmpty(mImgUrl)) {
            img = new UMImage(mActivity, mImgUrl);
        }
        return img;
    }

    /**
     * Passing null restores the factory's own toast callbacks.
     */
    public void setShareListener(UMShareListener shareListener) {
        mShareListener = shareListener;
    }

    /**
     * 友盟分享监听回调
     */

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Shown when Umeng begins handing off to the target app.
        ToastUtils.showToast("正在启动应用，请稍候！");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastUtils.showToast("分享成功！");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.showToast("分享失败！");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showToast("取消分享！");
    }
}
