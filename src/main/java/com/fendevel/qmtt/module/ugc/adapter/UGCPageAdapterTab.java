/*
 * Lists the pages a two-page UGC pager can show, each pairing a slot index with a fragment class
 * and a title string resource. Slot 0 holds only the recommend page, while three constants share
 * slot 1 and the same title, so only one of them fills that slot at a time. Both lookups return
 * the first constant in declaration order whose index matches, so index 1 always yields PAGE_TAB2.
 */
package com.fendevel.qmtt.module.ugc.adapter;

import android.support.v4.app.Fragment;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.module.ugc.fragment.UGCBaseFragment;
import com.fendevel.qmtt.module.ugc.fragment.UGCLoginFragment;
import com.fendevel.qmtt.module.ugc.fragment.UGCMyAttentionFragment;
import com.fendevel.qmtt.module.ugc.fragment.UGCRecommendFragment;
import com.fendevel.qmtt.module.ugc.fragment.UGCSuggestedUserFragment;

public enum UGCPageAdapterTab {
    PAGE_TAB1(0, UGCRecommendFragment.class, R.string.editors_recommend),
    PAGE_TAB2(1, UGCSuggestedUserFragment.class, R.string.my_attention),
    PAGE_TAB3(1, UGCMyAttentionFragment.class, R.string.my_attention),
    PAGE_TAB4(1, UGCLoginFragment.class, R.string.my_attention)
    ;

    public final int tabIndex;
    public final Class<? extends Fragment> clazz;
    public final int resId; // Tab名称
    public final int fragmentId; // 使用Tab的索引

    UGCPageAdapterTab(int tabIndex, Class<? extends Fragment> clazz, int resId) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = resId;
        // fragmentId always equals tabIndex, so a lookup by fragment id meets the same shared
        // slot-1 values as a lookup by index.
        this.fragmentId = tabIndex;
    }

    /**
     * Two slots are shown although four constants exist; the pager uses this as its page count.
     */
    public static int showLength(){
        return 2;
    }

    public static final UGCPageAdapterTab fromTabIndex(int tabIndex) {
        for (UGCPageAdapterTab t : values()) {
            if (t.tabIndex == tabIndex) {
                return t;
            }
        }
        // Null when no constant has that index, e.g. 2 or any negative value.
        return null;
    }

    /**
     * A fragment reporting id 1 maps to PAGE_TAB2 whichever slot-1 page it is, and the title comes
     * out the same for all three.
     */
    public static final UGCPageAdapterTab fromFragment(UGCBaseFragment fragment) {
        for (UGCPageAdapterTab t : values()) {
            if (t.fragmentId == fragment.getFragmentId()) {
                return t;
            }
        }
        return null;
    }
}
