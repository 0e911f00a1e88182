/*
 * Handles a click on an ad. It reports events through UploadListener and opens the ad's link in a
 * WebAdContainer hosted by ADActivity. The listener supplies both the host Activity and the event
 * upload, and once clearUploadListener has run, clicks are ignored.
 */
package com.dorlavan.adsdk.adimpl;

import android.app.Activity;

import com.dorlavan.adsdk.adinfo.ClickableAd;
import com.dorlavan.adsdk.uikit.ADActivity;
import com.dorlavan.adsdk.uikit.WebAdContainer;

/**
 * 点击广告去WS处理类
 */
public class AdClickHelper implements WebAdContainer.WebLoadListener
{
    public interface UploadListener {
        Activity getActivity(AdClickHelper clicker);
        void uploadEvent(ClickableAd adInfo, int nEventId);
    }

    private UploadListener mUploadListener;

    public AdClickHelper(UploadListener listener) {
        mUploadListener = listener;
    }

    /**
     * Nothing happens for a null ad, an empty link or a cleared listener. With bUploadClickEvent
     * the ADVIEW_CLICK (3) event is sent first; adClick then always sends ADVIEW_NEW_INTENT (8)
     * before opening the page.
     */
    public void onAdClick(ClickableAd adInfo, boolean bUploadClickEvent) {
        if (adInfo!=null && !adInfo.getAdLinkedUrl().isEmpty() && mUploadListener!=null) {
            if (bUploadClickEvent && mUploadListener!=null) {
                mUploadListener.uploadEvent(adInfo, AdController.AdLoadListener.ADVIEW_CLICK);
            }
            adClick(adInfo);
        }
    }

    /**
     * Relies on onAdClick having already checked that mUploadListener is non-null.
     */
    private void adClick(ClickableAd adInfo) {
        mUploadListener.uploadEvent(adInfo, AdController.AdLoadListener.ADVIEW_NEW_INTENT);
        WebAdContainer webAdContainer = new WebAdContainer(adInfo.getAdLinkedUrl(), this);
        ADActivity.startAdActivity(mUploadListener.getActivity(this), webAdContainer);
    }

    public void clearUploadListener() {
        mUploadListener = null;
    }

    /**
     * For WebAdContainer implement WebLoadListener
     */
    @Override
    public void onLoadSuccess() {}

    @Override
    public void onWebDestroy() {}
}
