package com.fendevel.qmtt.browse;

import static com.fendevel.qmtt.browse.StartTest.clickOpens;
import static com.fendevel.qmtt.browse.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.album.AlbumSongsActivity;
import com.fendevel.qmtt.core.activity.album.AlbumsListActivity;
import com.fendevel.qmtt.core.activity.library.MusicRankActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleAlbumActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.user.UserHomeActivity;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;

/** Browsing from the home screen: a module's album, its "more" list, the rank and category columns. */
public class BrowseTest extends AppTestBase {

    private static <T extends Activity> String open(Class<T> type, Intent intent, String waitFor) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        try {
            await(() -> {
                return text(root).contains(waitFor);
            });
        } catch (AssertionError e) {
            throw new AssertionError(type.getSimpleName() + " shows " + text(root), e);
        }
        return text(root);
    }

    @Test
    public void homeOpensAlbumModuleMoreRankAndCategory() {
        MainActivity main = StartTest.openMain();
        View home = main.findViewById(R.id.main_story_content_ll);

        String album = open(AlbumSongsActivity.class, clickOpens(main, home, "经典儿歌"), "数鸭子");
        assertTrue(album, album.contains("小星星") && album.contains("两只老虎"));
        assertFalse(album, album.contains("小红帽"));

        String more = open(ModuleAlbumActivity.class, clickOpens(main, home, "更多"), "动物故事");
        assertTrue(more, more.contains("睡前童话") && more.contains("三字经"));

        View page = main.getWindow().getDecorView();
        String rank = open(MusicRankActivity.class, clickOpens(main, page, "排行榜"), "摇篮曲");
        assertTrue(rank, rank.indexOf("摇篮曲") < rank.indexOf("三只小猪") && rank.indexOf("三只小猪") < rank.indexOf("小红帽"));

        String category = open(AlbumsListActivity.class, clickOpens(main, page, "儿歌"), "经典儿歌");
        assertFalse(category, category.contains("睡前童话"));
    }

    @Test
    public void findRecordAndVipTabsShowTheirWords() {
        MainActivity main = StartTest.openMain();
        View page = main.getWindow().getDecorView();
        clickOpens(main, page, "VIP");
        StartTest.awaitText(main.findViewById(R.id.main_tab_vip_open_tv), "开通会员");

        click(main, R.id.main_bottom_record_iv);
        StartTest.awaitText(main.findViewById(R.id.book_record_recently), "最近录制");
        StartTest.awaitText(main.findViewById(R.id.book_record_free), "自由录制");

        click(main, R.id.main_bottom_find);
        View strip = main.findViewById(R.id.main_find_tab);
        assertEquals("发现动态|晒物|", StartTest.awaitText(strip, "发现动态"));
        String find = text((View) strip.getParent());
        assertTrue(find, find.contains("邀请好友|免费试用|主播认证|活动专区|"));
        // a second tap on the current 发现动态 tab folds out the categories
        clickOpens(main, strip, "发现动态");
        assertEquals("全部|我的关注|编辑推荐|", StartTest.awaitText(main.findViewById(R.id.main_find_ll), "全部"));
    }

    @Test
    public void homeShowsEachModuleOnceAfterAPullAndAnAnchorOpensItsSpace() {
        MainActivity main = StartTest.openMain();
        ViewGroup home = main.findViewById(R.id.main_story_content_ll);
        View last = home.getChildAt(home.getChildCount() - 1);
        pullDown(main.findViewById(R.id.mRefreshLayout));
        await(() -> last.getParent() == null && text(home).contains("人气主播"));
        awaitAnswers(); // the modules drawn from the cache are drawn again when the pull's answer lands
        List<String> shown = Arrays.asList(text(home).split("\\|"));
        for (String module : new String[]{"精选专辑", "人气主播"}) {
            assertEquals(shown.toString(), 1, Collections.frequency(shown, module));
        }

        View anchors = StartTest.find(home, "人气主播");
        while (anchors.getParent() != home) {
            anchors = (View) anchors.getParent();
        }
        // 小雨的妈妈's one work is a 亲子秀 recording
        String space = open(UserHomeActivity.class, clickOpens(main, anchors, "小雨的妈妈"), "小雨讲三只小猪");
        assertTrue(space, space.contains("ID：1") && space.contains("TA的人气作品") && !space.contains("暂时还没有人气作品"));

        // 故事姐姐 has works and no albums: no album heading, also when the albums' answer lands after the works'
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        int was = calls.getMaxRequests();
        calls.setMaxRequests(1); // the app's requests answered one at a time, in the order asked
        try {
            View page = Robolectric.buildActivity(UserHomeActivity.class, clickOpens(main, anchors, "故事姐姐")).setup().get().getWindow().getDecorView();
            await(() -> calls.queuedCallsCount() == 0);
            awaitAnswers();
            String story = text(page);
            assertTrue(story, story.contains("小星星") && !story.contains("TA的精选专辑"));
        } finally {
            calls.setMaxRequests(was);
        }
    }

    /** A user's pull down on the view, far enough to refresh, and let go. */
    static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {100, 300, 1500, 1500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 500, ys[i], 0));
        }
    }

    /** Page i of a pager, as its adapter made it. */
    private static View page(ViewPager pager, int i) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    /** 经典儿歌 on a phone's window: each of its songs is a row on screen showing its name. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void albumShowsItsSongsOnAPhone() {
        View window = PlayTest.openAlbum().getWindow().getDecorView();
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight());
        for (String song : new String[]{"小星星", "两只老虎", "小兔子乖乖", "数鸭子"}) {
            Rect shown = new Rect();
            try {
                await(() -> {
                    View name = StartTest.find(window, song);
                    return name != null && name.getGlobalVisibleRect(shown) && screen.contains(shown);
                });
            } catch (AssertionError e) {
                throw new AssertionError(song + " is not on screen; the window shows " + text(window), e);
            }
        }
    }

    @Test
    public void vipTabListsAlbumsByPlaceAndRecordTabListsHotAndNewestBooks() {
        MainActivity main = StartTest.openMain();
        ((ViewPager) main.findViewById(R.id.main_home_vp)).setCurrentItem(2);
        String today = StartTest.awaitText(main.findViewById(R.id.main_tab_vip_today_ll), "ABC 英文歌");
        assertTrue(today, today.contains("三字经"));
        ViewPager vip = main.findViewById(R.id.main_tab_vip_vp);
        await(() -> vip.getAdapter() != null);
        String parents = StartTest.awaitText(page(vip, 0), "ABC 英文歌");
        vip.setCurrentItem(1);
        String books = StartTest.awaitText(page(vip, 1), "三字经");
        assertFalse(parents, parents.contains("三字经"));
        assertFalse(books, books.contains("ABC 英文歌"));

        click(main, R.id.main_bottom_record_iv);
        ViewPager record = main.findViewById(R.id.book_record_vp);
        await(() -> record.getAdapter() != null);
        String hot = StartTest.awaitText(page(record, 0), "龟兔赛跑");
        String newest = StartTest.awaitText(page(record, 1), "小红帽");
        assertTrue(hot, hot.contains("三只小猪"));
        assertTrue(newest, newest.contains("三字经"));
    }
}
