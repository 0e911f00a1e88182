/*
 * Hosts the Find screen's three category tabs and swaps the child fragment under them to match the
 * selected one. A tab click, the first time the fragment becomes visible, or a FindCategoryEvent
 * sets mCategory, restyles the tabs and broadcasts the category. It then shows a song list, a
 * login prompt or a user list. Login and logout events pick the child again while category 2 is
 * active. The EventBus registration made in initViewsAndData is undone in onDestroy.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.event.FindCategoryEvent;
import com.fendevel.qmtt.core.event.LogEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.anim.FoldAnim;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_find_circle)
public class MainFindCircleFragment extends BaseLazyFragment {

    @ViewInject(R.id.main_find_all_tv)
    private TextView mAllTv;
    @ViewInject(R.id.main_find_attention_tv)
    private TextView mAttentionTv;
    @ViewInject(R.id.main_find_recommend_tv)
    private TextView mRecommendTv;
    @ViewInject(R.id.main_find_ll)
    private LinearLayout mTypeLl;

    /**
     * Starts at 0, then holds 1, 2 or 3 as set by the three click handlers. Each handler compares
     * against it, so selecting the current tab again does nothing.
     */
    private int mCategory;
    private FoldAnim mAnim;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        EventBus.getDefault().register(this);
        // Fold animation over the tab strip, built with 54dp converted to pixels.
        mAnim = new FoldAnim(mTypeLl, DensityUtil.dip2px(54));
    }

    @Override
    protected void onFirstUserVisible() {
        // Selects category 1 on first visibility; because mCategory starts at 0, the guard in
        // onAllClick passes.
        onAllClick(null);
    }

    @Event(R.id.main_find_all_tv)
    private void onAllClick(View v) {
        if (mCategory != 1) {
            mCategory = 1;
            refreshByCategory();
            showAudioFragment();
        }
    }

    @Event(R.id.main_find_attention_tv)
    private void onAttentionClick(View v) {
        if (mCategory != 2) {
            mCategory = 2;
            refreshByCategory();

            // Category 2 needs a login. A logged-in user who follows nobody gets the user list
            // fragment instead of the song list.
            if (UserViewModel.getLoginUser() == null) {
                showLoginFragment();
            } else if (UserViewModel.getLoginUser().getFollowingCount() < 1) {
                showUser();
            } else {
                showAudioFragment();
            }
        }
    }

    @Event(R.id.main_find_recommend_tv)
    private void onReommendClick(View v) {
        if (mCategory != 3) {
            mCategory = 3;
            refreshByCategory();
            showAudioFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogEvent(LogEvent event) {
        // Only category 2 depends on login state, so other categories ignore these events.
        if (mCategory == 2) {
            switch (event.getEventType()) {
                case LogEvent.EVENT_LOGIN:
                    showAudioFragment();
                    break;
                case LogEvent.EVENT_LOGOUT:
                    showLoginFragment();
                    break;
            }
        }
    }

    /**
     * If a song-list child is already in the container, it is reused and given the new category,
     * so its list and ViewModel survive. Otherwise a new one is created with the category in its
     * arguments, which MainFindAudioFragment reads in onActivityCreated. commitAllowingStateLoss
     * lets the swap run even after state has been saved.
     */
    private void showAudioFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.main_find_fl);
        if (fragment != null && fragment instanceof MainFindAudioFragment) {
            ((MainFindAudioFragment) fragment).setCategory(mCategory);
        } else {
            fragment = new MainFindAudioFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("category", mCategory);
            fragment.setArguments(bundle);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.main_find_fl, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void showLoginFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.main_find_fl, new MainFindLoginFragment());
        transaction.commitAllowingStateLoss();
    }

    private void showUser() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.main_find_fl, new MainFindUserFragment());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Greys all three tabs, closes the fold and colours only the selected tab pink. It then posts
     * the category so other subscribers can follow the change.
     */
    private void refreshByCategory() {
        mAllTv.setTextColor(Color.parseColor("#54565b"));
        mAttentionTv.setTextColor(Color.parseColor("#54565b"));
        mRecommendTv.setTextColor(Color.parseColor("#54565b"));
        mAnim.animateClose();
        switch (mCategory) {
            case 1:
                mAllTv.setTextColor(getResources().getColor(R.color.pink));
                break;
            case 2:
                mAttentionTv.setTextColor(getResources().getColor(R.color.pink));
                break;
            case 3:
                mRecommendTv.setTextColor(getResources().getColor(R.color.pink));
                break;
        }
        EventBus.getDefault().post(new FindCategoryEvent(mCategory));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryEvent(FindCategoryEvent event) {
        switch (event.getEventType()) {
            case FindCategoryEvent.CATEGORY_ALL:
                onAllClick(null);
                break;
            case FindCategoryEvent.CATEGORY_ATTENTION:
                onAttentionClick(null);
                break;
            case FindCategoryEvent.CATEGORY_RECOMMEND:
                onReommendClick(null);
                break;
            // Setting mCategory to 1 first lets onAttentionClick pass its guard even when category
            // 2 is already selected, so the login and following checks run again.
            case FindCategoryEvent.CATEGORY_ATTENTION_NEW:
                mCategory = 1;
                onAttentionClick(null);
                break;
        }
    }

    /**
     * Toggles the fold and returns the visibility the strip is moving to; for example, it returns
     * VISIBLE when the strip is hidden or not yet injected.
     */
    public int refreshTypeLl() {
        int vi;
        if (mTypeLl != null && mTypeLl.getVisibility() == View.VISIBLE) {
            vi = View.GONE;
            mAnim.animateClose();
        } else {
            vi = View.VISIBLE;
            mAnim.animateOpen();
        }
        return vi;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViewsAndData.
        EventBus.getDefault().unregister(this);
    }
}
