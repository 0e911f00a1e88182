package com.fendevel.qmtt.browse;

import static com.fendevel.qmtt.browse.StartTest.awaitText;
import static com.fendevel.qmtt.browse.StartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.search.SearchActivity;
import com.fendevel.qmtt.core.activity.search.SearchLocalSongsActivity;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.manager.downloads.DownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;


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
