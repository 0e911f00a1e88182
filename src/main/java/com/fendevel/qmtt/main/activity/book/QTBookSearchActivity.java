/*
 * Runs a book search screen: typing toggles the header button between cancel and search, and
 * searching builds three result fragments for the trimmed keyword, each with its own "s" argument.
 * The fragments go into three fixed containers, and the tab row's click handlers show one
 * container and hide the other two. Each tab handler pairs a container with a refreshTab index, so
 * the highlighted label and the visible list must be kept in step by hand. Each new search
 * replaces all three fragments, discarding earlier results.
 */
package com.fendevel.qmtt.main.activity.book;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.fragment.search.QTSearchResultBookFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：搜索页面
 */
@ContentView(R.layout.activity_book_search)
public class QTBookSearchActivity extends QTBaseActivity implements TextWatcher {
    /**
     * One view does two jobs: its label is switched by afterTextChanged, and onSearchClick decides
     * between closing and searching from the current text.
     */
    @ViewInject(R.id.head_search_cancel)
    private TextView mSearchTv;
    @ViewInject(R.id.head_search_clear)
    private ImageView mClearIv;
    @ViewInject(R.id.head_search_text)
    private EditText mContentEt;
    /**
     * Holds three tab cells whose first child is a label; refreshTab finds the labels by child
     * position, so the layout order relevance, hot, new must not change.
     */
    @ViewInject(R.id.search_result_tab_ll)
    private LinearLayout mTabLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and @Event handlers; the fields are null before this call, so
        // the listener can only be attached after it.
        x.view().inject(this);
        mContentEt.addTextChangedListener(this);
        mContentEt.requestFocus();
    }

    @Event(value = R.id.head_search_cancel)
    private void onSearchClick(View v) {
        // The keyword is trimmed, so text of only spaces closes the screen, even though
        // afterTextChanged, which counts untrimmed length, labels the button as search.
        String keyword = mContentEt.getText().toString().trim();
        if (keyword.length() == 0) {
            finish();
        } else {
            search(keyword);
        }
    }

    /**
     * The hot tab shows container fl_1, which search fills with the fragment whose "s" is "pc".
     */
    @Event(value = R.id.search_result_tab_hot)
    private void onHotClick(View v) {
        refreshTab(0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // findFragmentById returns whatever fragment the last search put in each container, so
        // these calls act on the current results.
        transaction.show(fragmentManager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.hide(fragmentManager.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.hide(fragmentManager.findFragmentById(R.id.search_result_tab_fl_3));
        // Commits even after the activity state has been saved, instead of throwing; the change
        // may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The relevance tab shows container fl_2, which holds the fragment with an empty "s".
     */
    @Event(value = R.id.search_result_tab_relevance)
    private void onRelevanceClick(View v) {
        refreshTab(1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragmentManager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.show(fragmentManager.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.hide(fragmentManager.findFragmentById(R.id.search_result_tab_fl_3));
        transaction.commitAllowingStateLoss();
    }

    /**
     * The new tab shows container fl_3, which holds the fragment with "s" set to "ct".
     */
    @Event(value = R.id.search_result_tab_new)
    private void onNewClick(View v) {
        refreshTab(2);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragmentManager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.hide(fragmentManager.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.show(fragmentManager.findFragmentById(R.id.search_result_tab_fl_3));
        transaction.commitAllowingStateLoss();
    }

    @Event(value = R.id.head_search_clear)
    private void onClearClick(View v) {
        mContentEt.setText("");
    }

    private void search(String keyword) {
        // Makes the tab row visible once there are results to switch between.
        mTabLl.setVisibility(View.VISIBLE);
        QTSearchResultBookFragment fragment1 = new QTSearchResultBookFragment();
        Bundle args1 = new Bundle();
        args1.putString("keyword", keyword);
        args1.putString("s", "");
        fragment1.setArguments(args1);
        QTSearchResultBookFragment fragment2 = new QTSearchResultBookFragment();
        Bundle args2 = new Bundle();
        args2.putString("keyword", keyword);
        args2.putString("s", "pc");
        fragment2.setArguments(args2);
        QTSearchResultBookFragment fragment3 = new QTSearchResultBookFragment();
        Bundle args3 = new Bundle();
        args3.putString("keyword", keyword);
        args3.putString("s", "ct");
        fragment3.setArguments(args3);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Containers and fragments are crossed on purpose: fl_1 (hot) gets fragment2 "pc" and fl_2
        // (relevance) gets fragment1 "". Replace also drops any fragment from an earlier search in
        // that container.
        transaction.replace(R.id.search_result_tab_fl_1, fragment2);
        transaction.replace(R.id.search_result_tab_fl_2, fragment1);
        transaction.replace(R.id.search_result_tab_fl_3, fragment3);
        // The first view after a search is fragment1 in fl_2, the relevance list, matching the tab
        // that onRelevanceClick would show.
        transaction.show(fragment1);
        transaction.hide(fragment2);
        transaction.hide(fragment3);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The check uses untrimmed length: one space gives length 1, so the label becomes 搜索 and
        // the clear icon appears.
        if (s.length() == 0) {
            mSearchTv.setText("取消");
            // INVISIBLE rather than GONE keeps the icon's space, so the header layout does not
            // shift while typing.
            mClearIv.setVisibility(View.INVISIBLE);
        } else {
            mSearchTv.setText("搜索");
            mClearIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The index follows the click handlers (0 hot, 1 relevance, 2 new), not the child order in
     * mTabLl, where hot is child 1 and relevance is child 0.
     */
    private void refreshTab(int index) {
        TextView relevanceTv = (TextView) ((ViewGroup) mTabLl.getChildAt(0)).getChildAt(0);
        TextView hotTv = (TextView) ((ViewGroup) mTabLl.getChildAt(1)).getChildAt(0);
        TextView newTv = (TextView) ((ViewGroup) mTabLl.getChildAt(2)).getChildAt(0);
        // The chosen label is painted pink with a bordered background and the others are reset to
        // grey with no background; an index outside 0 to 2 changes nothing.
        switch (index) {
            case 0:
                hotTv.setTextColor(getResources().getColor(R.color.pink));
                hotTv.setBackgroundResource(R.drawable.border_conner_pink);
                relevanceTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                relevanceTv.setBackgroundResource(0);
                newTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                newTv.setBackgroundResource(0);
                break;
            case 1:
                hotTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                hotTv.setBackgroundResource(0);
                relevanceTv.setTextColor(getResources().getColor(R.color.pink));
                relevanceTv.setBackgroundResource(R.drawable.border_conner_pink);
                newTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                newTv.setBackgroundResource(0);
                break;
            case 2:
                hotTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                hotTv.setBackgroundResource(0);
                relevanceTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                relevanceTv.setBackgroundResource(0);
                newTv.setTextColor(getResources().getColor(R.color.pink));
                newTv.setBackgroundResource(R.drawable.border_conner_pink);
                break;
        }
    }
}
