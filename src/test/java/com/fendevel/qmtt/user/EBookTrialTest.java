package com.fendevel.qmtt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.dialog.ProductApplyDialog;
import com.fendevel.qmtt.core.activity.ebook.EBookCreateActivity;
import com.fendevel.qmtt.core.activity.ebook.EBooksActivity;
import com.fendevel.qmtt.core.activity.manage.EBookAudiosSelectActivity;
import com.fendevel.qmtt.core.activity.mall.TrialCenterApplyActivity;
import com.fendevel.qmtt.core.activity.mall.TrialCenterApplyResultActivity;
import com.fendevel.qmtt.core.activity.mall.TrialCenterMineActivity;
import com.fendevel.qmtt.core.activity.mall.TrialCenterProductsActivity;
import com.fendevel.qmtt.core.activity.task.TaskCoinActivity;
import com.fendevel.qmtt.core.activity.web.WebViewActivity;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.widget.custom.LimitEditText;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/** Jobs 12 and 14 (core version): an e-book made from the user's album; the trial centre's products and applying. */
public class EBookTrialTest extends UserTestBase {

    @Test
    public void eBookMadeFromMyAlbumIsListedInMyEBooks() {
        login();
        UserAlbum album = new UserAlbum();
        album.setAlbumId(1);
        album.setAlbumName("小雨的故事集");
        EBookCreateActivity create = Robolectric.buildActivity(EBookCreateActivity.class,
                new Intent().putExtra("intent_user_album", album)).setup().get();
        TextView tip = create.findViewById(R.id.head_state);
        click(create.findViewById(R.id.e_book_create_ll));
        assertEquals("请设置电子书名称", tip.getText().toString());

        ((EditText) create.findViewById(R.id.e_book_create_name_et)).setText("小雨的睡前绘本");
        click(create.findViewById(R.id.e_book_create_ll));
        await(() -> "创建成功".equals(tip.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(create.isFinishing());
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(EBooksActivity.class.getName(), next.getComponent().getClassName());

        EBooksActivity books = Robolectric.buildActivity(EBooksActivity.class, next).setup().get();
        RecyclerView rv = books.findViewById(R.id.user_e_books_rv);
        await(() -> listShows(rv, "小雨的睡前绘本"));
    }

    /** 故事姐姐 has 13 songs, more than a page: the screen that picks songs for an e-book lists each once, page by page. */
    @Test
    public void songsToPickForAnEBookAreListedOnce() {
        login("13800000003", "story3");
        EBookAudiosSelectActivity select = Robolectric.buildActivity(EBookAudiosSelectActivity.class).setup().get();
        RecyclerView rv = select.findViewById(R.id.user_book_data_rv);
        await(() -> rv.getAdapter().getItemCount() > 0);
        awaitAnswers();
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 800);
        rv.scrollBy(0, 8000); // scrolled to its end, the next page follows
        awaitAnswers();
        assertEquals(13, rv.getAdapter().getItemCount());
    }

    @Test
    public void trialProductsListedApplyingWaitsForAShareThatFailsAndResultsListOnlyTheChosen() {
        login();
        TrialCenterProductsActivity products = Robolectric.buildActivity(TrialCenterProductsActivity.class).setup().get();
        RecyclerView rv = products.findViewById(R.id.trial_center_product_rv);
        await(() -> listShows(rv, "儿童故事机") && listShows(rv, "绘本礼盒"));
        assertTrue(listShows(rv, "活动结束"));
        click(row(rv, 0));
        Intent web = shadowOf(products).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("intent_url").endsWith("/product/detail?productId=1"));

        int coinsBefore = coins();
        Product product = new Product();
        product.setProductId(1L);
        TrialCenterApplyActivity apply = Robolectric.buildActivity(TrialCenterApplyActivity.class,
                new Intent().putExtra("intent_product", product)).setup().get();
        TextView name = apply.findViewById(R.id.product_name_tv);
        await(() -> "儿童故事机".equals(name.getText().toString()));

        ((EditText) apply.findViewById(R.id.product_apply_name_qtv).findViewById(R.id.view_item_edit)).setText("王小雨");
        ((EditText) apply.findViewById(R.id.product_apply_phone_qtv).findViewById(R.id.view_item_edit)).setText("13800000001");
        apply.onAddressPicked(new Province("浙江"), new City("杭州"), new County("西湖区"));
        ((EditText) apply.findViewById(R.id.product_apply_address_qtv).findViewById(R.id.view_item_edit)).setText("文三路100号");
        ((LimitEditText) apply.findViewById(R.id.product_apply_plan_et)).setText(
                "每天睡前给宝宝用故事机放两个故事，记录宝宝喜欢哪些故事，一个月后写一篇详细的试用报告，附上照片和宝宝的感受。");
        click(apply.findViewById(R.id.product_apply_commit_btn));
        // a new application is sent only after sharing it to WeChat moments; the share service is not there
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ProductApplyDialog && share.isShowing());
        click(share.findViewById(R.id.dialog_product_apply_share_ll));
        await(() -> "分享失败...".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(apply).getNextStartedActivity());
        assertEquals(coinsBefore, coins());

