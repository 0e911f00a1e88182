package com.fendevel.qmtt.manager.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享工厂: 链接分享同 {@link com.fendevel.qmtt.share.ShareFactory}; 另可分享一张图片
 * (图片先存成缓存目录下的 PNG 文件, 再以该文件分享)。
 */
public class ShareFactory extends com.fendevel.qmtt.share.ShareFactory {

    private final Activity mActivity;
    private Bitmap mBitmap;
    private UMShareListener mListener;

    public ShareFactory(Activity activity, String title, String content, String url, String imgUrl) {
        super(activity, title, content, url, imgUrl);
        mActivity = activity;
    }

    public ShareFactory(Activity activity, String title, String content, String url) {
        super(activity, title, content, url);
        mActivity = activity;
    }

    public ShareFactory(Activity activity, Bitmap bitmap) {
        super(activity, null, null, null);
        mActivity = activity;
        mBitmap = bitmap;
    }

    @Override
    public void setShareListener(UMShareListener shareListener) {
        super.setShareListener(shareListener);
        mListener = shareListener;
    }

    @Override
    public void shareOnQQ() {
        if (mBitmap == null) super.shareOnQQ();
        else shareImage(SHARE_MEDIA.QQ);
    }

    @Override
    public void shareOnSina() {
        if (mBitmap == null) super.shareOnSina();
        else shareImage(SHARE_MEDIA.SINA);
    }

    @Override
    public void shareOnWxCircle() {
        if (mBitmap == null) super.shareOnWxCircle();
        else shareImage(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    @Override
    public void shareOnWxFriend() {
        if (mBitmap == null) super.shareOnWxFriend();
        else shareImage(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void shareOnQZone() {
        if (mBitmap == null) super.shareOnQZone();
        else shareImage(SHARE_MEDIA.QZONE);
    }

    private void shareImage(SHARE_MEDIA platform) {
        File file = new File(mActivity.getCacheDir(), "share_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            onError(platform, e);
            return;
        }
        UMImage image = new UMImage(mActivity, file);
        new ShareAction(mActivity)
                .setPlatform(platform)
                .withMedia(image)
                .setCallback(mListener != null ? mListener : this)
                .share();
    }
}
