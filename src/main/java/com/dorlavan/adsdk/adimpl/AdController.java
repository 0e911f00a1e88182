/*
 * Drives the loading of ads of kind mType. AdNetProvider calls back through ContentLoader to
 * request, filter the JSON, build a PlatformAdInfo list and download the images. Image completions
 * return through adImgDidLoadWithUrlTag, which waits for every download in the batch before
 * handing the result back to the provider. mAdLoadListener decides which entries are valid,
 * receives the final list and hears about each uploaded event, so it must be set before a response
 * arrives. Clicks go through AdClickHelper, which calls back here for the Activity and for event
 * uploads.
 */
package com.dorlavan.adsdk.adimpl;

import android.app.Activity;

import com.dorlavan.adsdk.adentity.PlatformAdInfo;
import com.dorlavan.adsdk.adinfo.ClickableAd;
import com.dorlavan.adsdk.network.ConnectionFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共广告处理类
 */
public class AdController implements AdClickHelper.UploadListener, AdNetProvider.ContentLoader, PlatformAdInfo.AdImgLoaderDelegate {

    public interface AdLoadListener {
        int ADVIEW_SHOW = 2;
        int ADVIEW_CLICK = 3;
        int ADVIEW_HIDE = 4;
        int ADVIEW_NEW_INTENT = 8;

        boolean isValidAdInfo(PlatformAdInfo plfmAdInfo, boolean bImgParsed);
        void multipleAdDidLoad(ArrayList<PlatformAdInfo> adInfos, boolean bSuccessed);
        void didUploadAdEventId(String id, int nEventId);
    }

    public Activity mActivity;
    public int mType;//1:闪屏  2:插屏  3:banner
    /**
     * Replaced only on a successful load, so a failed reload leaves the previous list in place.
     */
    public ArrayList<PlatformAdInfo> mAdInfos = null;
    public AdLoadListener mAdLoadListener;

    public String mAdid;

    public static final int TYPE_SPALSH        = 1;
    public static final int TYPE_INTERSTITIAL  = 2;
    public static final int TYPE_APP_BANNER    = 3;

    /**
     * Scratch object reused by getValidJsonObject to validate raw entries; its JSON is overwritten
     * for each entry.
     */
    private PlatformAdInfo mAdInfo;

    private AdNetProvider mJsonCallback;
    private AdClickHelper mAdClickHelper;

    public AdController() {
        mAdInfo       = new PlatformAdInfo(null);
        mJsonCallback = new AdNetProvider(this);
        mAdClickHelper = new AdClickHelper(this);
    }

    public void loadAd(){
        mJsonCallback.loadAd();
    }

    /**
     * Converts seconds to milliseconds: 5 becomes 5000 ms. Zero or negative values are ignored,
     * and the provider also ignores the call while a load is already pending.
     */
    public void postLoadAd(long second)
    {
        if (second>0 && mJsonCallback!=null) {
            mJsonCallback.postLoad(second*1000);
        }
    }

    public boolean isLoaded() {
        return mAdInfos!=null && mAdInfos.size()>0;
    }

    @Override
    public Activity getActivity(AdClickHelper clicker) {
        return mActivity;
    }

    public void onAdClick(ClickableAd adInfo, boolean bUploadClick) {
        if (mAdClickHelper!=null) mAdClickHelper.onAdClick(adInfo, bUploadClick);
    }

    public void uploadEvent(ClickableAd adInfo, int nEventId) {
        // Casts to PlatformAdInfo, so only ads of that class may reach this method.
        invokeAdEventId((PlatformAdInfo)adInfo, nEventId);
    }

    /**
     * PlatformAdInfo.AdImgLoaderDelegate
     */
    private static class AdRequest {
        public ArrayList<PlatformAdInfo> mPlatformAdInfos = null;
        public int mCountImage = 0;

        public AdRequest(ArrayList<PlatformAdInfo> array) {
            mPlatformAdInfos = array;
        }
    }

    @Override
    public void adImgDidLoadWithUrlTag(int nTag, PlatformAdInfo plfmAd, Object extendedObj) {
        AdRequest request = (AdRequest) extendedObj;
        request.mCountImage += 1;
        if (request.mCountImage<request.mPlatformAdInfos.size() || mAdLoadListener==null || mJsonCallback==null) {
            return;
        }

        ArrayList<PlatformAdInfo> array  = request.mPlatformAdInfos;
        int countImageCached = 0;
        for (int i=0; i<array.size(); i++) {
            PlatformAdInfo adInfo = array.get(i);
            int nCachedImg = mAdLoadListener.isValidAdInfo(adInfo, true) ? 1 : 0;
            adInfo.cachedImgCount = nCachedImg;
            countImageCached += nCachedImg;
        }
        // Pruning happens only in the mixed case. For example, with 3 ads of which 2 are valid,
        // the invalid one is removed and true is reported. If none are valid, the list stays
        // intact and false is reported, so the provider re-downloads. The index advances only when
        // nothing is removed, because remove shifts the later elements down.
        if (countImageCached>0 && countImageCached<array.size()) {
            for (int i=0; i<array.size();) {
                PlatformAdInfo adInfo = array.get(i);
                if (adInfo.cachedImgCount<=0) {
                    array.remove(i);
                } else {
                    i++;
                }
            }
        }
        mJsonCallback.onRequestFinish(array, countImageCached>0);
    }

