package com.fendevel.qmtt.core.activity.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.fragment.album.MyRecordNativeFragment;
import com.fendevel.qmtt.core.fragment.album.MyRecordWebFragment;
import com.fendevel.qmtt.core.fragment.album.UserRecordWebFragment;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.tab.PagerSlidingTabStrip;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户音频: for the login user the published and the local recordings, for anyone else the
 * published ones of the user in "intent_user".
 */
@ContentView(R.layout.fragment_tab_vp)
public class UserAudiosActivity extends BaseActivity {
    @ViewInject(R.id.tab_head)
    private HeadView mHead;
    @ViewInject(R.id.tab_pts)
    private PagerSlidingTabStrip mTab;
    @ViewInject(R.id.tab_vp)
    private ViewPager mVp;

    private Fragment[] mFragments;
    private String[] mTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);

        User user = getIntent().getParcelableExtra("intent_user");
        boolean mine = user == null || user.getUserId() == null
                || user.getUserId() == UserViewModel.getLoginUserId();

        if (mine) {
            mHead.setTitleText("我的音频");
            mFragments = new Fragment[]{new MyRecordWebFragment(), new MyRecordNativeFragment()};
            mTitles = new String[]{"已发布", "本地"};
            if (getIntent().getBooleanExtra("show_publish", true)) {
                mHead.getRightTextView().setText("录制");
                mHead.getRightTextView().setVisibility(View.VISIBLE);
                mHead.getRightTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(UserAudiosActivity.this, RecordFreeActivity.class));
                    }
                });
            }
        } else {
            mHead.setTitleText(user.getShowName());
            Bundle args = new Bundle();
            args.putParcelable("intent_user", user);
            Fragment fragment = new UserRecordWebFragment();
            fragment.setArguments(args);
            mFragments = new Fragment[]{fragment};
            mTitles = new String[]{"音频"};
            mTab.setVisibility(View.GONE);
        }

        mVp.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mTab.setViewPager(mVp);
        // The local page is index 1 and exists only for the login user.
        if (mine && getIntent().getBooleanExtra("show_native", false)) {
            mVp.setCurrentItem(1);
        }
    }

    private class MyAdapter extends FragmentStatePagerAdapter {

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
