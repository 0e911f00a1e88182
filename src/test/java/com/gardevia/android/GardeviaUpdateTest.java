package com.gardevia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GardeviaUpdateTest {

    private HttpServer server;
    private String base;
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the folders of the first app it served (its cache folder) for the process
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/apk/", ex -> {
            byte[] apk = apk(Integer.parseInt(ex.getRequestURI().getPath().substring(5)));
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(apk, from, apk.length - from);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void newVersionDialogDownloadsTheApkAndOpensTheInstaller() throws Exception {
        Intent intent = new Intent(app, UpdateNotifyActivity.class).putExtra("flag", 0).putExtra("vercode", 12)
                .putExtra("vername", "1.2.0").putExtra("url", base + "/apk/12").putExtra("log", "fixes the player");
        Activity dialog = Robolectric.buildActivity(UpdateNotifyActivity.class, intent).setup().get();
        assertEquals("发现新版本 1.2.0", text(dialog, "tvTitleInfo0"));
        assertEquals("fixes the player", text(dialog, "tvPromptInfo0"));
        assertTrue(UpdateStateManager.isUpdating());

        dialog.findViewById(ResourceUtil.getIdentifier(dialog, "id", "tvSubmit0")).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the cached apk, handed over as a content Uri of the app's FileProvider that the installer may read
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk(12), Files.readAllBytes(new File(app.getCacheDir(), "gardevia/12.apk").toPath()));
        assertTrue(dialog.isFinishing());
        assertFalse(UpdateStateManager.isUpdating());
    }

    @Test
    public void interruptedDownloadContinuesWithARangeRequest() throws Exception {
        new DownloadTask(app, 13, false, base + "/apk/13");
        SharedPreferences prefs = app.getSharedPreferences(DownloadTask.PREFS, Context.MODE_PRIVATE);
        File partial = new File(prefs.getString("lpath", null));
        partial.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(Arrays.copyOf(apk(13), 1000));
        }

        Activity dialog = Robolectric.buildActivity(UpdateNotifyActivity.class,
                new Intent(app, UpdateNotifyActivity.class).putExtra("flag", 1)).setup().get();
        dialog.findViewById(ResourceUtil.getIdentifier(dialog, "id", "tvSubmit1")).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(Arrays.asList("bytes=1000-"), ranges);
        assertArrayEquals(apk(13), Files.readAllBytes(partial.toPath()));
        assertTrue(prefs.getBoolean("done", false));
    }

    @Test
    public void eventsWaitForAScreenAndScreenTimeIsAddedUp() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        Gardevia.onEvent("play");
        Gardevia.onEvent("play");
        SharedPreferences stats = app.getSharedPreferences(Gardevia.PREFS, Context.MODE_PRIVATE);
        assertEquals(0, stats.getLong("event.play", 0));

        Gardevia.onResume(screen);
        Thread.sleep(30);
        Gardevia.onPause(screen);
        Gardevia.onEvent("play");
        assertEquals(3, stats.getLong("event.play", 0));
        assertTrue(stats.getLong("screen." + Activity.class.getName(), 0) >= 30);
        assertEquals(stats.getLong("screen." + Activity.class.getName(), 0), stats.getLong("total", 0));
    }

    /** the served file: its version's line repeated, about 9 KB */
    private static byte[] apk(int version) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            sb.append("gardevia-apk-").append(version).append('-').append(i).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(ResourceUtil.getIdentifier(activity, "id", id))).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
