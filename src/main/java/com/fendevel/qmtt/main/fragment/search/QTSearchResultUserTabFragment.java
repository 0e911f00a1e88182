/*
 * Shows one user search under three sort orders and lets tab clicks switch between them.
 * onViewCreated creates three result fragments with the same keyword and the sort values "", "fc"
 * and "sc" and puts each in its own container in a single transaction. Only the relevance fragment
 * starts visible. All three are added at once, so each starts its own page-1 request, hidden ones
 * included. Each click handler restyles the tab labels through refreshTab, then shows its own
 * container's fragment and hides the other two, finding them by container id.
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

@ContentView(R.layout.fragment_search_result_tab)
public class QTSearchResultUserTabFragment extends QTBaseFragment {

    /**
     * Row of three tab containers, each with a TextView as its first child; refreshTab reads them
     * by child index.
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

        // The same keyword is forwarded to all three child fragments.
        String keyWord = getArguments().getString("keyword");

        QTSearchResultUserFragment fragmentRelevance = new QTSearchResultUserFragment();
        Bundle bundleRelevance = new Bundle();
        bundleRelevance.putString("keyword", keyWord);
        // The relevance list sends an empty sort value.
        bundleRelevance.putString("s", "");
        fragmentRelevance.setArguments(bundleRelevance);

        QTSearchResultUserFragment fragmentHot = new QTSearchResultUserFragment();
        Bundle bundleHot = new Bundle();
        bundleHot.putString("keyword", keyWord);
        bundleHot.putString("s", "fc");
        fragmentHot.setArguments(bundleHot);
        // The label is the first child of the tab container, and its text is replaced by the
        // max_fans string.
        TextView hotTv = (TextView) ((ViewGroup) view.findViewById(R.id.search_result_tab_hot_fl)).getChildAt(0);
        hotTv.setText(getResources().getString(R.string.max_fans));

        QTSearchResultUserFragment fragmentNew = new QTSearchResultUserFragment();
        Bundle bundleNew = new Bundle();
        bundleNew.putString("keyword", keyWord);
        bundleNew.putString("s", "sc");
        fragmentNew.setArguments(bundleNew);
        TextView newTv = (TextView) ((ViewGroup) view.findViewById(R.id.search_result_tab_newest_fl)).getChildAt(0);
        newTv.setText(getResources().getString(R.string.max_songs));

        // The three containers are filled in one transaction, so they all appear together.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.search_result_tab_fl_1, fragmentHot);
        fragmentTransaction.replace(R.id.search_result_tab_fl_2, fragmentRelevance);
        fragmentTransaction.replace(R.id.search_result_tab_fl_3, fragmentNew);

        // Relevance starts visible; refreshTab is not called here, so the starting tab styles come
        // from the layout.
        fragmentTransaction.show(fragmentRelevance);
        fragmentTransaction.hide(fragmentHot);
        fragmentTransaction.hide(fragmentNew);
        // Allows commit even after the state is saved; a transaction made then can be lost if the
        // state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment in container 1, which onViewCreated filled with the "fc" list.
     */
    @Event(R.id.search_result_tab_hot_fl)
    private void onHotClick(View view) {
        refreshTab(0);

        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // findFragmentById finds each child by the container it was put in, so these lookups
        // depend on the containers used in onViewCreated.
        fragmentTransaction.show(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_1));
        fragmentTransaction.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_2));
        fragmentTransaction.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_3));
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows container 2, the relevance list with the empty sort value.
     */
    @Event(R.id.search_result_tab_relevance_fl)
    private void onRelevanceClick(View view) {
        refreshTab(1);

        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_1));
        fragmentTransaction.show(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_2));
        fragmentTransaction.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_3));
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows container 3, the "sc" list.
     */
    @Event(R.id.search_result_tab_newest_fl)
    private void onNewClick(View view) {
        refreshTab(2);

        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_1));
        fragmentTransaction.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_2));
        fragmentTransaction.show(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_3));
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Position 0 highlights the hot label, 1 relevance and 2 newest, and greys the other two; the
     * labels are read as children 0, 1 and 2 of mTabLl for relevance, hot and newest. Any other
     * position changes nothing.
     */
    private void refreshTab(int position) {
        TextView relevanceTv = (TextView) ((ViewGroup) mTabLl.getChildAt(0)).getChildAt(0);
        TextView hotTv = (TextView) ((ViewGroup) mTabLl.getChildAt(1)).getChildAt(0);
        TextView newTv = (TextView) ((ViewGroup) mTabLl.getChildAt(2)).getChildAt(0);

        switch (position) {
            case 0:
                hotTv.setTextColor(getResources().getColor(R.color.pink));
                hotTv.setBackgroundResource(R.drawable.border_conner_pink);

                relevanceTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                // A resource id of 0 removes the background, clearing the pink border from tabs
                // that are not selected.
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
