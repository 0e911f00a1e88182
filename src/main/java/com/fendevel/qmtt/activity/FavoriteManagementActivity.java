/*
 * Shows one on/off switch for favorite-work management and keeps it matched to a flag stored
 * through HelpTools, with tip text that follows the switch. init reads the saved flag and stores
 * it both in mFlag and as the switch view's tag. Each click reads the state back from that tag,
 * flips it, redraws the switch and tip, and saves the new value.
 */
package com.fendevel.qmtt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;

/**
 * 喜欢作品管理页面
 *
 */
public class FavoriteManagementActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mFavWorkSwitch;
    private ImageView mFavWorkSwitchBg, mFavWorkOpenThumb, mFavWorkCloseThumb;
    private TextView mFavWorkManageTips;
    /**
     * After each click this holds the state from before that click, while the switch tag holds the
     * current state.
     */
    private boolean mFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_management);
        init();
    }

    private void init() {
        mFavWorkSwitch = (RelativeLayout) findViewById(R.id.favorite_manage_switch);
        mFavWorkSwitchBg = (ImageView) findViewById(R.id.favorite_manage_switch_background);
        mFavWorkCloseThumb = (ImageView) findViewById(R.id.favorite_manage_switch_thumb_close);
        mFavWorkOpenThumb = (ImageView) findViewById(R.id.favorite_manage_switch_thumb_open);
        mFavWorkManageTips = (TextView) findViewById(R.id.favorite_manage_remind_introduce);
        mFavWorkSwitch.setOnClickListener(this);
        mFlag = HelpTools.getFavoriteManageTag(this);
        mFavWorkSwitch.setTag(mFlag);
        setSwitchState(mFlag);
        setTipsText(mFlag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.favorite_manage_switch:
            // The tag was set to a Boolean, so toString gives "true" or "false" and parseBoolean
            // recovers it. Example: with the tag true, the switch is drawn closed, the tag becomes
            // false and false is saved.
            mFlag = Boolean.parseBoolean(v.getTag().toString());
            setSwitchState(!mFlag);
            v.setTag(!mFlag);
            setTipsText(!mFlag);
            HelpTools.saveFavoriteManageTag(this, mFlag ? false : true);
            break;
        }
    }

    /**
     * Exactly one thumb is visible: true shows the open thumb and background, false the close
     * ones.
     */
    private void setSwitchState(boolean open) {
        if (open) {
            mFavWorkSwitchBg.setImageResource((R.drawable.network_manage_switch_bg_open));
            mFavWorkOpenThumb.setVisibility(View.VISIBLE);
            mFavWorkCloseThumb.setVisibility(View.GONE);
        } else {
            mFavWorkSwitchBg.setImageResource(R.drawable.network_manage_switch_bg_close);
            mFavWorkOpenThumb.setVisibility(View.GONE);
            mFavWorkCloseThumb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same flag given to setSwitchState picks the text: true selects
     * favorite_manage_remind_tips_close, false the tips_open string.
     */
    private void setTipsText(boolean open) {
        if (open) {
            mFavWorkManageTips.setText(getResources().getString(R.string.favorite_manage_remind_tips_close));
        } else {
            mFavWorkManageTips.setText(getResources().getString(R.string.favorite_manage_remind_tips_open));
        }
    }
}
