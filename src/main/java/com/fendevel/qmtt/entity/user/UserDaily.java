/*
 * Describes one daily points task for a user and draws it onto supplied TextViews. The fields are
 * public but also have getters and setters, so both access paths reach the same values. showOnView
 * reads the current name, points, remainTimes and displayRemainTimes, so those must be set before
 * it is called.
 */
package com.fendevel.qmtt.entity.user;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;

public class UserDaily {

    /**
     * Boxed and nullable, unlike the primitive userId.
     */
    private Long id;
    public long userId; //用户的id
    public int integralTypeId; //积分类别编号
    public String integralTypeName; //积分类别名称
    public int maxRewardTimes;//每日奖励上限
    public int remainTimes;//剩余次数
    public int points;//积分

    /**
     * Read only by showOnView to choose the visibility of the remaining-count view.
     */
    public boolean displayRemainTimes; // 视图是否要显示剩余次数

    /**
     * Does nothing unless scoreTxt, followTxt and shareTxt are all non-null.
     */
    public void showOnView(TextView scoreTxt, TextView followTxt, TextView shareTxt, TextView remainTimesTxt) {
        if (scoreTxt != null && followTxt != null && shareTxt != null) {
            // The text is the name, then " +points ", then the score unit.
            String showStr = integralTypeName + " +" + points + " 分";
            remainTimesTxt.setText("剩余" + remainTimes + "次");
            String matchStr = integralTypeName;
            SpannableStringBuilder builder = new SpannableStringBuilder(showStr);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(scoreTxt.getContext().getResources().getColor(R.color.pink));
            // The pink span runs from the end of the name up to the last "分", so for name "Share"
            // and 5 points ("Share +5 分") it covers indexes 5 to 9, the text " +5 ". Using
            // lastIndexOf keeps a "分" inside the name from moving the end.
            builder.setSpan(redSpan, matchStr.length(), showStr.lastIndexOf("分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreTxt.setText(builder);
            // An exhausted or negative count swaps in shareTxt for followTxt. INVISIBLE keeps both
            // views' layout space, so the row does not shift.
            if (remainTimes <= 0) {
                followTxt.setVisibility(View.INVISIBLE);
                shareTxt.setVisibility(View.VISIBLE);
            } else {
                followTxt.setVisibility(View.VISIBLE);
                shareTxt.setVisibility(View.INVISIBLE);
            }
            // The count text is always set above; this flag only decides whether it is shown.
            if (displayRemainTimes) {
                remainTimesTxt.setVisibility(View.VISIBLE);
            } else {
                remainTimesTxt.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean getDisplayRemainTimes() {
        return displayRemainTimes;
    }

    public void setDisplayRemainTimes(boolean displayRemainTimes) {
        this.displayRemainTimes = displayRemainTimes;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public int getIntegralTypeId() {
        return integralTypeId;
    }

    public void setIntegralTypeId(int integralTypeId) {
        this.integralTypeId = integralTypeId;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getIntegralTypeName() {
        return integralTypeName;
    }

    public void setIntegralTypeName(String integralTypeName) {
        this.integralTypeName = integralTypeName;
    }

    public int getMaxRewardTimes() {
        return maxRewardTimes;
    }

    public void setMaxRewardTimes(int maxRewardTimes) {
        this.maxRewardTimes = maxRewardTimes;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
