package com.android.suileyoo.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.android.suileyoo.opensdk.http.HttpSender;
import com.android.suileyoo.opensdk.util.TokenUtil;
import com.android.suileyoo.opensdk.version.SDKVersion;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuiLeYooTest {

    private HttpServer server;
    private String base;
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private final Queue<Integer> statuses = new ConcurrentLinkedQueue<>();
    private Application app;
    private final String uploadUrl = HttpSender.UPLOAD_URL;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/stat", ex -> {
            uploads.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Integer status = statuses.poll();
            answer(ex, status == null ? 200 : status, "{\"ok\":true}");
        });
        server.createContext("/version", ex -> {
            long appid = Long.parseLong(ex.getRequestURI().getQuery().replace("appid=", ""));
            answer(ex, 200, appid % 2 == 1
                    ? "{\"state\":1,\"data\":{\"resId\":\"r" + appid + "\",\"resVersion\":\"2." + appid + "\"}}"
                    : "{\"state\":3,\"description\":\"no update for " + appid + "\"}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpSender.UPLOAD_URL = base + "/stat";

        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("suileyoo_key", "stat-key");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000042");
        SuiLeYoo.init(app, false);
    }

    @After
    public void tearDown() {
        HttpSender.UPLOAD_URL = uploadUrl;
        server.stop(0);
    }

    @Test
    public void activityEventIsUploadedWithTheAppKeyAndDeviceHash() throws Exception {
        SuiLeYoo.activity("channel-9");
        waitFor(() -> !uploads.isEmpty());

        JSONArray para = new JSONObject(uploads.get(0)).getJSONArray("para");
        assertEquals(1, para.length());
        String entry = para.getString(0);
        assertTrue(entry, entry.startsWith("mq=res_active_stay&data=md5mac=" + md5("860000000000042loadstart") + "&appkey=stat-key&"));
        assertTrue(entry, entry.contains("&type=1&channel_id=channel-9&version=1.0&version_num=1&"));
    }

    @Test
    public void failedUploadIsKeptAndSentWithTheNextEvent() throws Exception {
        File backlog = new File(app.getCacheDir(), "com.android.loadstar.activity.start");
        statuses.add(500);
        SuiLeYoo.start("first");
        waitFor(backlog::isFile);
        assertTrue(backlog.isFile());

        SuiLeYoo.start("second");
        waitFor(() -> uploads.size() == 2 && !backlog.exists());
        JSONArray para = new JSONObject(uploads.get(1)).getJSONArray("para");
        assertEquals(2, para.length());
        assertTrue(para.getString(0).contains("channel_id=first"));
        assertTrue(para.getString(1).contains("channel_id=second"));
        assertFalse(backlog.exists());
    }

    @Test
    public void versionCheckTurnsServerStatesIntoResultCodes() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        SDKVersion.checkVersion(7, base + "/version", (code, text) -> results.add(code + " " + text));
        waitFor(() -> results.size() == 1);
        SDKVersion.checkVersion(8, base + "/version", (code, text) -> results.add(code + " " + text));
        waitFor(() -> results.size() == 2);
        SDKVersion.checkVersion(9, base + "/missing", (code, text) -> results.add(code + " " + text));
        waitFor(() -> results.size() == 3);

        JSONObject update = new JSONObject(results.get(0).substring(5));
        assertTrue(results.get(0).startsWith(SDKVersion.VERSION_UPDATE + " "));
        assertEquals("r7", update.getString("resId"));
        assertEquals("2.7", update.getString("resVersion"));
        assertEquals("2103 no update for 8", results.get(1));
        assertTrue(results.get(2).startsWith(SDKVersion.VERSION_ERROR_NETWORK + " "));
    }

    @Test
    public void tokenIsASliceOfTheAppKeyHashForEveryInput() throws Exception {
        // md5("user1") = 24c9e15e...: "24" starts the slice at 6, the letter c makes it 13 long.
        assertEquals(md5("stat-key").substring(6, 19), TokenUtil.generateToken("user1", "stat-key"));
        // md5("user145091") = feceb4b3abfd...: no two digits stand side by side.
        assertEquals(md5("stat-key").substring(0, 13), TokenUtil.generateToken("user145091", "stat-key"));
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1));
        return String.format("%032x", new BigInteger(1, d));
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
