/*
 * Wraps a banner advertisement in a RelativeLayout that fetches and shows ads by itself once it
 * sits in a view tree. An AdController does the loading and event reporting, and its
 * AdLoadListener, built in createCallBack, turns controller results into AdListener calls. The
 * layout hooks (attach, layout, detach) drive showAdd, which either shows ads that are already
 * loaded or starts a load. The load callback then calls showAd, which builds one image view per ad
 * into a BannerAdView. setAdContext must run before any load, because it supplies the activity,
 * the ad id and the type that the controller uses.
 */
package com.dorlavan.adsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlavan.adsdk.adentity.PlatformAdInfo;
import com.dorlavan.adsdk.adimpl.AdController;
import com.dorlavan.adsdk.ui.BannerAdView;
import com.dorlavan.adsdk.util.ViewUtil;

import java.util.ArrayList;

public class BannerAd extends RelativeLayout {
    /**
     * Size constants stored by setAdSize; the placement in showAd is fixed at 300x50 dp whatever
     * type is chosen.
     */
    public static final int SIZE_320X50 = 0; // standard banner size
    public static final int SIZE_FLEXIBLE = 1; // flexible size
    public static final int SIZE_FULL_FLEXIBLE = 2; // full width and height

    private AdController mBannerAdControl = new AdController();
    private int mAdSizeType = SIZE_320X50;
    private BannerAdListener mAdListener = null;
    /**
     * Guard flag: true once a show or load has been started for the current attachment, so that
     * repeated onLayout passes do not start another one; onDetachedFromWindow clears it.
     */
    private boolean mBanimation = false;
    private int mMinWidth;
    private BannerAdView mAdView;

    public interface BannerAdListener extends AdListener {
    }

    /**
     * Fills the parent's width and wraps its content height; the load callback is set here, so
     * every constructor path reports to this banner.
     */
    public BannerAd(Context context) {
        super(context);
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMinWidth = BannerAd.getMinWidth(context);

        mBannerAdControl.mAdLoadListener = createCallBack();
    }


    /**
     * Uses the application context for the view itself but keeps the activity for the controller;
     * the ad id passed on is "3".
     */
    public BannerAd(Activity activity, String apiKey) {
        this(activity.getApplicationContext());
        setAdContext(activity, apiKey, "3");
    }

    /**
     * Builds the controller callback; it reads mAdListener at the time each event arrives, so a
     * listener set after construction still receives events.
     */
    private AdController.AdLoadListener createCallBack() {

        return new AdController.AdLoadListener() {

            @Override
            public void multipleAdDidLoad(ArrayList<PlatformAdInfo> adInfos, boolean bHasLoadImage) {
                // On success, ads are shown only if the banner already has a parent; otherwise
                // showing waits for the next attach or layout to call showAdd.
                if (bHasLoadImage) {
                    if (null != mAdListener) {
                        mAdListener.onAdvertisementDataDidLoadSuccess();
                    }
                    if(isShow()) {
                        showAd(true);
                    }
                } else if (null != mAdListener) {
                    mAdListener.onAdvertisementDataDidLoadFailure();
                }
            }

            // An ad counts only if it is clickable and has an image: a local path once images are
            // downloaded, otherwise a remote URL.
            @Override
            public boolean isValidAdInfo(PlatformAdInfo platformAdInfo, boolean bHasLoadedImg) {
                return platformAdInfo.isValidClicableAd()
                        && (bHasLoadedImg ? !platformAdInfo.getAdImgPath().isEmpty() : !platformAdInfo.getAdImgUrl().isEmpty());
            }

            @Override
            public void didUploadAdEventId(String advertisementID, int eventType) {
                if (null == mAdListener) {
                    return;
                }

                // Only show, click and new-intent events reach the listener; a hide event is
                // ignored for banners.
                switch (eventType) {
                    case AdController.AdLoadListener.ADVIEW_SHOW:
                        mAdListener.onAdvertisementViewDidShow();
                        break;
                    case AdController.AdLoadListener.ADVIEW_CLICK:
                        mAdListener.onAdvertisementViewDidClick();
                        // a click is followed by the new intent notification
                    case AdController.AdLoadListener.ADVIEW_NEW_INTENT:
                        mAdListener.onAdvertisementViewWillStartNewIntent();
                        break;
                }

            }
        };
    }


    /**
     * Returns the shorter screen side in pixels, e.g. 1080 for a 1080x1920 display, whatever the
     * orientation.
     */
    private static int getMinWidth(Context ct) {
        WindowManager wm = (WindowManager) ct.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;
        return Math.min(width, height);
    }


    private void configWH() {
    }

    /**
     * Runs at most once per attachment and only while a parent exists; a loaded controller shows
     * at once, otherwise the load result arrives through multipleAdDidLoad.
     */
    private void showAdd(boolean animated) {
        if (mBanimation) {

            return;
        }

        if (!isShow()) {
            return;
        }

        mBanimation = true;

        if (mBannerAdControl.isLoaded()) {
            showAd(animated);
        } else {
            mBannerAdControl.loadAd();
        }
    }

