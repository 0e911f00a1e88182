/*
 * Loads, caches and shows splash ads under ad id "1". At construction, ads saved by an earlier run
 * are read back from a serialized file on external storage, so isLoaded can be true before any
 * network load. Each successful load writes the ad list and a timestamp back to that file. While
 * reading, only classes from java.lang, java.util and the SDK package are let through, entries
 * that are null or invalid are dropped, and a reload is scheduled from the first ad's time window.
 * showAd opens the splash in an ADActivity, and only when the device is in portrait.
 */
package com.dorlavan.adsdk;

import android.app.Activity;

import com.dorlavan.adsdk.adentity.PlatformAdInfo;
import com.dorlavan.adsdk.adimpl.AdController;
import com.dorlavan.adsdk.ui.SplashContainer;
import com.dorlavan.adsdk.uikit.ADActivity;
import com.dorlavan.adsdk.util.DeviceUtil;
import com.dorlavan.adsdk.util.LogUtil;
import com.dorlavan.adsdk.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Splash
 */
public class SplashAd {

    private static final String sCacheFilePath = StorageUtil.getSdcardPath() + File.separator + "splash.dat";
    private SplashAdListener mSplashAdListener = null;
    private AdController mAdController = new AdController();

    public SplashAd(Activity activity, String apikey) {
        ADSDK.init(activity.getApplicationContext(), apikey);
        mAdController.mType = AdController.TYPE_SPALSH;
        mAdController.mActivity = activity;
        mAdController.mAdid = "1";
        // A missing or unreadable cache file is only logged, and the controller keeps its default
        // list; a load is still needed in that case.
        try {
            mAdController.mAdInfos = getCacheAdInfo();
        } catch (ClassNotFoundException e) {
            LogUtil.e(e);
        } catch (IOException e) {
            LogUtil.e(e);
        }

        mAdController.mAdLoadListener = new AdController.AdLoadListener() {

            @Override
            public void multipleAdDidLoad(ArrayList<PlatformAdInfo> adInfos, boolean bHasLoadImage) {
                // Only loads whose images were downloaded are cached, so the next launch can show
                // them without the network.
                if (bHasLoadImage) {
                    try {
                        saveCache(adInfos);
                    } catch (IOException e) {
                        LogUtil.e(e);
                    }

                    if (null != mSplashAdListener) {
                        mSplashAdListener.onAdvertisementDataDidLoadSuccess();
                    }
                } else {
                    if (null != mSplashAdListener) {
                        mSplashAdListener.onAdvertisementDataDidLoadFailure();
                    }
                }
            }


            @Override
            public void didUploadAdEventId(String advertisementID, int eventType) {
                if (null == mSplashAdListener) {
                    return;
                }

                switch (eventType) {
                    case AdController.AdLoadListener.ADVIEW_NEW_INTENT:
                        mSplashAdListener.onAdvertisementViewWillStartNewIntent();
                        break;
                    case AdController.AdLoadListener.ADVIEW_HIDE:
                        mSplashAdListener.onAdvertisementViewDidHide();
                        break;
                    case AdController.AdLoadListener.ADVIEW_CLICK:
                        mSplashAdListener.onAdvertisementViewDidClick();
                        break;
                    case AdController.AdLoadListener.ADVIEW_SHOW:
                        mSplashAdListener.onAdvertisementViewDidShow();
                        break;
                }
            }


            @Override
            public boolean isValidAdInfo(PlatformAdInfo platformAdInfo, boolean bHasLoadedImg) {
                return platformAdInfo.isValidClicableAd()
                        && (bHasLoadedImg ? !platformAdInfo.getAdImgPath().isEmpty() : !platformAdInfo.getAdImgUrl().isEmpty());
            }
        };
    }


    public interface SplashAdListener extends AdListener {
        /**
         * @brief This method is invoked the splash ad is closed
         */
        void onAdvertisementViewDidHide();
    }

    public void setAdListener(SplashAdListener listener) {
        mSplashAdListener = listener;
    }

    public boolean isLoaded() {
        return mAdController.isLoaded();
    }

    public void loadAd() {
        mAdController.loadAd();
    }

