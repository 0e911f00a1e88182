package com.fendevel.qmtt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * The program's start on this machine: starts the server stand-in, then the manifest's launcher with the
 * Application under Robolectric, follows each screen it opens and prints what each shows.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @BeforeClass
    public static void host() {
        SoLoader.setInTestMode();
        AppServer.start();
    }

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.fendevel.qmtt", "com.fendevel.qmtt.core.activity.startup.SplashActivity");
        for (int i = 0; intent != null && i < 4; i++) {
            Activity activity = open(intent);
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "");
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                // the first-run guide: page through it as a user would
                ViewPager pager = findPager(activity.getWindow().getDecorView());
                if (pager != null && pager.getAdapter() != null && activity.getClass().getSimpleName().equals("StartupActivity")) {
                    for (int p = 1; p < pager.getAdapter().getCount(); p++) {
                        pager.setCurrentItem(p);
                        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                    }
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        }
    }

    static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            for (int s = 0; s < 10; s++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(100);
            }
            return activity;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof AbsListView || view.getClass().getSimpleName().contains("RecyclerView")) {
            System.out.println(indent + "[list of " + ((ViewGroup) view).getChildCount() + " shown]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
