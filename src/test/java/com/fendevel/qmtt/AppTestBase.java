package com.fendevel.qmtt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.xutils.x;

import java.lang.reflect.Field;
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

    /**
     * Each test is a fresh process to the app: xUtils keeps the first Application it is given (x.Ext.init sets
     * it only when unset), so it is cleared for the next test's Application.
     */
    @After
    public void freshProcess() throws Exception {
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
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
}
