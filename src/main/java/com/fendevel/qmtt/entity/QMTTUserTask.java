/*
 * Holds one growth task's reward data in public fields and renders it onto four views supplied by
 * the caller: a task label with the points part colored, a remaining-count label, and a finished
 * image or finished text chosen by remainTimes.
 */
package com.fendevel.qmtt.entity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;

/**
 * 用户成长任务对象
 * 
 */
public class QMTTUserTask {

	/** 积分类型ID **/
	public int integralTypeId;

	/** 积分类型名称 **/
	public String integralTypeName;

	/** 用户ID **/
	public int userId;

	/** 获得的积分 **/
	public int points;

	/** 任务可以得到奖励的最大次数，如果是相关登录次数则为最大登录天数 **/
	public int maxRewardTimes;

	/** 用户还可获得奖励的次数 ***/
	public int remainTimes;

	/** 显示剩余次数 **/
	public boolean displayRemainTimes;

	/**
	 * 对TextView赋值
	 * 
	 * @param taskNameView
	 * @param finishImageView
	 * @param finishTextView
	 * @param remainTimesView
	 */
	public void showOnView(TextView taskNameView, ImageView finishImageView,
			TextView finishTextView, TextView remainTimesView) {
		if (null == taskNameView || null == finishImageView
				|| null == finishTextView) {
			return;
		}
		// Example: name 签到 and points 5 give 签到+5分; the span then runs from index 2 (the name
		// length) to index 4 (the last 分), so only +5 is colored pink.
		String taskAndPoints = this.integralTypeName + "+" + this.points + "分";
		remainTimesView.setText("剩余" + remainTimes + "次");
		SpannableStringBuilder style = new SpannableStringBuilder(
				taskAndPoints);
		ForegroundColorSpan orangeSpan = new ForegroundColorSpan(taskNameView
				.getContext().getResources().getColor(R.color.pink));
		style.setSpan(orangeSpan, this.integralTypeName.length(),
				taskAndPoints.lastIndexOf("分"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		taskNameView.setText(style);

		// Zero or negative remaining times count as finished; INVISIBLE rather than GONE keeps
		// both views' space, so the row layout does not shift when the state flips.
		if (this.remainTimes <= 0) {
			finishImageView.setVisibility(View.INVISIBLE);
			finishTextView.setVisibility(View.VISIBLE);
		} else {
			finishImageView.setVisibility(View.VISIBLE);
			finishTextView.setVisibility(View.INVISIBLE);
		}

		if (this.displayRemainTimes) {
			remainTimesView.setVisibility(View.VISIBLE);
		} else {
			remainTimesView.setVisibility(View.INVISIBLE);
		}
	}

}