    /**
     * Returns false when nothing is loaded or the activity is not in portrait; a false result
     * shows nothing and leaves the ads loaded.
     */
    public boolean showAd() {
        boolean show = false;
        if (isLoaded()) {
            if (DeviceUtil.isPortrait(mAdController.mActivity)) {
                SplashContainer spanel = new SplashContainer(mAdController);
                ADActivity.startAdActivity(mAdController.mActivity, spanel);
                show = true;
            }
        }
        return show;
    }

    public void destroy() {
        if (null != mAdController) {
            mAdController.destroy();
        }
        mAdController = null;
        mSplashAdListener = null;
    }

    /**
     * The list and then a Date are written in this order, and getCacheAdInfo reads them back in
     * the same order; changing one side breaks the other.
     */
    private void saveCache(Object obj) throws IOException {
        File f = new File(sCacheFilePath);
        // create the containing folder, not the cache file itself
        File parent = f.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        FileOutputStream fos = new FileOutputStream(f);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(obj);
        oos.writeObject(new Date());
        oos.close();
    }

    private ArrayList<PlatformAdInfo> getCacheAdInfo() throws IOException, ClassNotFoundException {
        FileInputStream fis = new FileInputStream(sCacheFilePath);
        ObjectInputStream ois = openCacheStream(fis);
        @SuppressWarnings("unchecked")
        ArrayList<PlatformAdInfo> arr = (ArrayList<PlatformAdInfo>) ois.readObject();
        if (null != arr) {
            int index = 0;
            // After a removal the index stays put, so the next element, now shifted into that
            // slot, is still checked: [a, null, b] removes null and then tests b at index 1.
            while (index < arr.size()) {
                PlatformAdInfo adInfo = arr.get(index);
                if (null == adInfo || (!adInfo.isValid())) {
                    arr.remove(index);
                    continue;
                }
                index++;
            }
        }
        Date date = (Date) ois.readObject();
        // An expired first ad discards the whole list, so the caller gets null and the controller
        // holds no cached ads.
        boolean isexpire = isExpire(arr, date);
        if (isexpire) {
            arr = null;
        }
        ois.close();
        return arr;
    }

    private static ObjectInputStream openCacheStream(FileInputStream fis) throws IOException {
        return new ObjectInputStream(fis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Every class named in the stream is checked before it is resolved; any other
                // class ends the read with InvalidClassException, which the constructor logs as an
                // IOException.
                if (!isCacheClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in splash cache");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Strips array markers before the check: "[I" leaves "I" and passes as a primitive array, and
     * "[Ljava.util.Date;" becomes "java.util.Date", package "java.util". A subpackage such as
     * java.util.concurrent fails, because the package must match exactly.
     */
    private static boolean isCacheClass(String name) {
        String n = name;
        boolean isArray = n.startsWith("[");
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        if (isArray && n.length() == 1) {
            return true;
        }
        if (isArray && n.startsWith("L") && n.endsWith(";")) {
            n = n.substring(1, n.length() - 1);
        }
        int dot = n.lastIndexOf('.');
        String pkg = dot < 0 ? "" : n.substring(0, dot);
        return pkg.equals("java.lang") || pkg.equals("java.util") || n.startsWith("com.dorlavan.adsdk.");
    }

    /**
     * Only the first ad's start and end times are used; an empty or null list never counts as
     * expired and schedules nothing.
     */
    private boolean isExpire(ArrayList<PlatformAdInfo> arr, Date date) {
        boolean isOverdue = false;

        if (null == arr || arr.size() <= 0) {
            return isOverdue;
        }
        PlatformAdInfo adInfo = arr.get(0);

        long startDate = adInfo.getStartTime();
        long endDate = adInfo.getEndTime();
        long now = System.currentTimeMillis();
        long ms = endDate - now;
        // Outside the window the reload is set to 1000 ms; inside, it is the time left until the
        // end, e.g. 90,500 ms gives postLoadAd(90) after integer division by 1000.
        if (now > endDate || now < startDate) {
            isOverdue = true;
            ms = 1000;
        }
        mAdController.postLoadAd(ms / 1000);
        return isOverdue;
    }
}
