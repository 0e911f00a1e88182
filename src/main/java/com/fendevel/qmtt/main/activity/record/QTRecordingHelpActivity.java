/*
 * Builds the recording help screen entirely in code, with no layout file: a vertical white root
 * holding a header and a scroll view. The scroll view gets one vertical content column with a
 * title paragraph, four question-and-answer blocks and a closing paragraph, all taken from string
 * resources. createTextView and createQuestionView apply the same color, 15sp size and line
 * spacing, so every block looks the same.
 */
package com.fendevel.qmtt.main.activity.record;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.head.QTHeadView;

import org.xutils.common.util.DensityUtil;

/**
 * 录音帮助界面
 */
public class QTRecordingHelpActivity extends QTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);

        QTHeadView headView = new QTHeadView(this);
        // Only the right icon is hidden; the left icon is shown with the back drawable.
        headView.setTitleText("如何玩转亲子秀场");
        headView.setRightIconVisibility(View.GONE);
        headView.setLeftIconVisibility(View.VISIBLE);
        headView.setLeftDrawable(R.drawable.ic_back);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // ScrollView accepts a single child, so all text blocks go into this column; its
        // WRAP_CONTENT height lets it grow past the screen and scroll.
        LinearLayout content = new LinearLayout(this);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(createTextView(getResources().getString(R.string.recording_help_title)));
        content.addView(createQuestionView(getResources().getString(R.string.recording_help_question_1), getResources().getString(R.string.recording_help_answer_1)));
        content.addView(createQuestionView(getResources().getString(R.string.recording_help_question_2), getResources().getString(R.string.recording_help_answer_2)));
        content.addView(createQuestionView(getResources().getString(R.string.recording_help_question_3), getResources().getString(R.string.recording_help_answer_3)));
        content.addView(createQuestionView(getResources().getString(R.string.recording_help_question_4), getResources().getString(R.string.recording_help_answer_4)));
        content.addView(createTextView(getResources().getString(R.string.recording_help_end)));

        scrollView.addView(content);

        root.addView(headView);
        root.addView(scrollView);

        return root;
    }

    /**
     * 创建帮助文字描述
     *
     * @param text    描述文字
     */
    private TextView createTextView(String text) {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(getResources().getColor(R.color.black_2d3037));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText(text);
        textView.setPadding(DensityUtil.dip2px(20), DensityUtil.dip2px(10), DensityUtil.dip2px(20), DensityUtil.dip2px(10));
        // Adds 3px of extra spacing on top of a 1.2 line-height multiplier for each line.
        textView.setLineSpacing(3, 1.2f);
        return textView;
    }

    /**
     * 创建帮助问题描述+答案描述
     *
     * @param question    问题描述
     * @param answer      答案描述
     */
    private View createQuestionView(String question, String answer) {
        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.VERTICAL);

        TextView questionTv = new TextView(this);
        questionTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        questionTv.setTextColor(getResources().getColor(R.color.black_2d3037));
        questionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        questionTv.setText(question);
        // Bottom padding is 0 on both the question and the answer, so the pair reads as one block
        // and the next question's 20dp top padding separates it from the previous one.
        questionTv.setPadding(DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil.dip2px(20), 0);
        questionTv.setLineSpacing(3, 1.2f);
        // Bold serif marks the question apart from the answer, which keeps the default typeface at
        // the same size and color.
        questionTv.setTypeface(Typeface.SERIF, Typeface.BOLD);

        TextView answerTv = new TextView(this);
        answerTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        answerTv.setTextColor(getResources().getColor(R.color.black_2d3037));
        answerTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        answerTv.setText(answer);
        answerTv.setPadding(DensityUtil.dip2px(20), DensityUtil.dip2px(10), DensityUtil.dip2px(20), 0);
        answerTv.setLineSpacing(3, 1.2f);

        root.addView(questionTv);
        root.addView(answerTv);

        return root;
    }
}