    /**
     * AdNetProvider.ContentLoader
     */
    @Override
    public void requestAd() {
        ConnectionFactory.requestSplashAd(mType, mJsonCallback);
    }

    @Override
    public Object getValidJsonObject(JSONObject jObject) {
        if (jObject==null) return null;

        // "data" may be an array or a single value; a single value is wrapped in a one-element
        // array, while a missing value or JSON null yields null.
        Object objData = jObject.opt("data");
        JSONArray jArray = null;
        if (JSONArray.class.isInstance(objData)) {
            jArray = (JSONArray) objData;
        } else if (objData!=null && !JSONObject.NULL.equals(objData)) {
            jArray = new JSONArray();
            jArray.put(objData);
        }
        if (!(jArray!=null && jArray.length()>0)) return null;

        JSONArray validArray = new JSONArray();
        for (int i=0; i<jArray.length(); i++) {
            JSONObject tmpObj = jArray.optJSONObject(i);
            // Elements that are not objects reach the listener with a null JSON object, since
            // optJSONObject returns null for them.
            mAdInfo.mJSONObject = tmpObj;
            if (mAdLoadListener.isValidAdInfo(mAdInfo, false)) {
                validArray.put(tmpObj);
            }
        }
        // An empty result becomes null, which the provider treats as a failed response.
        if (validArray.length()<=0) {
            validArray = null;
        }
        return validArray;
    }

    @Override
    public Object parseAdInfo(Object objValidData) {
        JSONArray jArray = (JSONArray)objValidData;
        ArrayList<PlatformAdInfo> array = new ArrayList<PlatformAdInfo>();
        for (int i=0; i<jArray.length(); i++) {
            JSONObject jObject = jArray.optJSONObject(i);
            array.add(new PlatformAdInfo(jObject));
        }
        return array;
    }

    /**
     * The file prefix follows mType, and an unknown type uses "". The tag is 1 in every case.
     * Every entry shares one AdRequest, so completion is counted per batch. An empty list cannot
     * arrive here, because getValidJsonObject returns null in that case.
     */
    @Override
    public void downloadImg(Object objData) {
        String prex = "";
        int nTag = 1;
        switch (mType) {
            case TYPE_SPALSH:
                prex = "Splash";
                nTag = 1;
                break;
            case TYPE_INTERSTITIAL:
                prex = "Intersti";
                nTag = 1;
                break;
            case TYPE_APP_BANNER:
                prex = "Banner";
                nTag = 1;
                break;
            default:
                break;
        }
        ArrayList<PlatformAdInfo> array = (ArrayList<PlatformAdInfo>)objData;
        AdRequest request = new AdRequest(array);
        for (PlatformAdInfo tmp : array) {
            tmp.cachedImgCount = 0;
            tmp.downloadImgWithUrlTag(nTag, prex, this, request);
        }
    }

    @Override
    public void multipleAdDidLoad(Object objData, boolean bSuccessed) {
        if (bSuccessed) {
            mAdInfos = (ArrayList<PlatformAdInfo>)objData;
        }
        mAdLoadListener.multipleAdDidLoad(mAdInfos, bSuccessed);
    }

    @Override
    public long getDelayTimes(int nRetryTimes) {
        long delayTimes = 0;
        switch (mType) {
            case 0:
            case 6: delayTimes = 30*1000; break;
        }
        return delayTimes;
    }

    public void invokeAdEventId(PlatformAdInfo adInfo, int nEventId) {
        // The integer ad type is sent as its decimal string in the adTag slot.
        didUploadAdEventId(adInfo.getRequestId(), String.valueOf(adInfo.getAdType()), adInfo.getAdTypeId(), nEventId);
    }

    public void invokeAdEventIds(ArrayList<PlatformAdInfo> adInfos, int nEventId) {
        for (PlatformAdInfo tmpAdInfo : adInfos) {
            didUploadAdEventId(tmpAdInfo.getRequestId(), String.valueOf(tmpAdInfo.getAdType()), tmpAdInfo.getAdTypeId(), nEventId);
        }
    }

    /**
     * Uploads through ConnectionFactory and then notifies mAdLoadListener, which therefore must
     * not be null.
     */
    public void didUploadAdEventId(String id, String adTag, String typeId, int nEventId) {
        ConnectionFactory.createUploadEvent(id, adTag, typeId, nEventId, null);
        mAdLoadListener.didUploadAdEventId(id, nEventId);
    }

    /**
     * The provider cancels its pending posts, and the click helper is detached so later clicks are
     * ignored.
     */
    public void destroy() {
        if (mJsonCallback!=null) mJsonCallback.destroy();
        if (mAdClickHelper!=null) mAdClickHelper.clearUploadListener();
        mActivity           = null;
        mAdLoadListener     = null;
        mJsonCallback       = null;
        mAdClickHelper      = null;
    }

}