        // a running trial has chosen nobody yet and shows the waiting panel; an ended one lists only the chosen
        TrialCenterApplyResultActivity running = Robolectric.buildActivity(TrialCenterApplyResultActivity.class,
                new Intent().putExtra("intent_product", product)).setup().get();
        awaitAnswers();
        assertEquals(View.VISIBLE, running.findViewById(R.id.trial_center_apply_list_wait_ll).getVisibility());
        product.setProductId(2L);
        RecyclerView chosen = Robolectric.buildActivity(TrialCenterApplyResultActivity.class,
                new Intent().putExtra("intent_product", product)).setup().get().findViewById(R.id.trial_center_apply_list_rv);
        await(() -> listShows(chosen, "豆豆的爸爸"));
        assertFalse(listShows(chosen, "乐乐的妈妈"));
    }

    /** 豆豆爸爸's 11 applications, scrolled through on a phone: the address link only on the one chosen without an address. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void myApplicationsPageInHerOwnAndOfferTheAddressLinkOnlyWhereTheAddressIsMissing() {
        login("13800000002", "abc123");
        TrialCenterProductsActivity products = Robolectric.buildActivity(TrialCenterProductsActivity.class).setup().get();
        click(products.findViewById(R.id.frg_ma_mall_rl_mine));
        TrialCenterMineActivity mine = Robolectric.buildActivity(TrialCenterMineActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        RecyclerView rv = mine.findViewById(R.id.trial_center_mine_rv);
        await(() -> rv.getChildCount() > 0);
        Map<String, Boolean> link = new TreeMap<>(); // each row's trial: whether its link showed
        while (true) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                link.merge(((TextView) row.findViewById(R.id.item_product_name_tv)).getText().toString(),
                        row.findViewById(R.id.item_product_address_tv).isShown(), Boolean::logicalOr);
            }
            if (!rv.canScrollVertically(1)) {
                break;
            }
            rv.scrollBy(0, 600);
            awaitAnswers();
        }
        assertEquals(11, rv.getAdapter().getItemCount());
        assertTrue(shows(mine.findViewById(R.id.mRefreshLayout), "没有更多数据了")); // and asks no further page
        assertEquals("填写收货地址", ((TextView) rv.getChildAt(0).findViewById(R.id.item_product_address_tv)).getText().toString());
        Map<String, Boolean> hers = new TreeMap<>();
        for (String trial : new String[] {"儿童故事机", "识字卡片", "拼音挂图", "儿童耳机", "点读笔", "儿童台灯", "积木套装", "画笔套装", "儿童水杯", "故事CD"}) {
            hers.put(trial, false);
        }
        hers.put("绘本礼盒", true); // chosen after it ended, with no address yet
        assertEquals(hers, link);
    }

    /** 小雨妈妈 has applied for nothing yet; once her application for 儿童故事机 is in, a refresh lists it without the tip. */
    @Test
    public void myApplicationsTipGoesOnceARefreshListsOne() throws Exception {
        login();
        TrialCenterProductsActivity products = Robolectric.buildActivity(TrialCenterProductsActivity.class).setup().get();
        click(products.findViewById(R.id.frg_ma_mall_rl_mine));
        TrialCenterMineActivity mine = Robolectric.buildActivity(TrialCenterMineActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        View tip = mine.findViewById(R.id.trial_center_mine_empty_ll);
        await(tip::isShown);

        JsonObject data = shippedData();
        JsonObject applied = data.getAsJsonArray("applies").get(0).getAsJsonObject().deepCopy();
        applied.addProperty("userId", 1);
        applied.addProperty("userName", "小雨妈妈");
        applied.addProperty("phone", "13800000001");
        data.getAsJsonArray("applies").add(applied);
        serve(data);
        try {
            ((SmartRefreshLayout) mine.findViewById(R.id.mRefreshLayout)).autoRefresh();
            RecyclerView rv = mine.findViewById(R.id.trial_center_mine_rv);
            await(() -> listShows(rv, "儿童故事机"));
            assertFalse(tip.isShown());
        } finally {
            serveShippedData();
        }
    }

    /** The coins the coin screen shows. */
    private static int coins() {
        TaskCoinActivity coins = Robolectric.buildActivity(TaskCoinActivity.class).setup().get();
        TextView total = coins.findViewById(R.id.task_user_coins_tv);
        await(() -> total.getText().length() > 0);
        return Integer.parseInt(total.getText().toString());
    }
}
