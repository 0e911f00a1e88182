/*
 * Loads one banner ad through AdNetProvider, with the same ContentLoader steps as AdController but
 * for a single JSON object instead of a list. The response's "data" object is accepted only if it
 * has an image URL and a click link; it is then wrapped in a PlatformAdInfo and its image is
 * downloaded with the "Banner" prefix. Success depends on whether a saved image path came back.
 * Results go to CallBack, clicks go through AdClickHelper, and events are uploaded through
 * ConnectionFactory and echoed to CallBack.
 */
package com.dorlavan.adsdk.adimpl;

import android.app.Activity;

import com.dorlavan.adsdk.adentity.PlatformAdInfo;
import com.dorlavan.adsdk.adinfo.BannerAdInfo;
import com.dorlavan.adsdk.adinfo.ClickableAd;
import com.dorlavan.adsdk.network.ConnectionFactory;

import java.util.ArrayList;

import org.json.JSONObject;

public class BannerAdControl implements AdClickHelper.UploadListener, AdNetProvider.ContentLoader
        , PlatformAdInfo.AdImgLoaderDelegate {

    public interface CallBack {
        void bannerAdDidLoad(BannerAdInfo adInfo, boolean bSuccessed);
        void didUploadAdEventId(String id, int nEventId);
    }

    public Activity mActivity;
    public CallBack mCallBack;
    public int mWidth, mHeight;

    /**
     * Null until the first success; each later success replaces it with a new one-element list.
     */
    public ArrayList<BannerAdInfo> mBannerAdInfo;
    public String mAdId;

    /**
     * Scratch object reused to validate the raw "data" object before a real PlatformAdInfo is
     * built.
     */
    private PlatformAdInfo mPlatformAdInfo;
    private AdNetProvider mAdNetProvider;
    private AdClickHelper mAdClickHelper;

    public BannerAdControl(){
        mPlatformAdInfo = new PlatformAdInfo(null);
        mAdNetProvider = new AdNetProvider(this);
        mAdClickHelper = new AdClickHelper(this);
    }

    public void setWidthHeight(int width, int height) {
        mWidth=width;
        mHeight=height;
    }

    public void loadAd() {
        mAdNetProvider.loadAd();
    }

    public void refreshAdd() {
    }

    public void onAdClick(ClickableAd adInfo, boolean bUploadClickEvent) {
        mAdClickHelper.onAdClick(adInfo, bUploadClickEvent);
    }

    /**
     * True after any successful load, even if a later reload failed.
     */
    public boolean isLoad() {
        return mBannerAdInfo!=null;
    }

    /**
     * AdNetProvider.ContentLoader
     */
    @Override
    public void requestAd() {
        ConnectionFactory.requestBannerAd(mAdId, mAdNetProvider);
    }

    @Override
    public Object getValidJsonObject(JSONObject jObject) {
        if (jObject==null) return null;

        // optJSONObject returns null when "data" is an array or is missing, which the provider
        // treats as a failed response.
        JSONObject data = jObject.optJSONObject("data");
        if (data==null) return null;

        mPlatformAdInfo.mJSONObject = data;
        PlatformAdInfo plfmInfo = mPlatformAdInfo;

        // valid banner: has an image url and a click link
        boolean isValidBanner = !plfmInfo.getLayoutImg().getAdImgUrl().isEmpty();
        isValidBanner = isValidBanner && plfmInfo.isValidClicableAd();
        if (!isValidBanner) {
            data = null;
        }
        return data;
    }

    /**
     * "Cached" means a non-empty saved path, as stored by the download callback.
     */
    private boolean isCached(BannerAdInfo plfmInfo) {
        return !plfmInfo.getLayoutImg().getAdImgPath().isEmpty();
    }

    @Override
    public Object parseAdInfo(Object objValidData) {
        return new PlatformAdInfo((JSONObject)objValidData);
    }

    @Override
    public void downloadImg(Object objData) {
        // No extendedObj is passed, since a banner batch holds exactly one ad.
        PlatformAdInfo adInfo = (PlatformAdInfo)objData;
        adInfo.cachedImgCount = 0;
        adInfo.downloadImgWithUrlTag(1, "Banner", this, null);
    }

    @Override
    public void multipleAdDidLoad(Object objData, boolean bSuccessed) {
        if (bSuccessed) {
            mBannerAdInfo = new ArrayList<BannerAdInfo>();
            mBannerAdInfo.add((PlatformAdInfo) objData);
        }
        mCallBack.bannerAdDidLoad((PlatformAdInfo) objData, bSuccessed);
    }

    @Override
    public long getDelayTimes(int nRetryTimes) {
        return 0;
    }

    /**
     * PlatformAdInfo.AdImgLoaderDelegate
     */
    @Override
    public void adImgDidLoadWithUrlTag(int nTag, PlatformAdInfo plfmAd, Object extendedObj) {
        // Success is judged by isCached; on failure the provider re-downloads, which resets the
        // counter, until its retry limit is reached.
        plfmAd.cachedImgCount += 1;
        if (mAdNetProvider==null || plfmAd.cachedImgCount<0) {
            return;
        }
        mAdNetProvider.onRequestFinish(plfmAd, isCached(plfmAd));
    }

    /**
     * AdClickHelper.UploadListener
     */
    @Override
    public Activity getActivity(AdClickHelper clicker) {
        return mActivity;
    }

    @Override
    public void uploadEvent(ClickableAd adInfo, int nEventId) {
        // Null ads and ads that are not BannerAdInfo produce no upload.
        if (adInfo!=null && adInfo instanceof BannerAdInfo) {
            didUploadAdEventId(((BannerAdInfo)adInfo).getRequestId(), String.valueOf(((BannerAdInfo)adInfo).getAdType()),
                    ((BannerAdInfo)adInfo).getAdTypeId(), nEventId);
        }
    }

    public void invokeAdEventId(BannerAdInfo adInfo, int nEventId) {
        didUploadAdEventId(adInfo.getRequestId(), String.valueOf(adInfo.getAdType()), adInfo.getAdTypeId(), nEventId);
    }

    public void invokeAdEventIds(ArrayList<BannerAdInfo> adInfos, int nEventId) {
        // Each entry is cast to PlatformAdInfo, so the list must hold only that class.
        for (BannerAdInfo bannerAdInfo : adInfos) {
            PlatformAdInfo tmpAdInfo = (PlatformAdInfo) bannerAdInfo;
            didUploadAdEventId(tmpAdInfo.getRequestId(), String.valueOf(tmpAdInfo.getAdType()), tmpAdInfo.getAdTypeId(), nEventId);
        }
    }

    /**
     * mCallBack must be non-null, because it is notified after every upload.
     */
    public void didUploadAdEventId(String id, String adTag, String adTypeId, int nEventId) {
        ConnectionFactory.createUploadEvent(id, adTag, adTypeId, nEventId, null);
        mCallBack.didUploadAdEventId(id, nEventId);
    }

    /**
     * Cancels the provider's pending posts and detaches the click helper before dropping the
     * references.
     */
    public void destroy() {
        if (mAdNetProvider!=null) mAdNetProvider.destroy();
        if (mAdClickHelper!=null) mAdClickHelper.clearUploadListener();
        mActivity       = null;
        mCallBack       = null;
        mAdNetProvider  = null;
        mAdClickHelper  = null;
    }
}
