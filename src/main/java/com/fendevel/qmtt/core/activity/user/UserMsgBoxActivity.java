/*
 * Hosts three message pages (system, send and receive) in a ViewPager with a tab strip. Red dots
 * for new reply and system messages are shown from two SharedPreferences flags. Selecting page 0
 * or page 2 hides the matching dot and clears its flag. Leaving the activity also clears the
 * system flag.
 */
package com.fendevel.qmtt.core.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.fragment.message.MsgReceiveFragment;
import com.fendevel.qmtt.core.fragment.message.MsgSendFragment;
import com.fendevel.qmtt.core.fragment.message.MsgSystemFragment;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.tab.PagerSlidingTabStrip;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 应用内的消息盒子页面，在这里显示各类消息，如系统消息，回复以及发送信息等
 */
@ContentView(R.layout.activity_msg_box)
public class UserMsgBoxActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.msg_box_head)
    private HeadView mHead;
    @ViewInject(R.id.msg_box_tab)
    private PagerSlidingTabStrip mTab;
    @ViewInject(R.id.msg_box_vp)
    private ViewPager mContentVp;
    @ViewInject(R.id.msg_box_new_system_iv)
    private ImageView mNewSystemMsgIv;
    @ViewInject(R.id.msg_box_new_rely_iv)
    private ImageView mNewRelyIv;

    /**
     * Fixed order: index 0 is system, 1 is send and 2 is receive. onPageSelected and the tab
     * titles rely on these positions.
     */
    private final Fragment[] mFragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        setHeadAnimCallBack(mHead);

        mFragments[0] = new MsgSystemFragment();
        mFragments[1] = new MsgSendFragment();
        mFragments[2] = new MsgReceiveFragment();

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());

        adapter.setFragments(mFragments);

        mContentVp.setAdapter(adapter);
        // A limit of 3 keeps every page of this three-page pager alive, so switching tabs does not
        // rebuild fragments.
        mContentVp.setOffscreenPageLimit(3);
        mContentVp.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        mContentVp.addOnPageChangeListener(this);
        mTab.setViewPager(mContentVp);

        // 判断是否存在新消息，有则显示红点
        if (SharedPreferencesCtrl.getSpBoolCache(this, "cache_sp_app_new_rely_msg")) {
            mNewRelyIv.setVisibility(View.VISIBLE);
        }
        if (SharedPreferencesCtrl.getSpBoolCache(this, "cache_sp_app_new_system_msg")) {
            mNewSystemMsgIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 判断所选Fragment隐藏对应的红点 并清除对应的新消息标记
        if (position == 0) {
            mNewSystemMsgIv.setVisibility(View.GONE);
            SharedPreferencesCtrl.addSpBoolCache(this, "cache_sp_app_new_system_msg", false);
        } else if (position == 2) {
            mNewRelyIv.setVisibility(View.GONE);
            SharedPreferencesCtrl.addSpBoolCache(this, "cache_sp_app_new_rely_msg", false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the system flag on exit means the next visit shows no system dot, even if page
        // 0 was never reselected.
        SharedPreferencesCtrl.addSpBoolCache(this, "cache_sp_app_new_system_msg", false);
    }

    private class MyAdapter extends FragmentStatePagerAdapter {
        // 标题栏
        private String[] titles;
        private Fragment[] fragments;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            // getPageTitle indexes this array by position, so message_box_tab needs at least as
            // many entries as there are fragments, here three.
            titles = getResources().getStringArray(R.array.message_box_tab);
        }

        // Fragment数组
        public void setFragments(Fragment[] fragments) {
            // This must run before the adapter is set on the ViewPager, because getCount and
            // getItem read this array.
            this.fragments = fragments;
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
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        // 总是返回POSITION_NONE，刷新时重建所有页面
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
