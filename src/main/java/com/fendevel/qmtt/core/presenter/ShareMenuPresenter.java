/*
 * Builds a grid of share-channel buttons into a container and maps taps to Umeng SHARE_MEDIA
 * targets for a listener. Channels are string codes. createContentView lays them out four to a
 * row, each cell an icon above a label with the code stored as the cell's tag, and onClick reads
 * that tag back to choose the target. Rows are inserted two positions before the container's end,
 * so existing trailing views stay last.
 */
package com.fendevel.qmtt.core.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.common.util.DensityUtil;

public class ShareMenuPresenter implements View.OnClickListener {
	/**
	 * These codes are stored as view tags and compared with equals. Their order in the arrays
	 * below sets the grid order.
	 */
	public static final String CHANNEL_WX_FRIEND = "1";//微信好友
	public static final String CHANNEL_WX_CIRCLE = "2";//微信朋友圈
	public static final String CHANNEL_QQ = "3";
	public static final String CHANNEL_SINA = "4";
	public static final String CHANNEL_COPY = "5";
	public static final String CHANNEL_QQ_ZONE = "6";
	/**
	 * Default list for the copy-enabled layout, which setChannel can replace.
	 */
	private String[] mChannelFullArr = {CHANNEL_WX_FRIEND, CHANNEL_WX_CIRCLE, CHANNEL_QQ, CHANNEL_QQ_ZONE, CHANNEL_SINA, CHANNEL_COPY};
	/**
	 * Fixed list for the no-copy layout, which setChannel does not affect.
	 */
	private String[] mChannelNoCopyArr = {CHANNEL_WX_FRIEND, CHANNEL_WX_CIRCLE, CHANNEL_QQ, CHANNEL_QQ_ZONE, CHANNEL_SINA};
	private OnShareClickListener onShareClickListener;

	/**
	 * Stores the given array reference as is. Only the copy-enabled layout reads it.
	 */
	public void setChannel(String[] mChannelFullArr) {
		this.mChannelFullArr = mChannelFullArr;
	}


	public void createContentView(Context context, ViewGroup container) {
		LinearLayout rowView = createRowLayout(context);

		// four channels per row, inserted before the container's last two children
		for (String channel : mChannelFullArr) {
			LinearLayout unitView = createUnitView(context, channel);
			rowView.addView(unitView);

			if (rowView.getChildCount() == 4) {
				// Inserting each row at count minus 2 places later rows after earlier ones and
				// still ahead of the last two children.
				container.addView(rowView, container.getChildCount() - 2);
				rowView = createRowLayout(context);
			}
		}

		// pad the last row with invisible cells
		if (rowView.getChildCount() != 4) {
			int len = 4 - rowView.getChildCount();
			for (int i = 0; i < len; i++) {
				LinearLayout unitView = createUnitView(context, "");
				unitView.setVisibility(View.INVISIBLE);
				rowView.addView(unitView);
			}
		}

		// The final row is added only when the container already has children.
		if (container.getChildCount() != 0) {
			container.addView(rowView, container.getChildCount() - 2);
		}
	}

	/**
	 * With showCopy false, the fixed five-channel list is used and any setChannel array is
	 * ignored. Five channels give one full row plus a row of one real cell and three fillers.
	 */
	public void createContentView(Context context, ViewGroup container, boolean showCopy) {
		if (showCopy) {
			createContentView(context, container);
		} else {
			LinearLayout rowView = createRowLayout(context);

			for (String channel : mChannelNoCopyArr) {
				LinearLayout unitView = createUnitView(context, channel);
				rowView.addView(unitView);

				if (rowView.getChildCount() == 4) {
					container.addView(rowView, container.getChildCount() - 2);
					rowView = createRowLayout(context);
				}
			}

			if (rowView.getChildCount() != 4) {
				int len = 4 - rowView.getChildCount();
				for (int i = 0; i < len; i++) {
					LinearLayout unitView = createUnitView(context, "");
					unitView.setVisibility(View.INVISIBLE);
					rowView.addView(unitView);
				}
			}

			if (container.getChildCount() != 0) {
				container.addView(rowView, container.getChildCount() - 2);
			}
		}
	}

