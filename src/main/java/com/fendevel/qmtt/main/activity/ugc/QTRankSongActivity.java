/*
 * Hosts QTRankSongTabFragment in a FrameLayout built in code, passing the QTMusicRank from the
 * "intent_storelist" intent extra into the fragment's arguments under the same key. The fragment
 * is added only on first creation. On recreation the fragment manager restores it into the
 * container that carries the same id.
 */
package com.fendevel.qmtt.main.activity.ugc;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.fragment.ugc.QTRankSongTabFragment;

/**
 * @function:热门歌曲
 */

public class QTRankSongActivity extends QTBaseActivity {

    //从上一个页面接收过来的对象数据
    private QTMusicRank mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 以代码创建的根容器承载Fragment，使用固定id以便重建后恢复
        FrameLayout rootView = createRootLayout();
        rootView.setId(QTRankSongActivity.class.getName().hashCode());
        setContentView(rootView);

        //得到Intent所传过来的数据
        mList = getIntent().getParcelableExtra("intent_storelist");

        // When state is being restored, the restored fragment is already attached, so returning
        // here avoids stacking a second one on top. mList is still read from the intent above.
        if (savedInstanceState != null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_storelist", mList);

        QTRankSongTabFragment f = new QTRankSongTabFragment();
        f.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(rootView.getId(), f);
        // Does not throw if the activity's state has already been saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * The container fills its parent on both axes.
     */
    private FrameLayout createRootLayout() {
        FrameLayout layout = new FrameLayout(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(param);
        return layout;
    }
}
