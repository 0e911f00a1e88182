/*
 * Hosts QTRankUserTabFragment in a FrameLayout built in code, forwarding the "intent_storelist"
 * QTMusicRank from the intent into the fragment's arguments. The fragment and its bundle are built
 * on every creation, but the transaction is committed only on first creation.
 */
package com.fendevel.qmtt.main.activity.ugc;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.fragment.ugc.QTRankUserTabFragment;

/**
 * @function:热门用户
 */

public class QTRankUserActivity extends QTBaseActivity {

    private QTMusicRank mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout rootView = createRootLayout();
        // The id comes from the class name's hashCode, so it is the same on each creation and a
        // restored fragment finds its container again.
        rootView.setId(QTRankUserActivity.class.getName().hashCode());
        setContentView(rootView);

        //得到Intent所传过来的数据
        mList = getIntent().getParcelableExtra("intent_storelist");

        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_storelist", mList);

        QTRankUserTabFragment f = new QTRankUserTabFragment();
        f.setArguments(bundle);

        // On recreation the fragment built above is dropped, and the fragment manager's restored
        // instance stays in place.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(rootView.getId(), f);
            // Does not throw if the activity's state has already been saved.
            ft.commitAllowingStateLoss();
        }
    }

    private FrameLayout createRootLayout() {
        FrameLayout layout = new FrameLayout(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(param);
        return layout;
    }
}
