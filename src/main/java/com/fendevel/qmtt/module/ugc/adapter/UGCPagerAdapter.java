/*
 * Feeds a two-page ViewPager with UGC fragments: page 0 is the recommend list and page 1 is the
 * login, suggested-user or attention page, chosen from the signed-in user. Either constructor
 * fills the fragments array before the pager asks for items, and getItem hands out those
 * instances. instantiateItem re-applies the shared HeadView and scroll listener to whatever
 * FragmentStatePagerAdapter returns, including fragments restored without getItem. Each page
 * returned is recorded by position in mScrollTabHolders. Because getItemPosition answers
 * POSITION_NONE, a notifyDataSetChanged after a show method makes the pager drop and rebuild both
 * pages from the array.
 */
package com.fendevel.qmtt.module.ugc.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.module.ugc.fragment.UGCBaseFragment;
import com.fendevel.qmtt.view.HeadView;
import com.obberio.refreshview.fragment.ScrollTabHolder;

import java.util.List;

public class UGCPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Indexed by page position and read directly by getItem, so each slot below getCount must be
     * filled before the pager asks for it.
     */
    protected final UGCBaseFragment[] fragments;
    private ScrollTabHolder mListener;
    protected final Context context;

    /**
     * Position-to-page map filled by getItem and instantiateItem; entries are overwritten, never
     * removed.
     */
    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
    private HeadView mHead;

    /**
     * 缓存page的个数
     */
    public int getCacheCount(){
        // Counts every enum constant, so this reports 4 while getCount reports 2.
        return UGCPageAdapterTab.values().length;
    }

    public UGCPagerAdapter(FragmentManager fm, Context context, HeadView head) {
        super(fm);
        // This constructor sizes the array for all four tabs, but init writes by tabIndex, so
        // entries 2 and 3 stay null and slot 1 gets the one page that fits the login state.
        fragments = new UGCBaseFragment[UGCPageAdapterTab.values().length];
        this.context = context;
        mScrollTabHolders = new SparseArrayCompat<>();
        this.mHead = head;
        init(fm);
    }
    /**
     * This constructor does not search the FragmentManager for existing fragments; it always
     * builds new instances, and show is only consulted when a user is signed in.
     */
    public UGCPagerAdapter(FragmentManager fm, Context context, HeadView head,boolean show) {
        super(fm);
        fragments = new UGCBaseFragment[UGCPageAdapterTab.showLength()];
        this.context = context;
        mScrollTabHolders = new SparseArrayCompat<>();
        this.mHead = head;
        if(HelpTools.getUser(context)==null){
            showLogin();
        }else {
            if (show) {
                showSuggestedUser();
            } else {
                showMyAttention();
            }
        }
    }
    /**
     * Rebuilds both slots, not just slot 1, then notifies the pager so both visible pages are
     * replaced. An exception is only printed, and any slot assigned before it keeps its new
     * fragment.
     */
    public void showLogin(){
        try {
            UGCPageAdapterTab pageAdapterTab1 = UGCPageAdapterTab.PAGE_TAB1;
            // newInstance needs a public no-argument constructor, and the cast holds only because
            // every class in the enum extends UGCBaseFragment.
            UGCBaseFragment fragment1 = (UGCBaseFragment) pageAdapterTab1.clazz.newInstance();
            fragment1.setHead(mHead);
            fragments[0] = fragment1;

            UGCPageAdapterTab pageAdapterTab4 = UGCPageAdapterTab.PAGE_TAB4;
            UGCBaseFragment fragment4 = (UGCBaseFragment) pageAdapterTab4.clazz.newInstance();
            fragment4.setHead(mHead);
            fragments[1] = fragment4;
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same steps as showLogin, with the suggested-user page in slot 1.
     */
    public void showSuggestedUser(){
        try {
            UGCPageAdapterTab pageAdapterTab1 = UGCPageAdapterTab.PAGE_TAB1;
            UGCBaseFragment fragment1 = (UGCBaseFragment) pageAdapterTab1.clazz.newInstance();
            fragment1.setHead(mHead);
            fragments[0] = fragment1;

            UGCPageAdapterTab pageAdapterTab2 = UGCPageAdapterTab.PAGE_TAB2;
            UGCBaseFragment fragment2 = (UGCBaseFragment) pageAdapterTab2.clazz.newInstance();
            fragment2.setHead(mHead);
            fragments[1] = fragment2;
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same steps as showLogin, with the attention page in slot 1.
     */
    public void showMyAttention(){
        try {
            UGCPageAdapterTab pageAdapterTab1 = UGCPageAdapterTab.PAGE_TAB1;
            UGCBaseFragment fragment1 = (UGCBaseFragment) pageAdapterTab1.clazz.newInstance();
            fragment1.setHead(mHead);
            fragments[0] = fragment1;

            UGCPageAdapterTab pageAdapterTab3 = UGCPageAdapterTab.PAGE_TAB3;
            UGCBaseFragment fragment3 = (UGCBaseFragment) pageAdapterTab3.clazz.newInstance();
            fragment3.setHead(mHead);
            fragments[1] = fragment3;
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void init(FragmentManager fm){
        // As the screen picks page 1: login with no user, suggested users with no followings,
        // otherwise the attention list.
        QMTTUser user = HelpTools.getUser(context);
        UGCPageAdapterTab page1 = user == null ? UGCPageAdapterTab.PAGE_TAB4
                : user.getFollowingCount() > 0 ? UGCPageAdapterTab.PAGE_TAB3 : UGCPageAdapterTab.PAGE_TAB2;
        for(UGCPageAdapterTab pageAdapterTab : UGCPageAdapterTab.values()){
            // Skips the slot-1 constants not chosen; without this the last slot-1 constant in the
            // loop would overwrite the chosen one.
            if(pageAdapterTab.tabIndex == 1 && pageAdapterTab != page1){
                continue;
            }
            UGCBaseFragment fragment = null;
            try {
                // Reuses a fragment the FragmentManager already holds so the pager does not get a
                // second copy; classes are compared with ==, so a subclass does not match.
                List<Fragment> fs = fm.getFragments();
                if(fs!=null){
                    for(Fragment f : fs){
                        if(f.getClass()==pageAdapterTab.clazz){
                            fragment = (UGCBaseFragment)f;
                            break;
                        }
                    }
                }
                if(fragment==null) {
                    fragment = (UGCBaseFragment) pageAdapterTab.clazz.newInstance();
                }
                // Applied to reused fragments too, so they also point at this adapter's HeadView.
                fragment.setHead(mHead);
                fragments[pageAdapterTab.tabIndex] = fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A listener set after pages exist reaches a page only the next time getItem or
     * instantiateItem runs for it.
     */
    public void setTabHolderScrollingListener(ScrollTabHolder listener) {
        mListener = listener;
    }

    /**
     * Besides returning the stored instance, this registers the page as a scroll holder and passes
     * it the listener if one is set.
     */
    @Override
    public UGCBaseFragment getItem(int position) {
        UGCBaseFragment fragment = fragments[position];
        mScrollTabHolders.put(position, fragment);
        if (mListener != null) {
            fragment.setScrollTabHolder(mListener);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns either a fragment it already tracks or one from getItem; the same
        // wiring is repeated here because tracked fragments never pass through getItem.
        Object item = super.instantiateItem(container, position);
        if (item instanceof UGCBaseFragment) {
            UGCBaseFragment fragment = (UGCBaseFragment) item;
            fragment.setHead(mHead);
            mScrollTabHolders.put(position, fragment);
            if (mListener != null) {
                fragment.setScrollTabHolder(mListener);
            }
        }
        return item;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }

    @Override
    public int getCount()
    {
        // Always two pages, whatever size the constructor gave the array.
        return UGCPageAdapterTab.showLength();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Goes through getItem, so asking for a title also registers the page in
        // mScrollTabHolders. A fragment whose id matches no constant gets an empty title.
        UGCBaseFragment fragment = getItem(position);
        UGCPageAdapterTab pageAdapterTab = UGCPageAdapterTab.fromFragment(fragment);
        int resId = pageAdapterTab != null ? pageAdapterTab.resId : 0;
        return resId != 0 ? context.getText(resId) : "";
    }

    @Override
    public int getItemPosition(Object object){
        // Reporting every page as gone is what lets the new instances from the show methods reach
        // the screen; as a result, no page is kept across a data change.
        return POSITION_NONE;
    }
}
