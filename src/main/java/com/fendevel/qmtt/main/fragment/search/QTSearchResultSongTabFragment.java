/*
 * Puts three QTSearchResultSongFragment children for the same keyword into three fixed containers
 * and switches among them by showing one and hiding the other two. Container 1 gets search type
 * "pc", container 2 gets "", and container 3 gets "ct"; the "" child is visible at first. Each
 * click handler finds its children by container id, so it depends on the container mapping set up
 * in onViewCreated. refreshTab then restyles the three labels, whose order in the tab strip is not
 * the container order.
 */
package com.fendevel.qmtt.main.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Comment:搜索歌曲Tab
 */

@ContentView(R.layout.fragment_search_result_tab)
public class QTSearchResultSongTabFragment extends QTBaseFragment {

    /**
     * The strip's children are expected to be ViewGroups whose first child is a TextView, in the
     * order relevance, hot, new, as refreshTab reads them.
     */
    @ViewInject(R.id.search_result_tab_ll)
    private LinearLayout mTabLl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same keyword is forwarded to all three children; only the "s" value differs.
        String keyWord = getArguments().getString("keyword");

        QTSearchResultSongFragment relevanceFragment = new QTSearchResultSongFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("keyword", keyWord);
        bundle1.putString("s", "");
        relevanceFragment.setArguments(bundle1);

        QTSearchResultSongFragment hotFragment = new QTSearchResultSongFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("keyword", keyWord);
        bundle2.putString("s", "pc");
        hotFragment.setArguments(bundle2);

        QTSearchResultSongFragment newFragment = new QTSearchResultSongFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("keyword", keyWord);
        bundle3.putString("s", "ct");
        newFragment.setArguments(bundle3);

        // All three children are added in one transaction, so the containers are filled together
        // before any tab click can look them up.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.search_result_tab_fl_1, hotFragment);
        transaction.replace(R.id.search_result_tab_fl_2, relevanceFragment);
        transaction.replace(R.id.search_result_tab_fl_3, newFragment);
        // Only the relevance child stays visible; the other two are added but hidden.
        transaction.show(relevanceFragment);
        transaction.hide(hotFragment);
        transaction.hide(newFragment);
        // commitAllowingStateLoss lets the commit run even after the state has been saved, at the
        // cost of this transaction being lost if the state is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * xUtils binds this private method to the hot tab's click; the hot child lives in container 1.
     */
    @Event(R.id.search_result_tab_hot_ll)
    private void onHotClick(View view) {
        refreshTab(0);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(fm.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.hide(fm.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.hide(fm.findFragmentById(R.id.search_result_tab_fl_3));
        transaction.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_relevance_ll)
    private void onRelevanceClick(View view) {
        refreshTab(1);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(fm.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.show(fm.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.hide(fm.findFragmentById(R.id.search_result_tab_fl_3));
        transaction.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_new_ll)
    private void onNewClick(View view) {
        refreshTab(2);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(fm.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.hide(fm.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.show(fm.findFragmentById(R.id.search_result_tab_fl_3));
        transaction.commitAllowingStateLoss();
    }

    /**
     * Index 0 is hot, 1 is relevance and 2 is new, which are strip children 1, 0 and 2. The chosen
     * label turns pink with a pink border, and the other two turn grey with no background; any
     * other index changes nothing.
     */
    private void refreshTab(int index) {
        ViewGroup relevanceLl = (ViewGroup) mTabLl.getChildAt(0);
        TextView relevanceTv = (TextView) relevanceLl.getChildAt(0);
        ViewGroup hotLl = (ViewGroup) mTabLl.getChildAt(1);
        TextView hotTv = (TextView) hotLl.getChildAt(0);
        ViewGroup newLl = (ViewGroup) mTabLl.getChildAt(2);
        TextView newTv = (TextView) newLl.getChildAt(0);
        switch (index) {
            case 0:
                hotTv.setTextColor(getResources().getColor(R.color.pink));
                hotTv.setBackgroundResource(R.drawable.border_conner_pink);

                relevanceTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                // A resource id of 0 removes the background.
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

            default:
                break;
        }
    }

}
