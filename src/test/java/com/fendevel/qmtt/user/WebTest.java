package com.fendevel.qmtt.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.browse.PlayTest;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.web.WebViewActivity;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.main.activity.login.QTLoginActivity;
import com.fendevel.qmtt.main.activity.web.QTWebViewActivity;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.utils.web.Activity2JsUtils;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import appserver.AppServer;

/** Job 15 (core version): a web page with the app's JavaScript bridge, and a share asked for by the page. */
public class WebTest extends UserTestBase {

    @Test
    public void pageGetsTheUserThroughTheBridgeHearsOfAFailedShareAndLimitsTheShareChannels() {
        login();
        String url = AppServer.baseUrl() + "/page/activity1.html";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("intent_url", url)).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.web_view_content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains("/userid_token=1_"));

        Activity2JsUtils bridge = (Activity2JsUtils) shadow.getJavascriptInterface("QMTTJSInterface");
        String info = bridge.getUserInfo();
        assertTrue(info, info.contains("\"state\":1") && info.contains("\"userId\":1"));

        bridge.share("{\"title\":\"亲子共读月\",\"desc\":\"和宝宝一起录故事\",\"link\":\"" + url
                + "\",\"success\":\"onShareDone\",\"fail\":\"onShareFail\"}");
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareMenu);
        Dialog menu = ShadowDialog.getLatestDialog();
        click((View) find(menu.getWindow().getDecorView(), "微信好友").getParent());
        await(() -> "javascript:onShareFail()".equals(shadow.getLastLoadedUrl()));

        // a page that offers two channels only
        bridge.share("{\"title\":\"亲子共读月\",\"link\":\"" + url + "\",\"channel\":\"1,3\"}");
        await(() -> ShadowDialog.getLatestDialog() != menu);
        View two = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(two, "微信好友").isShown() && find(two, "QQ好友").isShown() && find(two, "朋友圈") == null);
    }

    @Test
    public void pageGetsTheServersReplyToAPhotoItUploads() throws Exception {
        login();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("intent_url", AppServer.baseUrl() + "/page/activity1.html")).setup().get();
        ShadowWebView shadow = shadowOf((android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.web_view_content)).getChildAt(0));
        Activity2JsUtils bridge = (Activity2JsUtils) shadow.getJavascriptInterface("QMTTJSInterface");

        // the page uploads to the storage form with a token it got from the server
        String token = JsonParser.parseString(get("/qiniu/token")).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        bridge.showSelectPhotoMenu(AppServer.baseUrl() + "/?token=" + URLEncoder.encode(token, "UTF-8"), "file", "onPhoto");
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the bridge shows its menu on the main thread
        click(ShadowDialog.getLatestDialog().findViewById(R.id.menu_first));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(page).getNextStartedActivity();
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6};
        Files.write(Paths.get(((Uri) crop.getParcelableExtra("output")).getPath()), photo);
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent());

        await(() -> shadow.getLastLoadedUrl().startsWith("javascript:onPhoto({"));
        String reply = shadow.getLastLoadedUrl().substring("javascript:onPhoto(".length()).replaceAll("\\)$", "");
        String key = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("key").getAsString();
        assertArrayEquals(photo, new URL(AppServer.baseUrl() + "/upload/" + key).openStream().readAllBytes());
    }

    /** Links open 1, download 2, open 3 on one page: each acts on its own song only. */
    @Test
    public void songLinksPlayOrDownloadOnlyTheirOwnSong() {
        login();
        PlayTest.hostPlayer();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("intent_url", AppServer.baseUrl() + "/page/activity1.html")).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.web_view_content)).getChildAt(0);
        ServiceManager player = QmttApplication.PLAYER_MANAGER;

        tap(web, "qmtt://song?action=open&id=1");
        awaitAnswers();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续试听").performClick();
        await(() -> player.getPlayState() == 2);
        tap(web, "qmtt://song?action=download&id=2");
        await(() -> DbManager.INSTANCE.isSongDownloaded(2));
        assertEquals("小星星", player.getSong().getSongName());

        tap(web, "qmtt://song?action=open&id=3");
        await(() -> "小兔子乖乖".equals(player.getSong().getSongName()));
        awaitAnswers();
        assertArrayEquals(new String[] {"song2.wav"}, new File(GlobalVar.PATH_DOWNLOAD_MUSIC).list());
    }

    /** A link to another page opens that page in a web view. */
    @Test
    public void anActivityLinkOpensItsPage() throws Exception {
        login();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("intent_url", AppServer.baseUrl() + "/page/activity1.html")).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.web_view_content)).getChildAt(0);
        String other = AppServer.baseUrl() + "/page/activity2.html";

        tap(web, "qmtt://activity?url=" + URLEncoder.encode(other, "UTF-8"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other, next.getStringExtra("intent_url"));
    }

    /** The page hands the player a list of songs and the one to play: that song plays, with the list as the play list. */
    @Test
    public void pagesSongListPlaysTheChosenSongInIt() throws Exception {
        login();
        PlayTest.hostPlayer();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("intent_url", AppServer.baseUrl() + "/page/activity1.html")).setup().get();
        ShadowWebView shadow = shadowOf((android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.web_view_content)).getChildAt(0));
        Activity2JsUtils bridge = (Activity2JsUtils) shadow.getJavascriptInterface("QMTTJSInterface");
        ServiceManager player = QmttApplication.PLAYER_MANAGER;

        String list = get("/user/songs?userId=3");
        com.google.gson.JsonArray songs = JsonParser.parseString(list).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("songList");
        com.google.gson.JsonObject chosen = songs.get(1).getAsJsonObject();
        bridge.setMusicList(list, chosen.get("songId").getAsInt());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续试听").performClick();
        await(() -> player.getPlayState() == 2);
        assertEquals(chosen.get("songName").getAsString(), player.getSong().getSongName());
        assertEquals(songs.size(), player.getSongs().size());
    }

    /** The mall tab and the web screen send the user's id and token to the app's own pages only, as the user follows links. */
    @Test
    public void mallTabSendsTheLoginOnlyToTheAppsOwnPages() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) main.findViewById(R.id.web_view_content)).getChildAt(0);
        assertTrue(web.getSettings().getUserAgentString().contains("/userid_token=1_"));

        tap(web, "https://www.example.com/news.html");
        assertFalse(web.getSettings().getUserAgentString().contains("/userid_token="));
        tap(web, "https://mall.shop.example/goods/1");
        assertTrue(web.getSettings().getUserAgentString().contains("/userid_token=1_"));

        // a mall page that the app opens in the web screen (VIP, address, goods) is logged in too
        WebViewActivity vip = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("intent_url", "https://mall.shop.example/vip")).setup().get();
        android.webkit.WebView vipWeb = (android.webkit.WebView) ((ViewGroup) vip.findViewById(R.id.web_view_content)).getChildAt(0);
        assertTrue(vipWeb.getSettings().getUserAgentString().contains("/userid_token=1_"));
    }

    /** QT version: the app's own page gets the bridge and acts on its app links; a page of another site gets neither. */
    @Test
    @Config(application = QTApplication.class)
    public void qtWebViewGivesTheBridgeAndAppLinksToOwnPagesOnly() {
        QTWebViewActivity own = Robolectric.buildActivity(QTWebViewActivity.class,
                new Intent().putExtra("intent_url", AppServer.baseUrl() + "/page/activity1.html")).setup().get();
        android.webkit.WebView ownWeb = (android.webkit.WebView) ((ViewGroup) own.findViewById(R.id.web_view_content)).getChildAt(0);
        assertNotNull(shadowOf(ownWeb).getJavascriptInterface("QMTTJSInterface"));
        tap(ownWeb, "qmtt://login");
        assertEquals(QTLoginActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());

        QTWebViewActivity other = Robolectric.buildActivity(QTWebViewActivity.class,
                new Intent().putExtra("intent_url", "https://www.example.com/shop.html")).setup().get();
        android.webkit.WebView otherWeb = (android.webkit.WebView) ((ViewGroup) other.findViewById(R.id.web_view_content)).getChildAt(0);
        assertNull(shadowOf(otherWeb).getJavascriptInterface("QMTTJSInterface"));
        tap(otherWeb, "qmtt://login");
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    /** A tap on the page's link, as the WebView hands it to the page's client. */
    private static void tap(android.webkit.WebView web, String link) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    private static String get(String path) throws Exception {
        return new String(new URL(AppServer.baseUrl() + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
