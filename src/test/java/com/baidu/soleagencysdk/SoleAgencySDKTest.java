package com.baidu.soleagencysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.soleagencysdk.api.SoleAgencySDK;
import com.baidu.soleagencysdk.configure.ConfigureValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoleAgencySDKTest {

    private Application app;
    private Activity activity;
    private final AtomicInteger completed = new AtomicInteger();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void missingAssistantIsDownloadedOverMobileDataAndItsInstallCompletesTheCheck() throws Exception {
        setAppId("77001");
        SoleAgencySDK.startToCheckShouzhu(activity, completed::incrementAndGet);
        String label = app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
        assertEquals(label + "为百度手机助手独家合作应用，您的设备中并未检测到百度手机助手，无法使用本应用", latestMessage());

        tapInstall();
        assertEquals("未使用wifi联网，下载百度手机助手将使用数据流量", latestMessage());
        tapInstall();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(Uri.parse(ConfigureValue.getShouzhuDownloadUrl()), shadowOf(shadowOf(dm).getRequest(0)).getUri());
        assertEquals(0, completed.get());

        // the system's broadcast once the assistant is installed, to each receiver the manifest lists for it (the
        // host registers manifest receivers by action alone, so it resolves them through the package manager)
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.baidu.appsearch"));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
        assertEquals(1, completed.get());
        assertEquals(Arrays.asList("2001", "2003", "2004", "2007", "2008", "2009", "2011"), loggedActions("77001"));
    }

    @Test
    public void checkStopsWithoutAppIdAndRefusesAnAssistantSignedByAnotherKey() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
        SoleAgencySDK.startToCheckShouzhu(activity, completed::incrementAndGet);
        assertEquals("无法找到接入的APPID信息", latestMessage());
        assertTrue(loggedActions("").isEmpty());

        setAppId("77002");
        PackageInfo lookalike = new PackageInfo();
        lookalike.packageName = "com.baidu.appsearch";
        lookalike.signatures = new Signature[]{new Signature("0123456789abcdef")};
        shadowOf(app.getPackageManager()).installPackage(lookalike);
        SoleAgencySDK.startToCheckShouzhu(activity, completed::incrementAndGet);
        assertTrue(latestMessage().endsWith("无法使用本应用"));
        assertEquals(0, completed.get());
        assertEquals(Arrays.asList("2001", "2003"), loggedActions("77002"));
    }

    private void setAppId(String appId) {
        Bundle meta = new Bundle();
        meta.putString("BDAPPID", appId);
        meta.putString("BDAPPKEY", "key-" + appId);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    private static void tapInstall() {
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String latestMessage() {
        return String.valueOf(shadowOf(latestAlert()).getMessage());
    }

    /** action ids the SDK's action log holds for this app id, in order */
    private static List<String> loggedActions(String appId) throws Exception {
        List<String> ids = new ArrayList<>();
        File file = new File(ConfigureValue.getActionLogFilePath());
        if (!file.isFile()) {
            return ids;
        }
        JSONArray logs = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getJSONArray("logList");
        for (int i = 0; i < logs.length(); i++) {
            JSONObject log = logs.getJSONObject(i);
            if (appId.equals(log.optString("appid"))) {
                ids.add(log.getString("actionID"));
            }
        }
        return ids;
    }
}
