package com.fendevel.qmtt.browse;

import static com.fendevel.qmtt.browse.StartTest.awaitText;
import static com.fendevel.qmtt.browse.StartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.search.SearchActivity;
import com.fendevel.qmtt.core.activity.search.SearchLocalSongsActivity;
import com.fendevel.qmtt.core.activity.user.UserHomeActivity;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.manager.downloads.DownloadManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import appserver.AppServer;

/**
 * Search: the server's hot words, a typed keyword's songs, albums, users and products, and an empty keyword;
 * and the search of the songs downloaded on the device.
 */
public class SearchTest extends AppTestBase {

    @Test
    public void hotWordThenKeywordShowsResultsAndEmptyKeywordLeaves() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        EditText box = search.findViewById(R.id.head_search_text);
        View go = search.findViewById(R.id.head_search_cancel);

        awaitText(root, "睡前故事");
        click(find(root, "三字经"));
        assertEquals("三字经", box.getText().toString());

        box.setText("故事");
        click(go);
        String shown = awaitText(root, "动物故事");
        // albums, the anchor, songs of the anchor, and no product with that word
        assertTrue(shown, shown.contains("故事姐姐") && shown.contains("龟兔赛跑") && shown.contains("睡前童话"));
        assertTrue(shown, shown.contains("没有找到与“故事”相关的结果"));
        assertFalse(shown, shown.contains("三字经 第一讲"));

