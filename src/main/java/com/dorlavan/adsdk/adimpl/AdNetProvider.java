/*
 * Runs request cycles for a ContentLoader. loadAd starts a request; onGetJson validates and parses
 * the response and starts the image downloads; onRequestFinish receives the download outcome.
 * Failures are retried up to a bounded count, either by re-requesting after the loader's delay or
 * by re-downloading the images. Delayed retries and deferred loads run on a Handler created
 * lazily, and pending flags prevent the same runnable from being scheduled twice.
 */
package com.dorlavan.adsdk.adimpl;

import android.os.Handler;

import com.dorlavan.adsdk.error.ADError;
import com.dorlavan.adsdk.network.ProtocolJsonCallback;
import com.dorlavan.adsdk.provider.ADHttpConnection;

import org.json.JSONObject;

/**
 * 广告网络请求回调 proxy by AdController/BannerAdControl
 */
public class AdNetProvider extends ProtocolJsonCallback{

    public interface ContentLoader
    {
        void requestAd();//请求后台广告url
        Object getValidJsonObject(JSONObject jObject);//获取解析广告json
        Object parseAdInfo(Object validObj);
        void downloadImg(Object validObj);//下载广告图片
        void multipleAdDidLoad(Object objData, boolean bSuccessed);//广告加载完成
        long getDelayTimes(int nRetryTimes);//重试前的延迟时间
    }

    public ContentLoader mContentLoader = null;

    /**
     * True from request until onGetJson; loadAd does nothing in between.
     */
    protected boolean mIsRequest = false;
    protected boolean mbPostRequest = false;
    protected boolean mbPostLoad = false;

    /**
     * Reset to 0 by a fresh load and incremented by each retried request and each re-download, so
     * both kinds of retry share one limit.
     */
    protected int mRequestTimes = 0;
    protected Handler mHandler = null;
    protected Runnable mRunnableRequest = null;
    protected Runnable mRunnableLoadAd = null;

    public AdNetProvider(ContentLoader contentLoader) {
        mContentLoader = contentLoader;
    }

    /**
     * Cancels any scheduled retry before starting fresh, which resets the retry count.
     */
    public void loadAd(){
        if(!mIsRequest) {
            cancelRequest();
            request(false);
        }
    }

    @Override
    public void onGetJson(ADHttpConnection conn, ADError err, JSONObject data) {
        mIsRequest = false;
        if (mContentLoader==null) return;

        Object objValidData = mContentLoader.getValidJsonObject(data);
        if (objValidData != null) {
            Object objData = mContentLoader.parseAdInfo(objValidData);
            mContentLoader.downloadImg(objData);
        } else if (mRequestTimes<3) {
            mContentLoader.multipleAdDidLoad(null, false);
            long postTime = mContentLoader.getDelayTimes(mRequestTimes+1);
            postRequest(postTime);
        } else {
            mContentLoader.multipleAdDidLoad(null, false);
        }
    }

    /**
     * Reports the outcome first; then, on failure below the limit, re-downloads the same objects.
     */
    public void onRequestFinish(Object objData, boolean bSuccessed) {
        if (mContentLoader==null) return;
        mContentLoader.multipleAdDidLoad(objData, bSuccessed);
        if (!bSuccessed && mRequestTimes<3) {
            mRequestTimes++;
            mContentLoader.downloadImg(objData);
        }
    }

    private void request(final boolean isRetrying) {
        // A retry pre-increments the count; a fresh request resets it to 0.
        mRequestTimes = isRetrying ? ++mRequestTimes : 0;
        mIsRequest = true;
        mContentLoader.requestAd();
    }

    private void ensureHandler() {
        if(mHandler == null) {
            // new Handler() binds to the Looper of the calling thread, so the first post must come
            // from a thread that has one.
            mHandler = new Handler();
        }
    }

    private void ensureRunnable(){
        ensureHandler();
        if(mRunnableRequest == null) {
            mRunnableRequest = new Runnable() {
                public void run() {
                    mbPostRequest = false;
                    request(true);
                }
            };
        }
    }

    private void postRequest(long delayTime) {
        // A zero or negative delay retries synchronously, inside the current callback.
        if (delayTime<=0) {
            request(true);
        } else {
            ensureRunnable();
            mbPostRequest = true;
            mHandler.postDelayed(mRunnableRequest, delayTime);
        }
    }

    /**
     * The flag guards removeCallbacks, because mHandler stays null until something has been
     * posted.
     */
    private void cancelRequest() {
        if (mbPostRequest) {
            mbPostRequest = false;
            mHandler.removeCallbacks(mRunnableRequest);
        }
    }

    public void ensureLoadAd() {
        ensureHandler();
        if (mRunnableLoadAd == null) {
            mRunnableLoadAd = new Runnable() {
                public void run() {
                    mbPostLoad = false;
                    loadAd();
                }
            };
        }
    }

    /**
     * Ignored while a deferred load is pending; when it runs, loadAd itself does nothing if a
     * request is still in flight.
     */
    public void postLoad(long delayTime) {
        if (!mbPostLoad) {
            ensureLoadAd();
            mbPostLoad = true;
            mHandler.postDelayed(mRunnableLoadAd, delayTime);
        }
    }

    public void cancelLoad() {
        if (mbPostLoad) {
            mbPostLoad = false;
            mHandler.removeCallbacks(mRunnableLoadAd);
        }
    }

    /**
     * Both cancels run before mHandler is nulled, because they need it.
     */
    public void destroy() {
        cancelRequest();
        cancelLoad();
        mContentLoader   = null;
        mHandler         = null;
        mRunnableRequest = null;
        mRunnableLoadAd  = null;
    }

}
