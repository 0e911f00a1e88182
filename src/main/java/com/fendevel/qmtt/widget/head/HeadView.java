/*
 * Builds a 44 dp title bar with a marquee title, an optional left icon and animated right icon,
 * left and right text labels, a status tip and a divider. The constructor inflates the layout,
 * then applies the head styleable attributes, and it hides either icon when no resource is given.
 * By default a tap on the left icon closes the Activity and a tap on the right icon opens the
 * media screen; the listener setters replace these defaults. Success and failure messages play an
 * in animation, wait an offset that may be set, play an out animation, and then notify an optional
 * OnAnimationCallback.
 */
package com.fendevel.qmtt.widget.head;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.fendevel.qmtt.callback.IHeadAnimCallback;
import com.fendevel.qmtt.callback.IHeadDescCallback;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.AnimView;
import com.fendevel.qmtt.widget.face.FaceTextView;

import org.xutils.common.util.DensityUtil;

/**
 * HeadView 公用标题
 */
public class HeadView extends RelativeLayout implements View.OnClickListener, IHeadDescCallback, IHeadAnimCallback {

    //标题
    private FaceTextView mTitleTv;
    //音乐按钮
    private AnimView mRightAv;
    //左侧按钮
    private ImageView mLeftIv;
    //提示
    private TextView mStateTv;
    //右侧显示文本
    private TextView mRightTv;
    //分割线
    private View mDividerView;
    /**
     * Left text label, changed only through setLeftText or getLeftTextView; setTextColor leaves
     * its colour alone.
     */
    private TextView mLeftTv;

    /**
     * Optional, may be null; it is checked before each call after a tip's out animation.
     */
    private OnAnimationCallback onAnimationCallback;

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        // initView must run before initAttrs, which writes into the child views that initView
        // finds.
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    /**
     * 初始化视图
     *
     * @param context context
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_head, this);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44)));

        mTitleTv = (FaceTextView) findViewById(R.id.head_title);
        mRightAv = (AnimView) findViewById(R.id.head_displaying);
        mLeftIv = (ImageView) findViewById(R.id.head_back);
        mStateTv = (TextView) findViewById(R.id.head_state);
        mRightTv = (TextView) findViewById(R.id.head_right_text);
        mDividerView = findViewById(R.id.head_divider);
        mLeftTv = (TextView) findViewById(R.id.head_left_text);

        // Only the left icon and the right animated icon use this view's onClick;
        // setLeftIconListener and setRightIconListener replace that default.
        mLeftIv.setOnClickListener(this);
        mRightAv.setOnClickListener(this);
    }

    /**
     * 解析属性
     *
     * @param context context
     * @param attrs   attr
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes by position: 0 title, 1 text colour (black by default), 3 right icon, 4
            // left icon, 6 divider mode. A resource id of 0 means the icon was not given.
            TypedArray typedArry = context.obtainStyledAttributes(attrs, R.styleable.head);
            String title = typedArry.getString(0);//标题
            int resRight = typedArry.getResourceId(3, 0);//音乐图标
            int resLeft = typedArry.getResourceId(4, 0);//返回按钮图标
            int textColor = typedArry.getColor(1, Color.BLACK);//文字颜色
            //分割线
            int lineSep = typedArry.getInt(6, 0);

            if (!isInEditMode()) {
                mTitleTv.setTextColor(textColor);
                mTitleTv.setImageText(title);
                showMarquee();

                if (resLeft == 0) {
                    // An icon that is not given is made INVISIBLE, not GONE, so it still takes up
                    // its space; setLeftIcon or setRightIcon shows it again.
                    mLeftIv.setVisibility(INVISIBLE);
                } else {
                    mLeftIv.setImageResource(resLeft);
                }

                if (resRight == 0) {
                    mRightAv.setVisibility(INVISIBLE);
                } else {
                    mRightAv.setImageResource(resRight);
                }

                // Mode 0 maps to VISIBLE, 4 to INVISIBLE and any other value, such as 8, to GONE,
                // matching View's constants.
                if (lineSep == 0) {
                    mDividerView.setVisibility(VISIBLE);
                } else if (lineSep == 4) {
                    mDividerView.setVisibility(INVISIBLE);
                } else {
                    mDividerView.setVisibility(GONE);
                }
                typedArry.recycle();
            }
        }
    }

    /**
     * 设置右侧按钮是否显示
     *
     * @param visibility 显示模式
     */
    public void setRightIconVisibility(int visibility) {
        mRightAv.setVisibility(visibility);
    }

    public void setLeftIconListener(OnClickListener listener) {
        if (mLeftIv != null) {
            // Replacing this listener drops the default behaviour of closing the Activity for the
            // left icon.
            mLeftIv.setOnClickListener(listener);
        }
    }

