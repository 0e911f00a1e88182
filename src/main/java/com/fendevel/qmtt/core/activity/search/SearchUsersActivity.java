/*
 * Hosts a search header for finding users. A non-empty keyword shows a new
 * SearchResultUserTabFragment in the search_users_fl container, cancel closes the screen, and
 * clearing the field does nothing.
 */
package com.fendevel.qmtt.core.activity.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.fragment.search.SearchResultUserTabFragment;
import com.fendevel.qmtt.widget.head.HeadSearchView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索用户
 */
@ContentView(R.layout.activity_search_users)
public class SearchUsersActivity extends BaseActivity implements HeadSearchView.OnSearchCallback {

    @ViewInject(R.id.search_users_head)
    private HeadSearchView mHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);

        mHead.setHint(getResources().getString(R.string.search_user_hint));
        mHead.setOnSearchCallback(this);
    }

    @Override
    public void onSearch(String keyWords) {
        // Empty or null keywords are ignored, so any earlier results stay shown.
        if (!TextUtils.isEmpty(keyWords)) {
            SearchResultUserTabFragment fragment = new SearchResultUserTabFragment();
            Bundle bundle = new Bundle();
            // The result fragment reads the query from the "keyword" argument.
            bundle.putString("keyword", keyWords);
            fragment.setArguments(bundle);
            FragmentManager ft = getSupportFragmentManager();
            FragmentTransaction transaction = ft.beginTransaction();
            transaction.replace(R.id.search_users_fl, fragment);
            // commitAllowingStateLoss lets the replace go ahead even after the state is saved, at
            // the cost of the change possibly not being restored; each search replaces the
            // previous result fragment.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onClear() {

    }
}
