package com.fendevel.qmtt.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.library.MusicRankActivity;
import com.fendevel.qmtt.core.model.MusicRankViewModel;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.enums.HttpStatus;
import com.fendevel.qmtt.entity.song.Song;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Paging: a rank's songs come a page (10) at a time, the id of the last song shown being the cursor. */
public class PagingTest extends AppTestBase {

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object song : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add(((Song) song).getSongName());
        }
        return out;
    }

    @Test
    public void rankAppendsNextPageOnceAtTheEndAndStopsAfterTheLast() {
        // as the home screen's rank entry opens it (StoryItem / StoryColumn: the rank in "intent_music_rank")
        MusicRank rank = new MusicRank();
        rank.setPlaylistId(1);
        rank.setPlaylistName("热播榜");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicRankActivity.class).putExtra("intent_music_rank", rank);
        MusicRankActivity screen = Robolectric.buildActivity(MusicRankActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.music_rank_rv);

        // page 1: the 10 most played of the rank's 13 songs
        List<String> page1 = Arrays.asList("摇篮曲", "三只小猪", "小红帽", "小星星", "两只老虎", "龟兔赛跑", "小兔子乖乖", "小猫钓鱼", "数鸭子", "ABC Song");
        await(() -> !names(list).isEmpty());
        assertEquals(page1, names(list));
        assertTrue("the list must be tall enough to scroll", list.canScrollVertically(1));

        // every songs request the screen sends starts with START
        int[] asked = {0};
        ViewModelProviders.of(screen).get(MusicRankViewModel.class).getSongs()
                .observeForever(r -> asked[0] += r.getNetStatus() == HttpStatus.START ? 1 : 0);

        // the user scrolls to the end: page 2 is asked for once and appended after page 1
        list.scrollBy(0, 100000);
        await(() -> names(list).size() > page1.size());
        List<String> all = new ArrayList<>(page1);
        all.addAll(Arrays.asList("三字经 第一讲", "Twinkle Twinkle", "三字经 第二讲"));
        assertEquals(all, names(list));
        assertEquals(1, asked[0]);
        assertTrue(StartTest.text(list).contains(screen.getString(R.string.no_more)));

        // at the end again after the last page: nothing more is asked for
        list.scrollBy(0, 100000);
        assertFalse(list.canScrollVertically(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked[0]);
        assertEquals(all, names(list));
    }

    /** The album list of the main screen's record tab, opened by its 专辑 tab. */
    private static RecyclerView recordAlbums(MainActivity main) {
        click(main, R.id.main_bottom_record_iv);
        ViewPager pager = main.findViewById(R.id.book_record_vp);
        StartTest.clickOpens(main, main.findViewById(R.id.book_record_tab), "专辑");
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.refresh_rv);
    }

    @Test
    public void recordAlbumsListEachAlbumOnce() {
        RecyclerView list = recordAlbums(StartTest.openMain());
        await(() -> StartTest.text(list).contains("动物故事"));
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled); // a second answer would have landed by now
        String albums = StartTest.text(list);
        assertEquals(albums, albums.indexOf("|动物故事|"), albums.lastIndexOf("|动物故事|"));
        assertEquals(albums, albums.indexOf("|睡前童话|"), albums.lastIndexOf("|睡前童话|"));
    }

    @Test
    public void aRecordAlbumListsEachBookOnceAfterAPullToRefresh() {
        MainActivity main = StartTest.openMain();
        RecyclerView albums = recordAlbums(main);
        await(() -> StartTest.text(albums).contains("睡前童话"));
        for (int i = 0; i < albums.getAdapter().getItemCount(); i++) {
            if (StartTest.textAll(row(albums, i)).contains("睡前童话|")) {
                click(row(albums, i));
                break;
            }
        }
        await(() -> main.findViewById(R.id.album_books_rv) != null && StartTest.text(main.findViewById(R.id.album_books_rv)).contains("小红帽"));
        awaitAnswers();
        RecyclerView list = main.findViewById(R.id.album_books_rv);

        // the user pulls the album's books down to refresh them: page 1 replaces what is listed
        BrowseTest.pullDown((View) list.getParent());
        awaitAnswers();
        String books = "|" + StartTest.text(list);
        assertEquals(books, books.indexOf("|三只小猪|"), books.lastIndexOf("|三只小猪|"));
        assertEquals(books, books.indexOf("|小红帽|"), books.lastIndexOf("|小红帽|"));
    }
}