        box.setText("");
        click(go);
        assertTrue(search.isFinishing());
    }

    /** The search screen opened, the word searched, and its answers in: the result tabs (综合, 歌曲, 专辑, 主播, 商品). */
    private static FragmentStatePagerAdapter searchFor(String word) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.head_search_text)).setText(word);
        click(search.findViewById(R.id.head_search_cancel));
        awaitAnswers();
        return (FragmentStatePagerAdapter) ((ViewPager) search.findViewById(R.id.search_result_vp)).getAdapter();
    }

    /** A word whose songs, albums and products each fit one page: those tabs' lists end there and offer no more. */
    @Test
    public void songAlbumAndProductListsEndAfterTheirOnePage() {
        FragmentStatePagerAdapter tabs = searchFor("三字经");
        for (int tab : new int[]{1, 2, 4}) {
            String shown = StartTest.text(tabs.getItem(tab).getView());
            assertTrue(shown, shown.contains("三字经") && shown.contains("没有更多数据了"));
        }
    }

    /** A tab picked through 综合's 更多, the phone turned, and the word searched again: the results show. */
    @Test
    public void searchingAgainAfterTurningThePhoneShowsResults() {
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        for (int n = 0; n < 2; n++) {
            SearchActivity search = screen.get();
            ((EditText) search.findViewById(R.id.head_search_text)).setText("三字经");
            click(search.findViewById(R.id.head_search_cancel));
            awaitText(search.getWindow().getDecorView(), "三字经 第一讲");
            click(search.findViewById(R.id.search_all_audio_ll));
            screen.recreate();
        }
    }

    /** A word with no hits: the 综合 page says so. */
    @Test
    public void wordWithNoHitsShowsTheAllPageTip() {
        FragmentStatePagerAdapter tabs = searchFor("恐龙");
        String shown = StartTest.text(tabs.getItem(0).getView());
        assertTrue(shown, shown.contains("没有找到相关内容"));
    }

    /**
     * 22 songs and 22 anchors with one word: the song tab lists each song once over its pages (20 a page) and ends;
     * 最新 shows the newest first; a tap on an anchor's name opens the anchor's page; the 主播 tab lists all 22 anchors
     * again after a pull to refresh.
     */
    @Test
    public void songTabPagesEachHitOnceNewestComesFirstAndAnchorTabPagesAfterAPull() throws Exception {
        // the server's data with 晚安曲01…22, each a day newer than the one before, and anchors 晚安曲主播01…22
        JsonObject data = shippedData();
        for (int i = 1; i <= 22; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("songId", 9400 + i);
            s.addProperty("songName", String.format("晚安曲%02d", i));
            s.addProperty("userId", 3);
            s.addProperty("createTime", String.format("2020-01-%02d 20:00:00", i));
            data.getAsJsonArray("songs").add(s);
            JsonObject u = new JsonObject();
            u.addProperty("userId", 9400 + i);
            u.addProperty("nickname", String.format("晚安曲主播%02d", i));
            data.getAsJsonArray("users").add(u);
        }
        serve(data);
        try {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            View root = search.getWindow().getDecorView();
            ((EditText) search.findViewById(R.id.head_search_text)).setText("晚安曲");
            click(search.findViewById(R.id.head_search_cancel));
            click(find(root, "歌曲"));
            View tab = ((FragmentStatePagerAdapter) ((ViewPager) search.findViewById(R.id.search_result_vp)).getAdapter()).getItem(1).getView();
            RecyclerView list = tab.findViewById(R.id.search_result_tab_fl_2).findViewById(R.id.search_result_rv);
            awaitText(list, "晚安曲20");
            toTheEnd(list);
            String shown = StartTest.text(list);
            for (int i = 1; i <= 22; i++) {
                String name = String.format("晚安曲%02d|", i);
                assertTrue(shown, shown.contains(name) && shown.indexOf(name) == shown.lastIndexOf(name));
            }
            assertEquals(22, list.getAdapter().getItemCount());

            click(tab.findViewById(R.id.search_result_tab_newest_tv));
            RecyclerView newest = tab.findViewById(R.id.search_result_tab_fl_3).findViewById(R.id.search_result_rv);
            assertTrue(StartTest.text(newest), StartTest.text(newest).startsWith("晚安曲22|"));

            click(find(root, "主播"));
            View anchors = ((FragmentStatePagerAdapter) ((ViewPager) search.findViewById(R.id.search_result_vp)).getAdapter()).getItem(3).getView();
            RecyclerView users = anchors.findViewById(R.id.search_result_tab_fl_2).findViewById(R.id.search_result_rv);
            awaitText(users, "晚安曲主播20");
            assertEquals(UserHomeActivity.class.getName(), StartTest.clickOpens(search, users, "晚安曲主播01").getComponent().getClassName());
            toTheEnd(users);
            users.scrollBy(0, -100000);
            BrowseTest.pullDown((View) users.getParent());
            awaitAnswers();
            toTheEnd(users);
            assertEquals(22, users.getAdapter().getItemCount());
        } finally {
            serveShippedData();
        }
    }

    /** Scrolls the list to its end, then once more past it, as each page comes in. */
    private static void toTheEnd(RecyclerView list) {
        for (int n = 0; n < 2; n++) {
            list.scrollBy(0, 100000);
            awaitAnswers();
        }
    }

    /** Songs downloaded through the app's download manager are found by a word of their name, others not. */
    @Test
    public void localSearchShowsOnlyDownloadedSongsWithTheWord() throws Exception {
        // names no other test downloads: DbManager's database outlives a test in this JVM
        String[] names = {"萤火虫之歌", "小萤火虫提灯笼", "月亮船"};
        for (int i = 0; i < names.length; i++) {
            Song song = new Song();
            song.setSongId(9301 + i);
            song.setSongName(names[i]);
            song.setSongFileUrl(AppServer.baseUrl() + "/audio/song" + (9301 + i) + ".wav");
            assertTrue(DownloadManager.INSTANCE.startDownload(song));
            // one at a time: xUtils' lock name for a save path is a float hash that can't tell the host's
            // long temporary paths apart, so a second download at once fails as "download exists"
            long id = 9301 + i;
            await(() -> DbManager.INSTANCE.isSongDownloaded(id));
        }
        SearchLocalSongsActivity search = Robolectric.buildActivity(SearchLocalSongsActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        ListView list = search.findViewById(R.id.search_local_songs_song_list);
        ((EditText) search.findViewById(R.id.search_local_text)).setText("萤火虫");
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        String shown = StartTest.text(list);
        assertTrue(shown, shown.contains("萤火虫之歌|") && shown.contains("小萤火虫提灯笼|"));
        assertFalse(shown, shown.contains("月亮船"));
        assertEquals(2, list.getCount());

        ((EditText) search.findViewById(R.id.search_local_text)).setText("星星船");
        assertFalse(list.isShown());
        assertTrue(StartTest.text(root), StartTest.text(root).contains("星星船"));
    }
}
