/*
 * A title bar with a back icon, a title, a right icon whose display animation can be started and
 * stopped, left and right text views, a divider and a state banner. All constructors chain into
 * the three-argument one. That constructor inflates the layout and wires the default clicks, then
 * applies XML attributes, a step skipped when none are given. By default the back icon finishes
 * the host Activity and the right icon opens the playing screen through MusicUtils; the listener
 * setters replace those defaults. showHeadStateAnim plays an in animation and then an out
 * animation on the state banner.
 */
package com.fendevel.qmtt.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;

public class HeadView extends RelativeLayout implements View.OnClickListener {

	private QMTTTextView mTitle;
	private ImageView mLeftImage;
	private QMTTAnimView mRightImage;
	private LayoutInflater mInflater;
	private TextView mState;
	private TextView mRightText;
	private View mDividerView;
	private TextView mLeftText;

	public HeadView(Context context) {
		this(context, null);
	}

	public HeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initAttrs(context, attrs);
	}

	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.view_head, this);
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, HelpTools.dip2px(getContext(), 44)));
		setBackgroundColor(getResources().getColor(R.color.head_bg_color));

		mRightImage = (QMTTAnimView) findViewById(R.id.head_displaying);
		mTitle = (QMTTTextView) findViewById(R.id.head_title);
		mLeftImage = (ImageView) findViewById(R.id.head_back);
		mState = (TextView)findViewById(R.id.head_state);
		mRightText = (TextView) findViewById(R.id.head_right_text);
		mDividerView = findViewById(R.id.head_divider);
		mLeftText = (TextView) findViewById(R.id.head_left_text);

		mLeftImage.setOnClickListener(this);
		mRightImage.setOnClickListener(this);
	}

	public void setTextColor(int color) {
		mTitle.setTextColor(color);
		mRightText.setTextColor(color);
	}

	public void setDividerVisibility(int visibility) {
		mDividerView.setVisibility(visibility);
	}

	/**
	 * Reads the head styleable by index: 0 title, 1 title colour defaulting to black, 3 right
	 * image and 4 left image, with each image id 0 when absent. The block is skipped in the layout
	 * editor preview.
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray images = context.obtainStyledAttributes(attrs, R.styleable.head);

			String headTitle = images.getString(0);
			int headRightImage = images.getResourceId(3, 0);
			int headleftImage = images.getResourceId(4, 0);
			int headTitleColor = images.getColor(1, Color.BLACK);

			if(!this.isInEditMode()) {
				mTitle.setTextColor(headTitleColor);
				if(!HelpTools.isStrEmpty(headTitle))
					mTitle.setImageText(headTitle);
				showMarquee();

				mLeftImage.setImageResource(headleftImage);
				mRightImage.setImageResource(headRightImage);

				// The left icon already has this listener from initView. It is set again only for
				// a non-zero image that is visible.
				if(headleftImage != 0) {
					if(mLeftImage.getVisibility() == View.VISIBLE) {
						mLeftImage.setOnClickListener(this);
					}
				}
				// Without a right image, the icon is made invisible but still takes its space. Any
				// non-zero id, the music animation included, shows it.
				if(headRightImage == 0){
					mRightImage.setVisibility(View.INVISIBLE);
				}else if(headRightImage == R.drawable.anim_music_display_black) {
					mRightImage.setVisibility(View.VISIBLE);
				}else{
					mRightImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void setRightIconVisibility(int visibility) {
		mRightImage.setVisibility(visibility);
	}

	/**
	 * Replaces the default listener, so the back icon then no longer finishes the activity unless
	 * l does so.
	 */
	public void setLeftIconListener(OnClickListener l) {
		if(mLeftImage != null) {
			mLeftImage.setOnClickListener(l);
		}
	}

	public void setRightIconListener(OnClickListener l) {
		if(mRightImage != null) {
			mRightImage.setOnClickListener(l);
		}
	}
	
	/**
	 * A null or empty title is ignored, keeping the current one.
	 */
	public void setTitleText(String str) {
		if(mTitle != null && !HelpTools.isStrEmpty(str)) {
			mTitle.setImageText(str);
			showMarquee();
		}
	}


	public void setLeftDrawable(int drawable) {
		mLeftImage.setImageResource(drawable);
	}

	public void setRightDrawable(int drawable) {
		mRightImage.setImageResource(drawable);
	}

	public void setLeftIconVisibility(int visibility) {
		mLeftImage.setVisibility(visibility);
	}

	public void startDisplayAnimation() {
		mRightImage.startDisplayAnimation();
	}

	public void stopDisplayAnimation() {
		mRightImage.stopDisplayAnimation();
	}

	public TextView getRightTextView() {
		return mRightText;
	}

	public TextView getLeftTextView() {
		return mLeftText;
	}

	/**
	 * Focus is requested in both normal and touch mode so the title can run its marquee.
	 */
	private void showMarquee() {
		mTitle.requestFocus();
		mTitle.requestFocusFromTouch();
	}

	/**
	 * headState is a drawable resource id and bgColor a colour resource id. clearAnimation stops a
	 * tip that is already running before the new one starts.
	 */
	public void showHeadStateAnim(int headState, int bgColor, String content) {
		mState.clearAnimation();
		mState.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(headState), null, null, null);
		mState.setBackgroundColor(getResources().getColor(bgColor));
		mState.setText(content);

		final Animation mInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_in);
		final Animation mOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_out);
		// The out animation starts when the in animation ends, and the 500 ms offset holds the tip
		// in view for half a second. For example, an in animation ending at time t begins leaving
		// at t plus 500 ms.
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
				mState.startAnimation(mOutAnimation);
			}
		});

		mState.startAnimation(mInAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			// Assumes the context is an Activity; the cast throws otherwise.
			Activity activity = (Activity) getContext();
			activity.finish();
			break;
		case R.id.head_displaying:
			MusicUtils.toPlayingActivity(getContext(), this);
			break;
		}
	}
	
}
