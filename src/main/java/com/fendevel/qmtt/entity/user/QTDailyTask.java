/*
 * Holds one daily points task for a user: the points each completion gives and the completions
 * left. showOnView renders the task onto views the caller supplies. The fields are public and also
 * exposed through getters and setters, so both paths change the same state.
 */
package com.fendevel.qmtt.entity.user;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;

public class QTDailyTask {
    public long userId;
    // 是否显示剩余次数，默认false
    public boolean displayRemainTimes;
    // 这个人的剩余个数
    public int remainTimes;
    // 积分类型id
    public int integralTypeId;
    // 每次完成 能得到多少积分
    public int points;
    // 积分名字
    public String integralTypeName;
    // 总共完成次数
    public int maxRewardTimes;
    /**
     * Boxed Long, so unlike the other numeric fields it can be null.
     */
    private Long id;

    public QTDailyTask(Long id, boolean displayRemainTimes, int remainTimes, int integralTypeId,
                       int points, String integralTypeName, int maxRewardTimes, long userId) {
        this.id = id;
        this.displayRemainTimes = displayRemainTimes;
        this.remainTimes = remainTimes;
        this.integralTypeId = integralTypeId;
        this.points = points;
        this.integralTypeName = integralTypeName;
        this.maxRewardTimes = maxRewardTimes;
        this.userId = userId;
    }

    public QTDailyTask() {

    }

    /**
     * Does nothing if the description, confirm icon or completion text view is null.
     * remainTimesTextView is used without that check, so callers must pass a non-null one.
     * integralTypeName must also be non-null, since its length sets where the span starts.
     */
    public void showOnView(TextView taskDescTextView, ImageView confirmImageView, TextView taskCompleteTextView, TextView remainTimesTextView) {
        if (taskDescTextView == null || confirmImageView == null || taskCompleteTextView == null) {
            return;
        }

        String showStr = integralTypeName + "+" + points + "分";
        remainTimesTextView.setText("剩余" + remainTimes + "次");

        // Colors only the "+points" part pink: the span runs from the end of the name to just
        // before 分. Example: name 签到 and points 5 give 签到+5分, a span from index 2 to 4 covering
        // +5.
        SpannableStringBuilder builder = new SpannableStringBuilder(showStr);
        ForegroundColorSpan pinkSpan = new ForegroundColorSpan(taskDescTextView.getContext().getResources().getColor(R.color.pink));
        builder.setSpan(pinkSpan, integralTypeName.length(), showStr.lastIndexOf("分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        taskDescTextView.setText(builder);

        // Zero or negative remaining completions swap the confirm icon for the completion text;
        // INVISIBLE rather than GONE keeps both views' layout space.
        if (remainTimes <= 0) {
            confirmImageView.setVisibility(View.INVISIBLE);
            taskCompleteTextView.setVisibility(View.VISIBLE);
        } else {
            confirmImageView.setVisibility(View.VISIBLE);
            taskCompleteTextView.setVisibility(View.INVISIBLE);
        }

        // The remaining-count text is set whenever the method gets past its null check, but it is
        // only shown when displayRemainTimes is true.
        if (displayRemainTimes) {
            remainTimesTextView.setVisibility(View.VISIBLE);
        } else {
            remainTimesTextView.setVisibility(View.INVISIBLE);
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