    public void setRightIconListener(View.OnClickListener listener) {
        if (mRightAv != null) {
            mRightAv.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题内容
     *
     * @param title 标题内容
     */
    public void setTitleText(String title) {
        // Null or empty titles are ignored, so the previous title stays; a new title re-requests
        // focus for the marquee.
        if (mTitleTv != null && !TextUtils.isEmpty(title)) {
            mTitleTv.setImageText(title);
            showMarquee();
        }
    }

    /**
     * 设置标题文字颜色
     *
     * @param color 颜色值
     */
    public void setTextColor(int color) {
        mTitleTv.setTextColor(color);
        // Colours the right text as well as the title, but not the left text.
        mRightTv.setTextColor(color);
    }

    /**
     * 设置分割线是否显示
     *
     * @param visibility 显示模式
     */
    public void setDividerVisibility(int visibility) {
        mDividerView.setVisibility(visibility);
    }

    public void setOnAnimationCallback(OnAnimationCallback callback) {
        onAnimationCallback = callback;
    }

    /**
     * 设置左侧的图标
     *
     * @param resId 图标id
     */
    public void setLeftIcon(int resId) {
        mLeftIv.setImageResource(resId);
        // Also makes the icon visible, undoing the INVISIBLE state from initAttrs.
        mLeftIv.setVisibility(VISIBLE);
    }

    /**
     * 设置音频显示图标
     *
     * @param resId 图标id
     */
    public void setRightIcon(int resId) {
        mRightAv.setImageResource(resId);
        // Also shows the icon, so startAnim and stopAnim affect it again.
        mRightAv.setVisibility(VISIBLE);
    }

    /**
     * 设置左侧按钮可见性
     *
     * @param visibility 是否显示
     */
    public void setLeftIconVisibility(int visibility) {
        mLeftIv.setVisibility(visibility);
    }

    /**
     * 获取标题右侧文本实例
     *
     * @return TextView
     */
    public TextView getRightTextView() {
        return mRightTv;
    }

    public TextView getLeftTextView() {
        return mLeftTv;
    }

    /**
     * 文字跑马灯显示
     */
    private void showMarquee() {
        // Requests focus for the title, in touch mode too, because a marquee-ellipsized TextView
        // scrolls only while it is focused or selected.
        mTitleTv.requestFocus();
        mTitleTv.requestFocusFromTouch();
    }

    @Override
    public void showSuccess(String result) {
        showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, result);
    }

    @Override
    public void showFail(String result) {
        showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, result);
    }

    public void showFail(String result, long delay) {
        // delay is in milliseconds and becomes the out animation's start offset; for example, 2000
        // holds the tip for 2 s after the in animation ends, against the fixed 500 ms of
        // showFail(String).
        showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, result, delay);
    }

    /**
     * 显示成功或者失败动画
     *
     * @param stateRes 要显示的图标
     * @param tips     要显示的文本
     */
    public void showHeadStateAnim(int stateRes, int colorRes, String tips) {
        // Cancels any tip still animating, so a new message restarts from the in animation.
        mStateTv.clearAnimation();
        Drawable drawable = getContext().getResources().getDrawable(stateRes);
        mStateTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mStateTv.setBackgroundColor(getResources().getColor(colorRes));
        mStateTv.setText(tips);


        Animation mInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_in);
        final Animation mOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_out);
        // Fixed 500 ms hold between the end of the in animation and the start of the out
        // animation.
        mOutAnimation.setStartOffset(500);
        // The out animation starts only from the end of the in animation, which gives the sequence
        // in, hold, out.
        mInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mStateTv.startAnimation(mOutAnimation);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The callback fires only after the out animation ends, after the in animation, the hold
        // and the exit have all run.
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
        mStateTv.startAnimation(mInAnimation);
    }

    /**
     * 显示成功或者失败动画
     *
     * @param stateRes 要显示的图标
     * @param tips     要显示的文本
     */
    public void showHeadStateAnim(int stateRes, int colorRes, String tips, long delay) {
        // Runs the same sequence as the three-argument form, with the caller's delay in place of
        // the 500 ms hold.
        mStateTv.clearAnimation();
        Drawable drawable = getContext().getResources().getDrawable(stateRes);
        mStateTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mStateTv.setBackgroundColor(getResources().getColor(colorRes));
        mStateTv.setText(tips);


        Animation mInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_in);
        final Animation mOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_out);
        // Hold time in milliseconds before the out animation runs.
        mOutAnimation.setStartOffset(delay);
        mInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mStateTv.startAnimation(mOutAnimation);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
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
        mStateTv.startAnimation(mInAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                // Needs an Activity context; any other Context makes this cast throw
                // ClassCastException.
                Activity base = (Activity) getContext();
                base.finish();
                break;

            case R.id.head_displaying:
                MusicUtils.toMediaActivity(getContext());
                break;
        }
    }

    /**
     * 设置右侧文字
     *
     * @param text 右侧文字
     */
    public void setRightText(String text) {
        // Setting the text also shows the label; only getRightTextView gives a way to hide it
        // again.
        mRightTv.setText(text);
        mRightTv.setVisibility(VISIBLE);
    }

    /**
     * 设置左侧文字
     *
     * @param text 左侧文字
     */
    public void setLeftText(String text) {
        // Setting the text also shows the label; getLeftTextView gives access for other changes.
        mLeftTv.setText(text);
        mLeftTv.setVisibility(VISIBLE);
    }

    @Override
    public void startAnim() {
        // Does nothing while the right icon is hidden, for example when no right icon attribute
        // was given.
        if (mRightAv.getVisibility() == View.VISIBLE) {
            mRightAv.startDisplayAnimation();
        }
    }

    @Override
    public void stopAnim() {
        if (mRightAv.getVisibility() == View.VISIBLE) {
            mRightAv.stopDisplayAnimation();
        }
    }

    /**
     * Receives the end of a status tip's out animation, set through setOnAnimationCallback.
     */
    public interface OnAnimationCallback {
        void onAnimationEnd();
    }
}
