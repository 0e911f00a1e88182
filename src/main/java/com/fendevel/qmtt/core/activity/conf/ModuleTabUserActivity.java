/*
 * Hosts three tabbed pages of hosts ("anchors") for one module. Each page is a
 * ModuleTabUserFragment given the same module and a type of 1, 2 or 3. onCreate reads the module
 * and the starting tab from the intent and injects the views. It then sets the header title,
 * builds the three fragments with their arguments, and wires them through MyAdapter into the
 * ViewPager and the tab strip. The adapter's titles line up by index with the fragments, so page 0
 * is the star hosts, page 1 the popular ones and page 2 the newest.
 */
package com.fendevel.qmtt.core.activity.conf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.fragment.conf.ModuleTabUserFragment;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.tab.PagerSlidingTabStrip;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 配置中查看主播组件容器
 */
@ContentView(R.layout.fragment_tab_vp)
public class ModuleTabUserActivity extends BaseActivity {
    @ViewInject(R.id.tab_head)
    private HeadView mHead;
    @ViewInject(R.id.tab_pts)
    private PagerSlidingTabStrip mTab;
    @ViewInject(R.id.tab_vp)
    private ViewPager mVp;

    /**
     * Filled in onCreate with one fragment per tab, in the same order as the adapter's titles.
     */
    private final Fragment[] mFragments =new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the @ContentView layout and fills the @ViewInject fields. mHead, mTab and mVp
        // stay null until this runs.
        x.view().inject(this);

        Intent i = getIntent();
        StoryModule storyModule = i.getParcelableExtra("data");
        // The starting tab, which defaults to 0. It indexes the three pages, so 0 to 2 are the
        // meaningful values.
        int index = i.getIntExtra("index", 0);

        // Each page gets the same module plus a type of 1, 2 or 3, matching the first, second and
        // third title in that order.
        Bundle arg1 = new Bundle();
        arg1.putParcelable("data", storyModule);
        arg1.putInt("type", 1);
        Bundle arg2 = new Bundle();
        arg2.putParcelable("data", storyModule);
        arg2.putInt("type", 2);
        Bundle arg3 = new Bundle();
        arg3.putParcelable("data", storyModule);
        arg3.putInt("type", 3);

        // The module is dereferenced without a check, so the "data" extra is required for this
        // screen.
        mHead.setTitleText(storyModule.getModuleName());
        mHead.setRightIconVisibility(View.INVISIBLE);
        setHeadAnimCallBack(mHead);

        mFragments[0] = new ModuleTabUserFragment();
        mFragments[1] = new ModuleTabUserFragment();
        mFragments[2] = new ModuleTabUserFragment();
        mFragments[0].setArguments(arg1);
        mFragments[1].setArguments(arg2);
        mFragments[2].setArguments(arg3);

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), mFragments);
        // A limit of 3 is more than the two neighbours any of three pages can have, so all pages
        // stay created while switching tabs.
        mVp.setOffscreenPageLimit(3);
        mVp.setAdapter(adapter);
        mTab.setViewPager(mVp);
        mVp.setCurrentItem(index);
    }

    private class MyAdapter extends FragmentStatePagerAdapter {
        private final Fragment[] fragments;
        private final String[] titles;

        public MyAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
            titles = new String[]{"明星主播", "热门主播", "最新主播"};
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it rebuilds them instead of keeping the old ones.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
