/*
 * Shows a full-screen interstitial ad in an AdDialog after an explicit loadAd. An AdController
 * performs the load under ad id "2", and its AdLoadListener forwards load results, hide, click and
 * new-intent events to InterstitialAdListener. showAd needs a finished load: it builds one
 * clickable image view per ad, sizes the dialog to the largest image and shows it. Closing the
 * dialog reports a hide for every ad and starts the next load, so a later showAd has fresh
 * content.
 */
package com.dorlavan.adsdk;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dorlavan.adsdk.adentity.PlatformAdInfo;
import com.dorlavan.adsdk.adimpl.AdController;
import com.dorlavan.adsdk.ui.AdDialog;
import com.dorlavan.adsdk.util.ViewUtil;

import java.util.ArrayList;

/**
 * 插屏
 */
public class InterstitialAd {

    private InterstitialAdListener mAdListener = null;
    private AdController mAdController = new AdController();

    public interface InterstitialAdListener extends AdListener {
        void onAdvertisementViewDidHide();
    }

    public InterstitialAd(Activity activity, String apiKey) {
        ADSDK.init(activity.getApplicationContext(), apiKey);
        mAdController.mType = AdController.TYPE_INTERSTITIAL;
        mAdController.mActivity = activity;
        mAdController.mAdid = "2";

        // The callback ignores every event when no listener is set; load results are not kept to
        // be replayed later.
        mAdController.mAdLoadListener = new AdController.AdLoadListener() {

            @Override
            public void multipleAdDidLoad(ArrayList<PlatformAdInfo> adInfos, boolean bHasLoadImage) {
                if (null == mAdListener) {
                    return;
                }

                if (bHasLoadImage) {
                    mAdListener.onAdvertisementDataDidLoadSuccess();
                } else {
                    mAdListener.onAdvertisementDataDidLoadFailure();
                }
            }

            @Override
            public boolean isValidAdInfo(PlatformAdInfo platformAdInfo, boolean bHasLoadedImg) {
                return platformAdInfo.isValidClicableAd()
                        && (bHasLoadedImg ? !platformAdInfo.getAdImgPath().isEmpty() : !platformAdInfo.getAdImgUrl().isEmpty());
            }

            // There is no show case here; showAd calls onAdvertisementViewDidShow directly
            // instead, while per-page show events go only to the controller.
            @Override
            public void didUploadAdEventId(String advertisementID, int eventType) {
                if (null == mAdListener) {
                    return;
                }
                switch (eventType) {
                    case AdController.AdLoadListener.ADVIEW_HIDE:
                        mAdListener.onAdvertisementViewDidHide();
                        break;
                    case AdController.AdLoadListener.ADVIEW_NEW_INTENT:
                        mAdListener.onAdvertisementViewWillStartNewIntent();
                        break;
                    case AdController.AdLoadListener.ADVIEW_CLICK:
                        mAdListener.onAdvertisementViewDidClick();
                        break;
                }
            }
        };

    }

    public void setAdListener(InterstitialAdListener listener) {
        mAdListener = listener;
    }

    public boolean isLoaded() {
        return mAdController.isLoaded();
    }

    public void loadAd() {
        mAdController.loadAd();
    }

    /**
     * Returns false without touching the UI until a load has finished; true means the dialog has
     * been shown.
     */
    public boolean showAd() {
        if (!isLoaded()) {
            return false;
        }

        final ArrayList<PlatformAdInfo> adInfos = mAdController.mAdInfos;

        int width = 0;
        int height = 0;
        ArrayList<View> allViews = new ArrayList<View>();
        ImageView.ScaleType imgScale = ImageView.ScaleType.FIT_CENTER;

        for (final PlatformAdInfo dialog : adInfos) {

            // The dialog uses the largest width and the largest height seen, e.g. images 300x250
            // and 320x480 give a 320x480 dp dialog, converted to pixels below.
            width = Math.max(width, dialog.getImageWidth());
            height = Math.max(height, dialog.getImageHeight());
            View v = ViewUtil.createImgView(dialog.getAdImgPath(), mAdController.mActivity, InterstitialAd.this);

            // An ad whose image view cannot be created keeps its size in the maximum but adds no
            // page.
            if (null == v) {
                continue;
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdController.onAdClick(dialog, true);
                }
            });
            ViewUtil.setScaleType(v, imgScale);
            allViews.add(v);
        }

        AdDialog adDialog = new AdDialog(mAdController.mActivity, new AdDialog.DialogCallback() {
            @Override
            public void dialogViewDidShowPage(int pageIndex) {
                if (pageIndex < adInfos.size()) {
                    PlatformAdInfo adInfoTmp = adInfos.get(pageIndex);
                    mAdController.invokeAdEventId(adInfoTmp, AdController.AdLoadListener.ADVIEW_SHOW);
                }
            }

            @Override
            public void dialogViewDidClose() {
                mAdController.invokeAdEventIds(adInfos, AdController.AdLoadListener.ADVIEW_HIDE);
                mAdController.loadAd();
            }

        }, (int) ViewUtil.dp2px(width, mAdController.mActivity), (int) ViewUtil.dp2px(height,
                mAdController.mActivity));
        adDialog.addImageViews(allViews);
        adDialog.show();
        if (null != mAdListener) {
            mAdListener.onAdvertisementViewDidShow();
        }
        return true;
    }

    /**
     * After destroy the controller is null, so no other method of this object may be called.
     */
    public void destroy() {
        if (null != mAdController) {
            mAdController.destroy();
            mAdController = null;
        }
    }
}
