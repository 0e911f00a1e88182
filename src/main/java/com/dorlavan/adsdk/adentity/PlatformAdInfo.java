/*
 * One ad entry from server JSON, exposed through the splash, banner and interstitial interfaces,
 * with each getter mapped to a fixed JSON key. It also carries download state.
 * downloadImgWithUrlTag asks DownloadImageMng to fetch the image, stores the returned path in
 * pathOfAdImg and reports back through AdImgLoaderDelegate. The controllers set cachedImgCount to
 * record whether the image counts as cached. Custom writeObject and readObject persist the path,
 * the JSON text and the counter, because the base JSON field is transient.
 */
package com.dorlavan.adsdk.adentity;

import com.dorlavan.adsdk.adinfo.BannerAdInfo;
import com.dorlavan.adsdk.adinfo.InterstitialAdInfo;
import com.dorlavan.adsdk.adinfo.SplashAdInfo;
import com.dorlavan.adsdk.util.DownloadImageMng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告基础信息
 */
public class PlatformAdInfo extends BaseAdInfo implements SplashAdInfo, BannerAdInfo.All, InterstitialAdInfo, Serializable {

    private static final long serialVersionUID = -5526493016453821449L;

    /**
     * Stays empty until a download callback stores the saved path; the banner controller treats an
     * empty path as not cached.
     */
    public String pathOfAdImg = "";
    /**
     * Reset to 0 before each download; AdController sets it to 1 or 0 after validation, and
     * BannerAdControl increments it on each download callback.
     */
    public int cachedImgCount = 0;

    public PlatformAdInfo(JSONObject jObject) {
        super(jObject);
    }

    /**
     * 图片url
     */
    @Override
    public String getAdImgUrl() {
        return stringValueForKey("adImgUrl");
    }

    /**
     * 大标题
     */
    @Override
    public String getAdTitle() {
        return stringValueForKey("adTitle");
    }

    /**
     * 广告停留时间
     */
    @Override
    public long getAdRefreshSeconds() {
        // Reads the "adTime" key; an absent key gives 0.
        return longValueForKey("adTime");
    }

    /** 投放开始时间 */
    public long getStartTime() {
        return longValueForKey("startTime");
    }

    /** 投放截至时间 */
    public long getEndTime() {
        return longValueForKey("endTime");
    }

    /**
     * 点击的链接
     */
    @Override
    public String getAdLinkedUrl() {
        return stringValueForKey("adUrl");
    }

    /**
     * 获取点击类型
     */
    @Override
    public int getClickType() {
        // Fixed value, whatever the JSON holds.
        return 2;
    }

    /**
     * Ad request id
     */
    @Override
    public String getRequestId() {
        return stringValueForKey("id");
    }

    /**
     * 广告ID
     */
    @Override
    public String getAdTypeId() {
        return stringValueForKey("adTypeId");
    }

    /**
     * 广告种类
     */
    @Override
    public int getAdType() {
        return intValueForKey("adType");
    }

    /**
     * 获取标签
     */
    public String getAdTag() {
        // Reads the same "id" key as getRequestId.
        return stringValueForKey("id");
    }

    /**
     * 广告浮标是否显示
     */
    @Override
    public boolean getShouldDiscount() {
        return true;
    }

    /**
     * 是否忽略按钮可点击
     */
    @Override
    public boolean getEnableIgnore() {
        // Parsed by boolValueForKey, so values such as "true", "Y" or "1" enable it, and a missing
        // key disables it.
        return boolValueForKey("isshowskip");
    }

    //native广告图片的高度
    public int getImageHeight() {
        return intValueForKey("adImgH");
    }

    //native广告图片的宽度
    public int getImageWidth() {
        return intValueForKey("adImgW");
    }

    /** get img file path */
    @Override
    public String getAdImgPath() {
        return pathOfAdImg;
    }

    /**
     * Both layout views return this object itself, because this class implements the image and
     * text interfaces directly.
     */
    @Override
    public BannerAdInfo.Img getLayoutImg() {
        return this;
    }

    @Override
    public BannerAdInfo.Text getLayoutText() {
        return this;
    }

    /**
     * nTag and extendedObj are passed back unchanged, so a caller can group several downloads
     * under one shared object.
     */
    public interface AdImgLoaderDelegate {
        void adImgDidLoadWithUrlTag(int nTag, PlatformAdInfo plfmAd, Object extendedObj);
    }

    /**
     * On every finished download the callback stores savedPath as given, without checking error,
     * and then notifies the delegate. AdController passes its per-batch AdRequest as extendedObj.
     */
    public void downloadImgWithUrlTag(final int urlTag, String prex, final AdImgLoaderDelegate delegate, final Object extendedObj) {
        String url = getAdImgUrl();
        DownloadImageMng.getInstance().addDownloadDuty(url, prex, new DownloadImageMng.DownloadImageListener() {
            @Override
            public void onDownloadImageFinish(Error error, String url, String savedPath) {
                pathOfAdImg = savedPath;
                delegate.adImgDidLoadWithUrlTag(urlTag, PlatformAdInfo.this, extendedObj);
            }
        });
    }

    /**
     * 是否可点击对象
     */
    @Override
    public boolean isValidClicableAd() {
        // A missing "adUrl" key yields "", so such an ad is not clickable.
        return !getAdLinkedUrl().isEmpty();
    }

    /**
     * The write order (path, JSON text, counter) must match readObject exactly. writeUTF throws if
     * a string encodes to more than 65535 bytes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeUTF(pathOfAdImg);
        out.writeUTF(mJSONObject.toString());
        out.writeInt(cachedImgCount);
    }

    /**
     * 反序列化
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // Rebuilds mJSONObject from the saved text; malformed text throws JSONException.
        pathOfAdImg = in.readUTF();
        String jsonString = in.readUTF();
        mJSONObject = new JSONObject(jsonString);
        cachedImgCount = in.readInt();
    }

}
