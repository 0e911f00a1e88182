package com.fendevel.qmtt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.facebook.soloader.SoLoader;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.manager.controller.FolderCtrl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import org.xutils.x;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * Tests of the app's jobs: the app starts as the host starts it (the manifest's Application), against the
 * server stand-in on loopback. Fresco's SoLoader is put in test mode first, as the host has no native folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void host() throws Exception {
        SoLoader.setInTestMode();
        AppServer.start();
        AppServer.reset();
    }

    /** The app's database holder (an enum) outlives a test: it opens this test's database, as a fresh process would. */
    @Before
    public void freshDatabase() throws Exception {
        x.Ext.init(org.robolectric.RuntimeEnvironment.getApplication()); // as the Application's onCreate does; kept when set
        Method init = DbManager.class.getDeclaredMethod("init");
        init.setAccessible(true);
        init.invoke(DbManager.INSTANCE);
        new FolderCtrl().initFolder(org.robolectric.RuntimeEnvironment.getApplication()); // the folders the Application's start made in the one held before
    }

    /**
     * Each test is a fresh process to the app: xUtils keeps the first Application it is given (x.Ext.init sets
     * it only when unset), so it is cleared for the next test's Application.
     */
    @After
    public void freshProcess() throws Exception {
        // the answers the test left in flight land in it, not in the next test
        awaitAnswers();
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
        // nobody is logged in to a fresh process until it reads its preferences
        com.fendevel.qmtt.core.model.UserViewModel.setUser(null);
        com.fendevel.qmtt.app.QmttApplication.USER_TASKS.clear(); // nor holds the tasks an earlier user fetched
        // nor knows the screen size an earlier test's window had (xUtils' DensityUtil keeps the first it reads)
        ReflectionHelpers.setStaticField(org.xutils.common.util.DensityUtil.class, "density", -1f);
        ReflectionHelpers.setStaticField(org.xutils.common.util.DensityUtil.class, "widthPixels", -1);
        ReflectionHelpers.setStaticField(org.xutils.common.util.DensityUtil.class, "heightPixels", -1);
        // a screen of another version the test left open would take this version's broadcasts
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // nor the time of the last click an earlier test made (xUtils would drop a click within 300 ms of it)
        userPause();
    }

    /** The server stand-in's shipped data, for a test to change and {@link #serve}. */
    protected static JsonObject shippedData() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/appserver/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The server answers from this data (a copy in a file of its own) until {@link #serveShippedData}. */
    protected static void serve(JsonObject data) throws Exception {
        Path file = Files.createTempFile("data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("qmtt.server.data", file.toString());
        AppServer.reset();
    }

    protected static void serveShippedData() throws Exception {
        System.clearProperty("qmtt.server.data");
        AppServer.reset();
    }

    /** Waits until every HTTP answer the app asked for has reached the main thread and run there. */
    protected static void awaitAnswers() {
        await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, with background work (HTTP, database) between turns, until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for the app");
    }

    /**
     * A user's pause before a click: xUtils drops an @Event click that comes within 300 ms (wall clock, which
     * idling the looper doesn't move) of the one before, so its last-click time is cleared.
     */
    protected static void userPause() {
        try {
            Field f = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks a view as a user would, after a pause, and runs the main looper. */
    protected static void click(View v) {
        userPause();
        if (!v.performClick()) {
            throw new AssertionError("view has no click listener: " + v);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the activity's view with that id a second (host clock) after the screen's last change, leaving what
     * the click posts unrun.
     */
    protected static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        userPause();
        a.findViewById(id).performClick();
    }

    /** Row i of the list as the list lays it out on a phone-sized screen (the first rows). */
    protected static View row(android.support.v7.widget.RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        android.support.v7.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        return h == null ? new View(rv.getContext()) : h.itemView;
    }
}