    private boolean isShow() {
        ViewParent parent = getParent();
        return null != parent;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        configWH();
        // The flag is passed before showAdd sets it, so animation is requested only on the call
        // that actually starts showing.
        showAdd(!mBanimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mBanimation = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching triggers the first show attempt; onLayout also retries, which covers a parent
        // that is added later.
        showAdd(true);
    }

    /**
     * set AD response listener
     *
     * @param listener
     */
    public void setAdListener(BannerAdListener listener) {
        this.mAdListener = listener;
    }

    /**
     * set AD size type
     *
     * @param adsizeType
     */
    public void setAdSize(int adsizeType) {
        mAdSizeType = adsizeType;
        configWH();
    }


    /**
     * animation hook for the banner, currently does nothing
     */
    @SuppressLint("NewApi")
    private void animate(int iAdAnimationDir) {
    }

    /**
     * release resource after destroy
     */
    public void destroy() {
        // After destroy the controller is null, so the banner must not be laid out or attached
        // again.
        if (null != mBannerAdControl) {
            mBannerAdControl.destroy();
        }
        mAdListener = null;
        mBannerAdControl = null;
        mAdView = null;
    }

    /**
     * Fills the controller fields that loadAd and the click handling rely on, then initialises the
     * SDK with the application context.
     */
    public void setAdContext(Activity activity, String apikey,
                             String pid) {
        mBannerAdControl.mActivity = activity;
        mBannerAdControl.mAdid = pid;
        mBannerAdControl.mType = AdController.TYPE_APP_BANNER;
        ADSDK.init(activity.getApplicationContext(), apikey);
    }

    /**
     * Reuses one BannerAdView: the first call creates it and wires its callbacks, and later calls
     * clear it and remove it before adding it again with fresh images.
     */
    private void showAd(boolean animated) {
        final ArrayList<PlatformAdInfo> adInfos = mBannerAdControl.mAdInfos;

        if (null == mAdView) {
            mAdView = new BannerAdView(getContext());
            mAdView.mListener = new BannerAdView.AdViewListener() {

                @Override
                public void OnBannerViewAttachedToWindow(boolean visible) {
                    // A visible view reports a show for every loaded ad; a hidden one reports a
                    // hide for all of them and starts a new load for the next display.
                    if (visible) {
                        mBannerAdControl
                                .invokeAdEventIds(mBannerAdControl.mAdInfos, AdController.AdLoadListener.ADVIEW_SHOW);
                    } else {
                        mBannerAdControl.invokeAdEventIds(mBannerAdControl.mAdInfos, AdController.AdLoadListener.ADVIEW_HIDE);
                        mBannerAdControl.loadAd();
                    }

                }

                @Override
                public void dialogViewDidShowPage(int pageIndex) {
                    // The index check skips pages beyond the ad list, so a page count larger than
                    // the list does not throw.
                    if (pageIndex < adInfos.size()) {
                        PlatformAdInfo adInfoTmp = adInfos.get(pageIndex);
                        mBannerAdControl
                                .invokeAdEventId(adInfoTmp, AdController.AdLoadListener.ADVIEW_SHOW);
                    }
                }
            };
        } else {
            mAdView.clear();
            BannerAd.this.removeView(mAdView);
        }

        int width = 0;
        int height = 0;
        ArrayList<View> allViews = new ArrayList<View>();
        ImageView.ScaleType imgScale = ImageView.ScaleType.FIT_CENTER;

        for (final PlatformAdInfo dialog : adInfos) {
            width = Math.max(width, dialog.getImageWidth());
            height = Math.max(width, dialog.getImageHeight());
            View imgv = ViewUtil.createImgView(dialog.getAdImgPath(),
                    mBannerAdControl.mActivity, BannerAd.this);
            // An ad whose image view cannot be created is skipped, so the pager may hold fewer
            // pages than there are ads.
            if (null == imgv) {
                continue;
            }

            imgv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBannerAdControl.onAdClick(dialog, true);
                }
            });

            ViewUtil.setScaleType(imgv, imgScale);
            allViews.add(imgv);
        }
        mAdView.setBackgroundColor(Color.TRANSPARENT);
        // The banner slot is always 300x50 dp, centred horizontally and pinned to the top of this
        // layout.
        LayoutParams layoutBanner = new LayoutParams(
                (int) ViewUtil.dp2px(300, mBannerAdControl.mActivity),
                (int) ViewUtil.dp2px(50, mBannerAdControl.mActivity));
        layoutBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutBanner.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        mAdView.addImageViews(allViews);
        this.addView(mAdView, layoutBanner);

        if (animated) {
            animate(2);
        }
    }
}
