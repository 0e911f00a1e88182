package com.dorlavan.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlavan.adsdk.uikit.ADActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AdServer.stop();
    }

    @Test
    public void splashAdIsLoadedAndKeptForTheNextStart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        SplashAd splash = new SplashAd(activity, "key-splash");
        splash.setAdListener(events);
        splash.loadAd();
        waitFor(() -> !events.got.isEmpty());

        assertEquals(Arrays.asList("loaded"), events.got);
        assertTrue(splash.isLoaded());
        assertTrue(AdServer.requests().contains("getAd adType=1 appId=key-splash"));
        assertTrue(new SplashAd(activity, "key-splash").isLoaded());
    }

    @Test
    public void loadedSplashAdIsShownInPortrait() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        SplashAd splash = new SplashAd(activity, "key-show");
        splash.setAdListener(events);
        splash.loadAd();
        waitFor(() -> !events.got.isEmpty());

        assertTrue(splash.showAd());
        assertEquals(ADActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialAdShowsTheServedImageAndCountsTheView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        InterstitialAd ad = new InterstitialAd(activity, "key-inter");
        ad.setAdListener(events);
        ad.loadAd();
        waitFor(() -> !events.got.isEmpty());

        assertTrue(ad.showAd());
        waitFor(() -> hasPv("key-inter-2-"));
        assertEquals(Arrays.asList("loaded", "shown"), events.got);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = findImage(dialog.getWindow().getDecorView());
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        assertEquals(300, drawable.getBitmap().getWidth());
        assertEquals(250, drawable.getBitmap().getHeight());

        ViewGroup root = (ViewGroup) image.getParent();
        View close = root.getChildAt(root.getChildCount() - 1);
        assertTrue(close != image);
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertEquals(Arrays.asList("loaded", "shown", "hidden"), events.got);
    }

    @Test
    public void bannerLoadsWhenAttachedAndShowsItsImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        BannerAd banner = new BannerAd(activity, "key-banner");
        banner.setAdListener(events);
        activity.setContentView(banner);
        waitFor(() -> hasPv("key-banner-3-"));

        assertEquals(Arrays.asList("loaded", "shown"), events.got);
        assertTrue(AdServer.requests().contains("getAd adType=3 appId=key-banner"));
        ImageView image = findImage(banner);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void bannerWithoutListenerShowsItsImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAd banner = new BannerAd(activity, "key-plain");
        activity.setContentView(banner);
        waitFor(() -> findImage(banner) != null);

        assertTrue(AdServer.requests().contains("getAd adType=3 appId=key-plain"));
        ImageView image = findImage(banner);
        assertTrue("no ad image in the banner", image != null);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void refusedRequestIsRetriedThreeTimesThenReportedAsFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        InterstitialAd ad = new InterstitialAd(activity, "");
        ad.setAdListener(events);
        ad.loadAd();
        waitFor(() -> events.got.size() >= 4);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("failed", "failed", "failed", "failed"), events.got);
        assertEquals(4, AdServer.requests().stream().filter("getAd adType=2 appId="::equals).count());
        assertTrue(!ad.isLoaded());
    }

    private static boolean hasPv(String idPrefix) {
        return AdServer.requests().stream().anyMatch(r -> r.startsWith("pv id=" + idPrefix));
    }

    private static ImageView findImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final class Events implements SplashAd.SplashAdListener, InterstitialAd.InterstitialAdListener,
            BannerAd.BannerAdListener {
        final List<String> got = new ArrayList<>();

        public void onAdvertisementDataDidLoadSuccess() { got.add("loaded"); }
        public void onAdvertisementDataDidLoadFailure() { got.add("failed"); }
        public void onAdvertisementViewDidClick() { got.add("click"); }
        public void onAdvertisementViewWillStartNewIntent() { got.add("intent"); }
        public void onAdvertisementViewDidShow() { got.add("shown"); }
        public void onAdvertisementViewDidHide() { got.add("hidden"); }
    }
}