	private LinearLayout createRowLayout(Context context) {
		LinearLayout rowView = new LinearLayout(context);
		// Each row is full width and 130dp tall.
		rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(130)));
		rowView.setBackgroundColor(context.getResources().getColor(R.color.black_f6f6f6));
		rowView.setGravity(Gravity.CENTER);
		rowView.setOrientation(LinearLayout.HORIZONTAL);
		return rowView;
	}

	private LinearLayout createUnitView(Context context, String channel) {
		// Zero width with weight 1 splits the row equally among its four cells.
		LinearLayout.LayoutParams unitParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout unitView = new LinearLayout(context);
		unitView.setLayoutParams(unitParams);
		unitView.setOrientation(LinearLayout.VERTICAL);
		unitView.setGravity(Gravity.CENTER);

		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(58), DensityUtil.dip2px(58)));
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setBackgroundResource(R.drawable.bg_new_songs_menu_image);
		// Filler cells pass "" and get the fallback icon and label, but they stay invisible.
		imageView.setImageResource(getImgRes(channel));

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = DensityUtil.dip2px(15);
		TextView text = new TextView(context);
		text.setLayoutParams(textParams);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(context.getResources().getColor(R.color.black_2d3037));
		text.setTypeface(Typeface.SERIF);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		text.setText(getTextStr(context, channel));

		unitView.addView(imageView);
		unitView.addView(text);
		unitView.setTag(channel);
		unitView.setOnClickListener(this);
		return unitView;
	}

	/**
	 * Any code not matched above, including the filler "", falls back to the QQ zone label.
	 * getImgRes falls back to the QQ zone icon the same way.
	 */
	private String getTextStr(Context context, String channel) {
		String text;
		if (channel.equals(CHANNEL_COPY)) {
			text = context.getResources().getString(R.string.share_copy);
		} else if (channel.equals(CHANNEL_QQ)) {
			text = context.getResources().getString(R.string.share_qq_friend);
		} else if (channel.equals(CHANNEL_SINA)) {
			text = context.getResources().getString(R.string.share_sina_weibo);
		} else if (channel.equals(CHANNEL_WX_CIRCLE)) {
			text = context.getResources().getString(R.string.share_circle_of_friend);
		} else if (channel.equals(CHANNEL_WX_FRIEND)) {
			text = context.getResources().getString(R.string.share_weixin_friend);
		} else {
			text = context.getResources().getString(R.string.share_qq_zone);
		}

		return text;
	}

	private int getImgRes(String channel) {
		int res;
		if (channel.equals(CHANNEL_COPY)) {
			res = R.drawable.share_menu_copy_link;
		} else if (channel.equals(CHANNEL_QQ)) {
			res = R.drawable.share_menu_qq_friend;
		} else if (channel.equals(CHANNEL_SINA)) {
			res = R.drawable.share_menu_sina_weibo;
		} else if (channel.equals(CHANNEL_WX_CIRCLE)) {
			res = R.drawable.share_menu_weixin_circle;
		} else if (channel.equals(CHANNEL_WX_FRIEND)) {
			res = R.drawable.share_menu_wexin_friend;
		} else {
			res = R.drawable.share_menu_qq_zone;
		}

		return res;
	}

	public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
		this.onShareClickListener = onShareClickListener;
	}

	@Override
	public void onClick(View v) {
		// createUnitView always sets the tag to a channel string. The copy code maps to
		// SHARE_MEDIA.MORE, and an unknown code leaves media null, which is still passed to the
		// listener.
		String channel = v.getTag().toString();
		SHARE_MEDIA media = null;
		if (channel.equals(CHANNEL_COPY)) {
			media = SHARE_MEDIA.MORE;
		} else if (channel.equals(CHANNEL_QQ)) {
			media = SHARE_MEDIA.QQ;
		} else if (channel.equals(CHANNEL_SINA)) {
			media = SHARE_MEDIA.SINA;
		} else if (channel.equals(CHANNEL_WX_CIRCLE)) {
			media = SHARE_MEDIA.WEIXIN_CIRCLE;
		} else if (channel.equals(CHANNEL_WX_FRIEND)) {
			media = SHARE_MEDIA.WEIXIN;
		} else if(channel.equals(CHANNEL_QQ_ZONE)){
			media = SHARE_MEDIA.QZONE;
		}

		// With no listener set, a tap does nothing.
		if (onShareClickListener != null) {
			onShareClickListener.onShareClick(media);
		}
	}


	public interface OnShareClickListener {
		void onShareClick(SHARE_MEDIA shareMedia);
	}

}
