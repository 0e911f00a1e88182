/*
 * A white title bar of fixed 44 dp height, built by inflating a layout into this RelativeLayout
 * and looking up its title, back icon, animated right icon, left and right texts, state banner and
 * divider. XML attributes are read after inflation and set the title, its color, the icons, the
 * background and the divider; the public setters change the same child views later. By default,
 * tapping the back icon finishes the hosting Activity and tapping the right icon opens the media
 * screen, unless callers replace those listeners. showHeadStateAnim slides a status message in and
 * then out, and afterwards notifies the optional OnAnimationCallback.
 */
package com.fendevel.qmtt.widget.head;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAnimView;
import com.fendevel.qmtt.widget.custom.QTFaceView;

import org.xutils.common.util.DensityUtil;

public class QTHeadView extends RelativeLayout implements View.OnClickListener {
    private TextView mStateTv;
    private View mDividerView;
    private QTFaceView mTitleTv;
    private QTAnimView mRightAv;
    private TextView mRightTv;
    private TextView mLeftTv;

    private ImageView mLeftIv;
    public QTHeadView(Context context) {
        this(context, null);
    }
    public QTHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QTHeadView(Context context, AttributeSet attrs, int defStyle) {
        // initView must run before initAttrs, because the attribute step writes into the child
        // fields that initView looks up; in the other order those fields would still be null.
        super(context, attrs, defStyle);
        // 引入布局文件
        initView(context);
        // 自定义属性的初始化
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's views directly as children, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(
                R.layout.view_head, this);

