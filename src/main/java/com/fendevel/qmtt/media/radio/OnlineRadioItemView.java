/*
 * A square radio tile for a two-column grid, with a rounded cover image, a name, and playing and
 * paused markers. init sizes the tile from the screen width, so the context must be an Activity or
 * the cast fails. Callers fill the tile through setRadioIcon and setRadioName and switch its look
 * with setPlayState.
 */
package com.fendevel.qmtt.media.radio;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.view.QMTTAnimView;
import com.fendevel.qmtt.view.QMTTImageView;

public class OnlineRadioItemView extends LinearLayout {

	private QMTTImageView onlineRadioMainItemPic;
	private ImageView onlineRadioMainItemIsPlay;
	private QMTTAnimView onlineRadioMainItemIcon;
	private TextView onlineRadioMainItemName;

	public OnlineRadioItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public OnlineRadioItemView(Context context, AttributeSet attrs) {
		// -1 is passed on as the default style.
		this(context, attrs, -1);
	}

	public OnlineRadioItemView(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		inflate(context, R.layout.view_online_radio_main_item,
				this);
		setClickable(true);
		// 获取屏幕的宽高
		int[] widthAndHeight = HelpTools.getPhoneWidthAndHeight((Activity) context);

		// Two columns share the width left after three 15 dp gaps (left, middle, right). Example:
		// a 1080 px screen with 15 dp = 45 px gives (1080 - 135) / 2 = 472 px.
		int width = (widthAndHeight[0] - HelpTools.dip2px(context, 15) * 3) / 2;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = HelpTools.dip2px(getContext(), 15);
		params.topMargin = HelpTools.dip2px(getContext(), 20);

		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(params);

		onlineRadioMainItemPic = (QMTTImageView) findViewById(R.id.online_radio_main_item_pic);
		// Width and height are both set to the column width, so the cover is square.
		onlineRadioMainItemPic.getLayoutParams().width = width;
		onlineRadioMainItemPic.getLayoutParams().height = width;
		onlineRadioMainItemIsPlay = (ImageView) findViewById(R.id.online_radio_main_item_isplay);
		onlineRadioMainItemIcon = (QMTTAnimView) findViewById(R.id.online_radio_main_item_icon);
		onlineRadioMainItemName = (TextView) findViewById(R.id.online_radio_main_item_name);

	}

	public void setRadioIcon(String icon) {
		onlineRadioMainItemPic.setRoundImageUrl(R.drawable.bg_item_radio, icon, HelpTools.dip2px(getContext(), 10));
	}

	public void setRadioName(String name) {
		onlineRadioMainItemName.setText(name);
	}

	/**
	 * Playing and paused both highlight the name in pink and show the markers and focus the name;
	 * only playing runs the icon animation, and paused stops it.
	 */
	public void setPlayState(int curPlay) {
		if (curPlay == Constant.MPS_PLAYING) {
			onlineRadioMainItemName.setTextColor(getContext().getResources().getColor(R.color.pink));
			onlineRadioMainItemIsPlay.setVisibility(View.VISIBLE);
			onlineRadioMainItemIcon.setVisibility(View.VISIBLE);
			onlineRadioMainItemIcon.startDisplayAnimation();
			onlineRadioMainItemName.setFocusable(true);
			onlineRadioMainItemName.setFocusableInTouchMode(true);
			onlineRadioMainItemName.requestFocus();
			onlineRadioMainItemName.requestFocusFromTouch();
			requestLayout();
		} else if (curPlay == Constant.MPS_PAUSE) {
			onlineRadioMainItemName.setTextColor(getContext().getResources().getColor(R.color.pink));
			onlineRadioMainItemIsPlay.setVisibility(View.VISIBLE);
			onlineRadioMainItemIcon.setVisibility(View.VISIBLE);
			onlineRadioMainItemIcon.stopDisplayAnimation();
			onlineRadioMainItemName.setFocusable(true);
			onlineRadioMainItemName.setFocusableInTouchMode(true);
			onlineRadioMainItemName.requestFocus();
			onlineRadioMainItemName.requestFocusFromTouch();
			requestLayout();
		} else {
			onlineRadioMainItemName.setTextColor(getContext().getResources().getColor(R.color.black_2d3037));
			onlineRadioMainItemIsPlay.setVisibility(View.GONE);
			onlineRadioMainItemIcon.setVisibility(View.GONE);
			onlineRadioMainItemName.setFocusable(false);
			onlineRadioMainItemName.setFocusableInTouchMode(false);
		}
	}
}
