/*
 * Builds a scrollable recording-help screen entirely in code, with no layout file. A header sits
 * above a scroll view whose single column holds an intro paragraph, four question-and-answer
 * blocks and a closing paragraph, all taken from string resources. createTextView and
 * createQuestionView produce the text blocks with matching 15sp text, 20dp side padding and line
 * spacing.
 */
package com.fendevel.qmtt.core.activity.record;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.common.util.DensityUtil;

/**
 * 录音帮助界面
 */

public class RecordHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view tree returned by createContentView is used as the whole screen.
        setContentView(createContentView());
    }

    /**
     * The root is a white vertical LinearLayout; adding the header before the scroll view keeps
     * the header above the scrolling content.
     */
    private View createContentView() {
        LinearLayout contentView = new LinearLayout(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setBackgroundColor(0xFFFFFFFF);
        contentView.setOrientation(LinearLayout.VERTICAL);

        HeadView heead = new HeadView(this);
        heead.setTitleText("如何玩转亲子秀场");
        heead.setBackgroundColor(0xFFFFFFFF);
        heead.setRightIconVisibility(View.GONE);
        heead.setLeftIconVisibility(View.VISIBLE);
        heead.setLeftIcon(R.drawable.ic_back);

        // A ScrollView accepts only one direct child, so all the text blocks go into the inner
        // container rather than into the scroll view itself.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout container = new LinearLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        // The order of the addView calls is the order on screen: intro, questions 1 to 4, then the
        // closing text.
        container.addView(createTextView(getResources().getString(R.string.recording_help_title)));
        container.addView(createQuestionView(getResources().getString(R.string.recording_help_question_1),
                getResources().getString(R.string.recording_help_answer_1)));
        container.addView(createQuestionView(getResources().getString(R.string.recording_help_question_2),
                getResources().getString(R.string.recording_help_answer_2)));
        container.addView(createQuestionView(getResources().getString(R.string.recording_help_question_3),
                getResources().getString(R.string.recording_help_answer_3)));
        container.addView(createQuestionView(getResources().getString(R.string.recording_help_question_4),
                getResources().getString(R.string.recording_help_answer_4)));
        container.addView(createTextView(getResources().getString(R.string.recording_help_end)));

        scrollView.addView(container);

        contentView.addView(heead);
        contentView.addView(scrollView);

        return contentView;
    }

    /**
     * Builds a plain paragraph with 20dp side padding and 10dp top and bottom padding, converted
     * to pixels by DensityUtil. setLineSpacing(3, 1.2f) adds 3 pixels plus a 1.2 multiplier
     * between lines.
     */
    private TextView createTextView(String content) {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(this.getResources().getColor(R.color.black_2d3037));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText(content);
        textView.setPadding(DensityUtil.dip2px(20), DensityUtil.dip2px(10), DensityUtil.dip2px(20), DensityUtil.dip2px(10));
        textView.setLineSpacing(3, 1.2f);
        return textView;
    }

    /**
     * Stacks a bold serif question above its answer. The question's 20dp top padding separates one
     * block from the previous one, and the 10dp top padding on the answer with no bottom padding
     * on either view keeps each pair close together.
     */
    private View createQuestionView(String question, String answer) {
        LinearLayout container = new LinearLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        TextView questionTV = new TextView(this);
        questionTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        questionTV.setTextColor(this.getResources().getColor(R.color.black_2d3037));
        questionTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        questionTV.setText(question);
        questionTV.setPadding(DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil.dip2px(20), 0);
        questionTV.setLineSpacing(3, 1.2f);
        questionTV.setTypeface(Typeface.SERIF, Typeface.BOLD);

        TextView answerTV = new TextView(this);
        answerTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        answerTV.setTextColor(this.getResources().getColor(R.color.black_2d3037));
        answerTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        answerTV.setText(answer);
        answerTV.setPadding(DensityUtil.dip2px(20), DensityUtil.dip2px(10), DensityUtil.dip2px(20), 0);
        answerTV.setLineSpacing(3, 1.2f);

        container.addView(questionTV);
        container.addView(answerTV);

        return container;
    }
}
