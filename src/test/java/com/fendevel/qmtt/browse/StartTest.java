package com.fendevel.qmtt.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.account.AccountLoginActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.home.MainAdActivity;
import com.fendevel.qmtt.core.activity.library.MusicRankActivity;
import com.fendevel.qmtt.core.activity.startup.SplashActivity;
import com.fendevel.qmtt.core.activity.startup.StartupActivity;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.HelpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.util.MD5;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The start: launcher, first-run intro, main screen with its tabs. */
public class StartTest extends AppTestBase {

    /** Runs the clock on until the activity has started its next screen, and returns that Intent. */
    static Intent next(Activity activity) {
        Intent[] found = new Intent[1];
        await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            found[0] = shadowOf(activity).getNextStartedActivity();
            return found[0] != null;
        });
        return found[0];
    }

    static String textAll(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textAll(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Waits until the view shows the word; on time-out says what it shows. */
    static String awaitText(View root, String word) {
        try {
            await(() -> text(root).contains(word));
        } catch (AssertionError e) {
            throw new AssertionError("no " + word + " in " + text(root), e);
        }
        return text(root);
    }

    /** All text shown under a view. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null) {
            // the rows the list's adapter binds (the host lays out no rows off screen)
            RecyclerView.Adapter adapter = ((RecyclerView) v).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) v, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                sb.append(textAll(holder.itemView));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void firstRunGoesThroughIntroThenSplashGoesStraightToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intro = next(splash);
        assertEquals(StartupActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, intro).setup().get();
        ViewPager pager = startup.findViewById(R.id.startup_guide_vp);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        Intent main = next(startup);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(HelpUtils.getStartupFirstLoginTag(startup));

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    /** With no server to answer the splash screens (no network), the splash still goes on to the main screen. */
    @Test
    public void splashGoesToMainWhenTheServerCantBeReached() {
        HelpUtils.saveStartupFirstLoginTag(RuntimeEnvironment.getApplication(), false);
        String server = ReflectionHelpers.getStaticField(WebService.class, "BASE_URL");
        ReflectionHelpers.setStaticField(WebService.class, "BASE_URL", "http://127.0.0.1:1"); // nothing listens there
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(WebService.class, "BASE_URL", server);
        }
    }

    @Test
    public void firstLaunchFetchesThePosterASecondShowsItAndATapOpensItsRankList() {
        HelpUtils.saveStartupFirstLoginTag(RuntimeEnvironment.getApplication(), false);
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        File poster = new File(GlobalVar.PATH_SPLASH, MD5.md5("1"));
        await(() -> poster.length() > 0);
        assertEquals(MainActivity.class.getName(), next(first).getComponent().getClassName());

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> second.findViewById(R.id.splash_conf_iv).isShown());
        click(second, R.id.splash_conf_iv);
        Intent main = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent rank = started(home);
        assertEquals(MusicRankActivity.class.getName(), rank.getComponent().getClassName());
        MusicRankActivity list = Robolectric.buildActivity(MusicRankActivity.class, rank).setup().get();
        assertTrue(awaitText(list.getWindow().getDecorView(), "摇篮曲").contains("热播榜"));
    }

    /** Clicks the clickable view holding the shown text, and returns the screen it opens. */
    public static Intent clickOpens(Activity activity, View root, String label) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop screens opened before
        }
        userPause();
        View v = find(root, label);
        assertTrue("no view shows " + label, v != null);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            assertTrue(list.performItemClick(v, position, list.getItemIdAtPosition(position)));
        } else {
            assertTrue(v.performClick());
        }
        ShadowLooper.idleMainLooper();
        return started(activity);
    }

    /** The next screen the activity started, past the ad screen the home tab opens on its own when its ad lands. */
    public static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && MainAdActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    public static View find(View v, String label) {
        if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Opens the main screen as a returning user and waits for the home modules and the rest of its answers. */
    public static MainActivity openMain() {
        HelpUtils.saveStartupFirstLoginTag(org.robolectric.RuntimeEnvironment.getApplication(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> text(main.findViewById(R.id.main_story_content_ll)).contains("人气主播"));
        awaitAnswers(); // a late banner or column answer would end a pull's refresh before it starts
        return main;
    }

}
