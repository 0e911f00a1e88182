/*
 * Builds a title bar that holds a title, a back button, an animated display icon, a share button,
 * a status tip and a divider. It inflates the bar's layout, then applies values from the head
 * styleable attributes. A tap on the back button closes the hosting Activity, and a tap on the
 * display icon opens the media screen through MusicUtils. The success and fail callbacks set the
 * tip's icon, colour and text, then play an in animation that chains to an out animation.
 * startAnim and stopAnim drive the display icon only while it is visible.
 */
package com.fendevel.qmtt.widget.head;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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
 * HeadShareView 标题分享
 */
public class HeadShareView extends RelativeLayout implements View.OnClickListener, IHeadDescCallback, IHeadAnimCallback {

    private FaceTextView mTitleTv;//标题
    private AnimView mDisplayIv;//背景音乐
    private ImageView mBackIv;//返回按钮
    /**
     * Status tip shared by every success and failure message; each call overwrites its icon,
     * background colour and text.
     */
    private TextView mStateTv;
    private ImageView mShareIv;//分享按钮
    private View mDividerView;//分割线

    public HeadShareView(Context context) {
        this(context, null);
    }

    public HeadShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        // initView must run before initAttrs, because initAttrs writes attribute values straight
        // into the child views that initView looks up.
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
        LayoutInflater.from(context).inflate(R.layout.view_head_share, this);
        // Requests a full-width bar 44 dp tall, converted to pixels by DensityUtil; when the view
        // is added from XML, the parent's own layout params can replace these.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44)));

        mTitleTv = (FaceTextView) findViewById(R.id.head_title);
        mDisplayIv = (AnimView) findViewById(R.id.head_displaying);
        mBackIv = (ImageView) findViewById(R.id.head_back);
        mStateTv = (TextView) findViewById(R.id.head_state);
        mShareIv = (ImageView) findViewById(R.id.head_share);
        mDividerView = findViewById(R.id.head_divider);


        mBackIv.setOnClickListener(this);
        mDisplayIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
    }

    /**
     * 解析属性
     *
     * @param context context
     * @param attrs   attr
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by position in the head styleable: 0 title, 3 display icon, 4
            // back icon, 5 share icon, 6 divider mode. An icon that is not given falls back to the
            // built-in drawable.
            TypedArray typedArry = context.obtainStyledAttributes(attrs, R.styleable.head);
            String title = typedArry.getString(0);//标题
            int resBack = typedArry.getResourceId(4, R.drawable.ic_back);//返回图标
            int resRight = typedArry.getResourceId(3, R.drawable.anim_music_display_black);//右侧显示图标
            int resShare = typedArry.getResourceId(5, R.drawable.ic_head_share);//分享图片
            int lineFlag = typedArry.getInt(6, 0);//分割线


            // In the layout editor preview the child views keep their inflated state.
            if (!isInEditMode()) {
                mTitleTv.setImageText(title);
                // Divider mode 0 maps to VISIBLE, 4 to INVISIBLE and any other value to GONE;
                // these match View's own constants, so 8 gives GONE.
                if (lineFlag == 0) {
                    mDividerView.setVisibility(VISIBLE);
                } else if (lineFlag == 4) {
                    mDividerView.setVisibility(INVISIBLE);
                } else {
                    mDividerView.setVisibility(GONE);
                }
                mBackIv.setImageResource(resBack);
                mDisplayIv.setImageResource(resRight);
                mShareIv.setImageResource(resShare);

                typedArry.recycle();
            }
        }
    }

    /**
     * 设置标题文字
     *
     * @param text text
     */
    public void setTitleText(String text) {
        mTitleTv.setImageText(text);
    }

    /**
     * 设置文字颜色
     *
     * @param color color
     */
    public void setTextColor(int color) {
        mTitleTv.setTextColor(color);
    }

    /**
     * 设置返回按钮图标
     *
     * @param resId resId
     */
    public void setBackRes(int resId) {
        mBackIv.setImageResource(resId);
    }

    /**
     * 设置返回按钮透明度
     *
     * @param value value
     */
    public void setBackAlpha(int value) {
        // Takes an image alpha from 0 to 255 and fades only the back icon, unlike setViewAlpha,
        // which takes 0 to 1.
        mBackIv.setImageAlpha(value);
    }

    /**
     * 设置分享按钮图标
     *
     * @param resId resId
     */
    public void setShareRes(int resId) {
        mShareIv.setImageResource(resId);
    }

    public void setShareVisibility(int visibility) {
        mShareIv.setVisibility(visibility);
    }

    /**
     * 设置分享按钮透明度
     *
     * @param value value
     */
    public void setShareAlpha(int value) {
        mShareIv.setImageAlpha(value);
    }

    /**
     * 设置显示按钮图标
     *
     * @param resId resId
     */
    public void setDisplayRes(int resId) {
        mDisplayIv.setImageResource(resId);
    }

    /**
     * 设置显示按钮透明度
     *
     * @param value value
     */
    public void setDisplayAlpha(int value) {
        mDisplayIv.setImageAlpha(value);
    }

    /**
     * 设置分割线的显示样式
     *
     * @param visibility visibility
     */
    public void setLineVisibility(int visibility) {
        mDividerView.setVisibility(visibility);
    }

    /**
     * 设置整个视图的透明度
     *
     * @param alpha 0-1.0
     */
    public void setViewAlpha(float alpha) {
        // Alpha multiplies down the view tree, so with 0.5 the buttons and title draw at 0.25,
        // while the tip and divider get only the bar's 0.5.
        mBackIv.setAlpha(alpha);
        mDisplayIv.setAlpha(alpha);
        mShareIv.setAlpha(alpha);
        mTitleTv.setAlpha(alpha);
        setAlpha(alpha);
    }

    @Override
    public void showSuccess(String result) {
        // Success and failure differ only in the icon and the background colour passed on.
        showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, result);
    }

    @Override
    public void showFail(String result) {
        showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, result);
    }

    /**
     * 显示成功或者失败动画
     *
     * @param stateRes 要显示的图标
     * @param tips     要显示的文本
     */
    public void showHeadStateAnim(int stateRes, int colorRes, String tips) {
        // Cancels any tip still animating, so a new message restarts the sequence.
        mStateTv.clearAnimation();
        Drawable drawable = getContext().getResources().getDrawable(stateRes);
        mStateTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mStateTv.setBackgroundColor(getResources().getColor(colorRes));
        mStateTv.setText(tips);

        Animation mInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_in);
        final Animation mOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_out);
        // The out animation waits 500 ms once started, so the tip holds still that long after the
        // in animation ends.
        mOutAnimation.setStartOffset(500);
        // Chains the exit: the out animation starts only when the in animation finishes.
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
        mStateTv.startAnimation(mInAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                // Needs the view to be created with an Activity context; any other Context makes
                // this cast throw ClassCastException.
                Activity base = (Activity) getContext();
                base.finish();
                break;

            case R.id.head_displaying:
                MusicUtils.toMediaActivity(getContext());
                break;
        }
    }

    @Override
    public void startAnim() {
        // Start and stop are ignored while the display icon is hidden.
        if (mDisplayIv.getVisibility() == View.VISIBLE) {
            mDisplayIv.startDisplayAnimation();
        }
    }

    @Override
    public void stopAnim() {
        if (mDisplayIv.getVisibility() == View.VISIBLE) {
            mDisplayIv.stopDisplayAnimation();
        }
    }
}
