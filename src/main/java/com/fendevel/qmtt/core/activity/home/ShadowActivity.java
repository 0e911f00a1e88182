/*
 * Shows full-screen guide overlays as background images, starting with the guide_type extra and
 * falling back to FRIENDS. Whenever refresh shows a guide, it stores a true boolean under that
 * guide's key in SharedPreferences, marking it as seen. The finish button and the back key share
 * one path: the friends guide moves on to the playlist guide, and any other guide closes the
 * screen without an animation.
 */
package com.fendevel.qmtt.core.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 蒙层引导
 *
 */
@ContentView(R.layout.activity_shadow)
public class ShadowActivity extends BaseActivity {

    /**
     * Guide type values read from the guide_type extra and matched in refresh; an unknown value
     * shows nothing.
     */
    public static final int FRIENDS = 1;
    public static final int PLAYLIST = 2;
    public static final int VIP = 3;

    @ViewInject(R.id.shadow_rl)
    private RelativeLayout mContentIv;
    private int mGuideType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(ShadowActivity.this);

        // A missing extra falls back to FRIENDS, which then moves on to PLAYLIST at the first back
        // press.
        mGuideType = getIntent().getIntExtra("guide_type", FRIENDS);

        refresh();
    }

    @Event(R.id.shadow_finish_tv)
    private void onFinishClick(View v) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Only FRIENDS continues to another guide, giving FRIENDS then PLAYLIST then close;
        // PLAYLIST or VIP close at the first press.
        if (mGuideType == FRIENDS) {
            mGuideType = PLAYLIST;
            refresh();
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }


    /**
     * 刷新背景图片
     */
    public void refresh() {
        // An unknown type leaves both the background and the stored flags unchanged.
        switch (mGuideType) {
            case FRIENDS:
                mContentIv.setBackgroundResource(R.drawable.bg_guide_friends);
                // The seen flag is written when the guide is shown, not when it is dismissed.
                SharedPreferencesCtrl.addSpBoolCache(ShadowActivity.this, "guide_friends", true);
                break;
            case PLAYLIST:
                mContentIv.setBackgroundResource(R.drawable.bg_guide_playlist);
                SharedPreferencesCtrl.addSpBoolCache(ShadowActivity.this, "guide_playlist", true);
                break;
            case VIP:
                mContentIv.setBackgroundResource(R.drawable.bg_guide_vip);
                SharedPreferencesCtrl.addSpBoolCache(ShadowActivity.this, "guide_vip", true);
                break;
            default:
                break;
        }
    }
}
