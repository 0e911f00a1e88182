package com.fendevel.qmtt.browse;

import static com.fendevel.qmtt.browse.StartTest.awaitText;
import static com.fendevel.qmtt.browse.StartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Search: the server's hot words, a typed keyword's songs, albums, users and products, and an empty keyword. */
public class SearchTest extends AppTestBase {

    @Test
    public void hotWordThenKeywordShowsResultsAndEmptyKeywordLeaves() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        EditText box = search.findViewById(R.id.head_search_text);
        View go = search.findViewById(R.id.head_search_cancel);

        awaitText(root, "睡前故事");
        find(root, "三字经").performClick();
        assertEquals("三字经", box.getText().toString());

        box.setText("故事");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        go.performClick();
        String shown = awaitText(root, "动物故事");
        // albums, the anchor, songs of the anchor, and no product with that word
        assertTrue(shown, shown.contains("故事姐姐") && shown.contains("龟兔赛跑") && shown.contains("睡前童话"));
        assertTrue(shown, shown.contains("没有找到与“故事”相关的结果"));
        assertFalse(shown, shown.contains("三字经 第一讲"));

        box.setText("");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        go.performClick();
        assertTrue(search.isFinishing());
    }
}
