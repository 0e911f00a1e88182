/*
 * The home-page header inflates a search bar with a message button, a search area and an AnimView,
 * and sends all their clicks through one switch in onClick. The message button opens the message
 * box only after a login check passes, the AnimView opens the media screen, and the search area
 * opens search. As IHeadDescCallback it flashes a status line, sliding in an icon and text with a
 * background colour and then sliding them out. As IHeadAnimCallback it starts and stops the
 * AnimView's animation, but only while that view is visible. setDotVisible shows or hides the
 * unread dot.
 */
package com.fendevel.qmtt.widget.head;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.callback.IHeadAnimCallback;
import com.fendevel.qmtt.callback.IHeadDescCallback;
import com.fendevel.qmtt.core.activity.search.SearchActivity;
import com.fendevel.qmtt.core.activity.user.UserMsgBoxActivity;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.AnimView;

/**
 * 首页头部
 */
public class HeadMainView extends RelativeLayout implements View.OnClickListener, IHeadDescCallback, IHeadAnimCallback {

    private AnimView mRightAv;
    private TextView mStateTv;
    private ImageView mDotIv;

    public HeadMainView(Context context) {
        this(context, null);
    }

    public HeadMainView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadMainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_head_main_search, this);
        mRightAv = (AnimView) findViewById(R.id.main_home_head_av);
        mStateTv = (TextView) findViewById(R.id.head_state);
        mDotIv = (ImageView) findViewById(R.id.main_home_head_msg_dot_iv);
        // All three click targets share this view's onClick, which tells them apart by view id.
        findViewById(R.id.main_home_head_msg_fl).setOnClickListener(this);
        findViewById(R.id.main_home_head_rl).setOnClickListener(this);
        mRightAv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home_head_msg_fl:
                // The message box opens only when checkIsLogin returns true; the
                // login_for_attention string is passed along with the check.
                if (HelpUtils.checkIsLogin(v.getContext(), getResources().getString(R.string.login_for_attention))){
                    v.getContext().startActivity(new Intent(v.getContext(), UserMsgBoxActivity.class));
                }
                break;
            case R.id.main_home_head_av:
                // The AnimView tap hands off to MusicUtils to open the media screen.
                MusicUtils.toMediaActivity(v.getContext());
                break;
            case R.id.main_home_head_rl:
                v.getContext().startActivity(new Intent(v.getContext(), SearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 设置小红点是否显示
     *
     * @param show
     */
    public void setDotVisible(boolean show) {
        // INVISIBLE keeps the dot's layout space, so hiding it does not move neighbouring views.
        mDotIv.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    @Override
    public void showSuccess(String desc) {
        // Success and failure differ only in icon and background colour and share the same
        // animation.
        showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, desc);
    }

    @Override
    public void showFail(String desc) {
        showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, desc);
    }

    /**
     * 显示头部状态动画
     * @param drawableResId
     * @param bgColorId
     * @param text
     */
    public void showHeadStateAnim(int drawableResId , int bgColorId, String text) {
        // Clearing first cancels any running slide, so a new status restarts the sequence instead
        // of overlapping the old one.
        mStateTv.clearAnimation();
        // The drawable is placed to the left of the text, with its own intrinsic size.
        mStateTv.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(drawableResId),
                null, null, null);
        mStateTv.setBackgroundColor(getResources().getColor(bgColorId));
        mStateTv.setText(text);

        Animation mInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_in);
        final Animation mOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_out);
        // The exit animation starts 500 ms after it is triggered, which holds the status on screen
        // for half a second after the entry ends.
        mOutAnimation.setStartOffset(500);

        mInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining from the entry's end makes the exit follow automatically, with no timer
                // needed.
                mStateTv.startAnimation(mOutAnimation);
            }
        });

        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mStateTv.startAnimation(mInAnimation);
    }

    @Override
    public void startAnim() {
        // Starting or stopping is skipped when the AnimView is not visible, so both calls do
        // nothing while it is hidden.
        if (mRightAv.getVisibility() == VISIBLE) {
            mRightAv.startDisplayAnimation();
        }
    }

    @Override
    public void stopAnim() {
        if (mRightAv.getVisibility() == VISIBLE) {
            mRightAv.stopDisplayAnimation();
        }
    }

}