        // This replaces any existing layout params: the width fills the parent and the height is
        // 44 dp converted to pixels.
        this.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44)));
        this.setBackgroundColor(getResources().getColor(R.color.white));

        mTitleTv = (QTFaceView) findViewById(R.id.head_title);
        mRightAv = (QTAnimView) findViewById(R.id.head_displaying);
        mLeftIv = (ImageView) findViewById(R.id.head_back);
        mStateTv = (TextView) findViewById(R.id.head_state);
        mRightTv = (TextView) findViewById(R.id.head_right_text);
        mDividerView = findViewById(R.id.head_divider);
        mLeftTv = (TextView) findViewById(R.id.head_left_text);

        // Both default handlers go through onClick below; setLeftIconListener and
        // setRightIconListener replace them.
        mLeftIv.setOnClickListener(this);
        mRightAv.setOnClickListener(this);
    }

    /**
     * 自定义属性的初始化
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // A view created in code has no attrs, so it keeps the inflated layout, the white
        // background and both icons as they are.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.head);

            String title = ta.getString(0);
            int rightImageId = ta.getResourceId(3, 0);
            int leftImageId = ta.getResourceId(4, 0);
            // Defaults when an attribute is absent: black title text, the white color resource as
            // background, and divider mode 0.
            int textColor = ta.getColor(1,
                    Color.BLACK);
            int BackgroundColor = ta.getColor(5, getResources().getColor(R.color.white));
            int isShow = ta.getInt(6, 0);

            // In the layout editor preview none of these child changes are applied, so only the
            // inflated layout shows.
            if (!isInEditMode()){
                mTitleTv.setTextColor(textColor);
                mTitleTv.setImageText(title);
                showMarquee();

                // A missing resource id (0) makes the icon INVISIBLE rather than GONE, so it keeps
                // its space and the title does not shift.
                if (leftImageId == 0) {
                    mLeftIv.setVisibility(View.INVISIBLE);
                }else {
                    mLeftIv.setImageResource(leftImageId);
                }
                if (rightImageId == 0) {
                    mRightAv.setVisibility(View.INVISIBLE);
                }else {
                    mRightAv.setImageResource(rightImageId);
                }
                // The divider value maps as follows: 0 gives VISIBLE, 4 gives INVISIBLE, and any
                // other value, for example 8, gives GONE.
                if (isShow == 0) {
                    mDividerView.setVisibility(View.VISIBLE);
                } else if (isShow == 4) {
                    mDividerView.setVisibility(View.INVISIBLE);
                } else {
                    mDividerView.setVisibility(View.GONE);
                }
                this.setBackgroundColor(BackgroundColor);
                ta.recycle();
            }
        }
    }

    public void setRightIconVisibility(int visibility) {
        this.mRightAv.setVisibility(visibility);
    }

    public void setLeftIconListener(OnClickListener l) {
        if (mLeftIv != null)
            mLeftIv.setOnClickListener(l);
    }

    public void setRightIconListener(OnClickListener l) {
        if (mRightAv != null)
            mRightAv.setOnClickListener(l);
    }

    public void setTitleText(String text) {
        // Text that HelpTools.isStrEmpty rejects leaves the current title unchanged instead of
        // clearing it.
        if (mTitleTv != null && !HelpTools.isStrEmpty(text)) {
            mTitleTv.setImageText(text);
            showMarquee();
        }
    }

    /**
     * The color applies to the title and the right text only; the left text keeps its own color.
     */
    public void setTextColor(int color) {
        mTitleTv.setTextColor(color);
        mRightTv.setTextColor(color);
    }

    public void setDividerVisibility(int visibility) {
        mDividerView.setVisibility(visibility);
    }

    /**
     * Called only when the out animation of showHeadStateAnim ends; while it is null that end is
     * silent.
     */
    private OnAnimationCallback onAnimationCallback;

    public void setOnAnimationCallback(OnAnimationCallback onAnimationCallback) {
        this.onAnimationCallback = onAnimationCallback;
    }

    public QTAnimView getRightAv() {
        return mRightAv;
    }

    /**
     * 设置左部图标
     *
     * @param resId 图标资源
     */
    public void setLeftDrawable(int resId) {

        // The icon is made visible again, which undoes the INVISIBLE state set by initAttrs when
        // no left icon attribute was given.
        mLeftIv.setImageResource(resId);
        mLeftIv.setVisibility(View.VISIBLE);
    }

    public void setLeftDrawableAlpha(int intValue) {
        // ImageView.setAlpha(int) takes a value from 0 (transparent) to 255 (opaque).
        mLeftIv.setAlpha(intValue);
    }

    /**
     * 设置右部图标
     *
     * @param resId 图标资源
     */
    public void setRightDrawable(int resId) {
        mRightAv.setImageResource(resId);
        mRightAv.setVisibility(View.VISIBLE);
    }

    public void setRightDrawableAlpha(int intValue) {
        mRightAv.setAlpha(intValue);
    }

    public void setLeftIconVisibility(int visibility) {
        mLeftIv.setVisibility(visibility);
    }

    /**
     * 开始正在播放动画
     */
    public void startDisplayAnimation() {
        mRightAv.startDisplayAnimation();
    }

    /**
     * 关闭正在播放动画
     */
    public void stopDisplayAnimation() {
        mRightAv.stopDisplayAnimation();
    }

    /**
     * 获取找到的右部textview
     */
    public TextView getRightTextView() {
        return mRightTv;
    }


    /**
     * 获取找到的左部测textview
     */
    public TextView getLeftTextView() {
        return mLeftTv;
    }


    private void showMarquee() {
        // Focus is requested for the title, in touch mode as well, because a marquee normally
        // scrolls only while its view is focused or selected.
        mTitleTv.requestFocus();
        mTitleTv.requestFocusFromTouch();
    }


    /**
     * 头部显示动画
     *
     * @param drawableResId view 设置的图片资源
     * @param bgColorId     view 设置的背景色
     * @param text          显示的文本
     */
    public void showHeadStateAnim(int drawableResId, int bgColorId, String text) {

        // Any banner animation still running is stopped, so a quick second call starts again from
        // the in animation with the new icon, color and text.
        mStateTv.clearAnimation();
        mStateTv.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(drawableResId), null, null, null);
        mStateTv.setBackgroundColor(getResources().getColor(bgColorId));
        mStateTv.setText(text);
        Animation mInAnimation = AnimationUtils.loadAnimation(
                this.getContext(), R.anim.test_tips_in);
        final Animation mOutAnimation = AnimationUtils.loadAnimation(
                this.getContext(), R.anim.test_tips_out);
        // The 500 ms start offset keeps the message on screen for half a second after the in
        // animation ends, before it slides out.
        mOutAnimation.setStartOffset(500);

        // The steps are chained: the end of the in animation starts the out animation, and the end
        // of the out animation calls onAnimationCallback.
        mInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mStateTv.startAnimation(mOutAnimation);
            }
        });

        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onAnimationCallback != null) {
                    onAnimationCallback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.mStateTv.startAnimation(mInAnimation);
    }

    public interface OnAnimationCallback {
        void onAnimationEnd();
    }

    @Override
    public void onClick(View v) {
        // Only the ids of the two default listeners are handled; a click from any other view does
        // nothing.
        switch (v.getId()) {
            case R.id.head_back:
                // The cast requires the view's context to be an Activity; any other context throws
                // ClassCastException here.
                Activity a = (Activity) getContext();
                a.finish();
                break;
            case R.id.head_displaying:
                QTPointConstant.bPoint("IsPlaying", "");
                // The current context and this header are handed to MusicUtils to open the media
                // screen.
                MusicUtils.toMediaActivity(getContext(),this);
                break;
        }
    }

    public void setLeftText(String leftText) {
        // The text view is made visible on first use; no method here hides it again, so callers
        // need getLeftTextView to do that.
        mLeftTv.setText(leftText);
        mLeftTv.setVisibility(VISIBLE);
    }

    public void setRightText(String rightText) {
        mRightTv.setText(rightText);
        mRightTv.setVisibility(VISIBLE);
    }
}
