/*
 * Supplies a two-page pager for the show screen. Page 0 is always an editors' suggestion fragment.
 * Page 1 depends on HelpTools.getUser(): a login page when it returns null, a suggested-users page
 * when the user follows nobody, and a followed-users page otherwise. refresh() picks the variant
 * and a show* helper refills the array, then calls notifyDataSetChanged().
 */
package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.fragment.ugc.QTUgcAttentionFragment;
import com.fendevel.qmtt.main.fragment.ugc.QTUgcBaseFragment;
import com.fendevel.qmtt.main.fragment.ugc.QTUgcLoginFragment;
import com.fendevel.qmtt.main.fragment.ugc.QTUgcSuggestFragment;
import com.fendevel.qmtt.main.fragment.ugc.QTUgcUserFragment;

/**
 * 秀场界面ViewPage适配器
 */
public class QUgcPagerAdapter extends FragmentStatePagerAdapter {
    protected final Context context;

    /**
     * Filled with two entries by the constructor's refresh() call. getItem indexes it directly, so
     * a position outside 0..1 throws.
     */
    protected final QTUgcBaseFragment[] fragments = new QTUgcBaseFragment[2];

    public QUgcPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // 判断是否为未登录
        refresh();
    }

    /**
     * Can be called again after the login state or follow count changes, and builds new fragments
     * on every call. For example, a signed-in user whose getFollowingCount() is 0 gets
     * QTUgcUserFragment as page 1.
     */
    public void refresh() {
        // 显示用户登录信息
        QTUser qtUser = HelpTools.getUser();
        if (qtUser == null) { // 未登录
            showLogin();
        } else { // 已登录用户
            int focusCount = qtUser.getFollowingCount();
            if (focusCount == 0) { // 未关注
                showSuggestedUser();
            } else { // 已关注
                showMyAttention();
            }
        }
    }

    /**
     * 显示登录
     */
    private void showLogin() {
        QTUgcBaseFragment suggest = new QTUgcSuggestFragment(); // 编辑推荐
        fragments[0] = suggest;
        QTUgcBaseFragment recommend = new QTUgcLoginFragment(); // 登录
        fragments[1] = recommend;
        notifyDataSetChanged();
    }

    /**
     * 显示推荐用户
     */
    private void showSuggestedUser() {
        QTUgcBaseFragment suggest = new QTUgcSuggestFragment(); // 编辑推荐
        fragments[0] = suggest;
        QTUgcBaseFragment recommend = new QTUgcUserFragment(); // 推荐用户
        fragments[1] = recommend;
        notifyDataSetChanged();
    }

    /**
     * 显示我的关注
     */
    private void showMyAttention() {
        QTUgcBaseFragment suggest = new QTUgcSuggestFragment(); // 编辑推荐
        fragments[0] = suggest;
        QTUgcBaseFragment attention = new QTUgcAttentionFragment(); // 我的关注
        fragments[1] = attention;
        notifyDataSetChanged();
    }

    @Override
    public QTUgcBaseFragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles depend only on position, so page 1 shows my_attention even while it holds the
        // login or suggested-users fragment.
        return position == 0 ? context.getResources().getString(R.string.editors_recommend) :
                context.getResources().getString(R.string.my_attention);

    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged() drop and recreate all
     * pages, so fragments replaced by refresh() are shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
