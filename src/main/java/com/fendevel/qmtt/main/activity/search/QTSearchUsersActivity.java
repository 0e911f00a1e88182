/*
 * Searches for users: the header search bar reports each submitted keyword, and the activity shows
 * results by placing a new result fragment, given that keyword under the "keyword" argument, in
 * the content frame. Cancel closes the screen and clearing the header does nothing.
 */
package com.fendevel.qmtt.main.activity.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.fragment.search.QTSearchResultUserTabFragment;
import com.fendevel.qmtt.widget.head.QTHeadSearchView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索用户Activity
 */
@ContentView(R.layout.activity_search_users)
public class QTSearchUsersActivity extends QTBaseActivity implements QTHeadSearchView.OnSearchCallback{

    @ViewInject(R.id.search_users_head)
    private QTHeadSearchView mHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; mHead stays null until this runs.
        x.view().inject(this);

        mHead.setHint(getResources().getString(R.string.search_user_hint));
        mHead.setOnSearchCallback(this);
    }

    @Override
    public void onSearch(String keyWords) {
        // Empty or null keywords are ignored, leaving any earlier results in place.
        if (!TextUtils.isEmpty(keyWords)){
            QTSearchResultUserTabFragment fragment = new QTSearchResultUserTabFragment();
            Bundle bundle = new Bundle();
            bundle.putString("keyword",keyWords);
            fragment.setArguments(bundle);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // replace removes the previous result fragment, so only the latest search is shown.
            transaction.replace(R.id.search_users_fl,fragment);
            // Allows the commit after the activity state has been saved instead of throwing; the
            // change may then be lost if the activity is restored.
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
