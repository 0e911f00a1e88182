/*
 * Backs the book-library category screen: it builds and styles the row of category tabs, switches
 * which category fragment is visible, and loads the category list. getBookCategories shows a
 * cached list first when one exists, then replaces it with the server reply and saves that reply
 * as the new cache. Start, failure and finish are each reported to the QTBookCategoriesView.
 */
package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBookCategory;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.http.QTStringCallback;
import com.fendevel.qmtt.main.fragment.book.QTBookCategoryTabFragment;
import com.fendevel.qmtt.main.view.QTBookCategoriesView;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Description  书库分类 presenter
 */
public class QTBookCategoriesPresenter {

    private QTBookCategoriesView mView;

    public QTBookCategoriesPresenter(QTBookCategoriesView view) {
        mView = view;
    }

    public TextView createTabView(Activity activity, QTBookCategory category) {
        TextView tabView = new TextView(activity);
        // Each tab is fixed at 60 by 30 dp, converted to pixels by DensityUtil, and carries 15.6
        // sp white text with the category name.
        ViewGroup.LayoutParams tabLayoutParams = new ViewGroup.LayoutParams(DensityUtil.dip2px(60), DensityUtil.dip2px(30));
        tabView.setLayoutParams(tabLayoutParams);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.6f);
        tabView.setTextColor(Color.WHITE);
        tabView.setGravity(Gravity.CENTER);
        tabView.setText(category.getCatName());

        return tabView;
    }

    /**
     * 不同分类切换事件
     */
    public void showFragment(FragmentActivity activity, List<QTBookCategoryTabFragment> categoryTabFragments, Fragment fragment) {
        // Every listed fragment is hidden and the chosen one is shown in the same transaction, so
        // only the chosen one stays visible even when it is in the list. commitAllowingStateLoss
        // lets the switch run after the activity has saved state, but the change is lost if that
        // state is restored.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment hideFragment : categoryTabFragments) {
            transaction.hide(hideFragment);
        }

        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    public void refreshTabView(List<TextView> tabViews, TextView selectTabView) {
        // Tabs are matched to the selection by reference. With three tabs, index 0 gets the
        // left-rounded background, index 2 the right-rounded one and index 1 a rectangle; a lone
        // tab counts as first. The selected tab takes the _ffffff background and blue_56a8fc text.
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tabView = tabViews.get(i);
            tabView.setTextColor(tabView.getResources().getColor(tabView == selectTabView ? R.color.blue_56a8fc : R.color.white));

            if (i == 0) {
                tabView.setBackgroundResource(tabView == selectTabView ? R.drawable.sharp_conner_l_ffffff : R.drawable.sharp_conner_l_4b9df1);
            } else if (i == tabViews.size() - 1) {
                tabView.setBackgroundResource(tabView == selectTabView ? R.drawable.sharp_conner_r_ffffff : R.drawable.sharp_conner_r_4b9df1);
            } else {
                tabView.setBackgroundResource(tabView == selectTabView ? R.drawable.sharp_rect_ffffff : R.drawable.sharp_rect_4b9df1);
            }
        }
    }

    /**
     * 获取书库分类
     */
    public void getBookCategories(final Activity activity) {
        QTHttpUtils.getBookCategories(new QTStringCallback("cache_json_book_category_age", -1) {

            @Override
            public void onStart(String cache) {
                // An empty cache shows the loading state. Otherwise the cached JSON goes through
                // the same parser as the network reply and is shown before the request returns.
                if (TextUtils.isEmpty(cache)) {
                    mView.onGetCategoriesStart();
                } else {
                    QTResultData categoryResultData = GSonHelper.json2BookCategories(cache);
                    List<QTBookCategory> categories = (List<QTBookCategory>) categoryResultData.getData();
                    mView.createContent(categories);
                }
            }

            @Override
            public void onAfter(int id) {
                mView.onGetCategoriesFinish();
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is dropped when the activity is null or finishing, so the view is not
                // updated after it closes.
                if (activity == null || HelpTools.isStrEmpty(response) || activity.isFinishing()) {
                    return;
                }

                QTResultData<List<QTBookCategory>> bookCategoryDatas = GSonHelper.json2BookCategories(response);
                if (bookCategoryDatas.getState() != 1) {
                    mView.onGetCategoriesFail(bookCategoryDatas.getDescription());
                } else {
                    // Only a reply with state 1 reaches saveCache, so the cached JSON that onStart
                    // reads came from a successful result. createContent then runs a second time
                    // with the fresh list.
                    saveCache(response);
                    List<QTBookCategory> categories = bookCategoryDatas.getData();
                    mView.createContent(categories);
                }
            }
        });
    }
}
