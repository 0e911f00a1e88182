/*
 * Hosts three album result lists for one search keyword and switches between them with three tab
 * labels. onViewCreated reads the keyword and creates three QTSearchResultAlbumFragment children
 * that differ only in their "s" argument ("", "pc", "ct"). It places them in three containers in
 * one child transaction and shows only the one with the empty value. Each tab click restyles the
 * labels through refreshTab, then shows one container's fragment and hides the other two, so the
 * children stay attached and keep their state between switches.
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
public class QTSearchResultAlbumTabFragment extends QTBaseFragment {

    /**
     * Holds the three tab labels; refreshTab expects each child to be a ViewGroup whose first
     * child is a TextView.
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

        // The caller must supply arguments with a "keyword"; the value is copied unchanged into
        // each child's arguments.
        String keyWord = getArguments().getString("keyword");

        //全部
        QTSearchResultAlbumFragment quanbuFragment = new QTSearchResultAlbumFragment();
        Bundle quanbuArgs = new Bundle();
        quanbuArgs.putString("keyword", keyWord);
        quanbuArgs.putString("s", "");
        quanbuFragment.setArguments(quanbuArgs);

        //热门
        QTSearchResultAlbumFragment rexiaoFragment = new QTSearchResultAlbumFragment();
        Bundle rexiaoArgs = new Bundle();
        rexiaoArgs.putString("keyword", keyWord);
        rexiaoArgs.putString("s", "pc");
        rexiaoFragment.setArguments(rexiaoArgs);

        //最新
        QTSearchResultAlbumFragment zuixinFragment = new QTSearchResultAlbumFragment();
        Bundle zuixinArgs = new Bundle();
        zuixinArgs.putString("keyword", keyWord);
        zuixinArgs.putString("s", "ct");
        zuixinFragment.setArguments(zuixinArgs);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // All three replaces go in one transaction so the containers are filled together; the
        // click handlers later find these fragments by container id.
        ft.replace(R.id.search_result_tab_fl_1, rexiaoFragment);
        ft.replace(R.id.search_result_tab_fl_2, quanbuFragment);
        ft.replace(R.id.search_result_tab_fl_3, zuixinFragment);
        // Only the fl_2 child starts visible; refreshTab is not called here, so the initial label
        // styling comes from the layout.
        ft.show(quanbuFragment);
        ft.hide(rexiaoFragment);
        ft.hide(zuixinFragment);
        // Allowing state loss lets the commit run even after the host state has been saved, at the
        // cost of the change being dropped when that state is restored.
        ft.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_tv_1)
    private void onHotClick(View view) {
        // Each handler restyles the labels first, then shows its own container (fl_1 here) and
        // hides the other two.
        refreshTab(0);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fm.findFragmentById(R.id.search_result_tab_fl_1));
        ft.hide(fm.findFragmentById(R.id.search_result_tab_fl_2));
        ft.hide(fm.findFragmentById(R.id.search_result_tab_fl_3));
        ft.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_tv_2)
    private void onRelevanceClick(View view) {
        refreshTab(1);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(fm.findFragmentById(R.id.search_result_tab_fl_1));
        ft.show(fm.findFragmentById(R.id.search_result_tab_fl_2));
        ft.hide(fm.findFragmentById(R.id.search_result_tab_fl_3));
        ft.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_tv_3)
    private void onNewClick(View view) {
        refreshTab(2);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(fm.findFragmentById(R.id.search_result_tab_fl_1));
        ft.hide(fm.findFragmentById(R.id.search_result_tab_fl_2));
        ft.show(fm.findFragmentById(R.id.search_result_tab_fl_3));
        ft.commitAllowingStateLoss();
    }

    /**
     * Gives the label chosen by index pink text and the pink border, and gives the other two grey
     * text with no background. Index 0 styles the second child's label, 1 the first child's and 2
     * the third child's; any other index changes nothing.
     */
    private void refreshTab(int index) {
        TextView tabRelevanceTv = (TextView) ((ViewGroup) mTabLl.getChildAt(0)).getChildAt(0);
        TextView tabHotTv = (TextView) ((ViewGroup) mTabLl.getChildAt(1)).getChildAt(0);
        TextView tabNewTv = (TextView) ((ViewGroup) mTabLl.getChildAt(2)).getChildAt(0);

        switch (index) {
            case 0:
                tabHotTv.setTextColor(getResources().getColor(R.color.pink));
                tabHotTv.setBackgroundResource(R.drawable.border_conner_pink);
                tabRelevanceTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                // Resource id 0 clears the background.
                tabRelevanceTv.setBackgroundResource(0);
                tabNewTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                tabNewTv.setBackgroundResource(0);
                break;
            case 1:
                tabHotTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                tabHotTv.setBackgroundResource(0);
                tabRelevanceTv.setTextColor(getResources().getColor(R.color.pink));
                tabRelevanceTv.setBackgroundResource(R.drawable.border_conner_pink);
                tabNewTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                tabNewTv.setBackgroundResource(0);
                break;
            case 2:
                tabHotTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                tabHotTv.setBackgroundResource(0);
                tabRelevanceTv.setTextColor(getResources().getColor(R.color.black_8e8e93));
                tabRelevanceTv.setBackgroundResource(0);
                tabNewTv.setTextColor(getResources().getColor(R.color.pink));
                tabNewTv.setBackgroundResource(R.drawable.border_conner_pink);
                break;
        }
    }

}
