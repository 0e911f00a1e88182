/*
 * Shows a help page whose whole layout is built in code rather than from an XML layout. A white
 * vertical root holds a HeadView title bar above a ScrollView. Inside are an intro paragraph, four
 * question and answer pairs and a closing paragraph, all taken from string resources in that
 * order. createTextView and createQuestionView use the same 15sp size, colour and line spacing;
 * questions are set in bold serif with extra top padding so each pair stands apart.
 */
package com.fendevel.qmtt.module.record;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.view.HeadView;

/**
 * Description : 录音帮助页面
 */
public class RecordingHelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view tree from createContentView replaces a layout resource.
        setContentView(createContentView());
    }

    /**
     * 创建视图内容
     *
     * @return View
     */
    private View createContentView() {
        LinearLayout linearLayout = new LinearLayout(this);
        // The root fills the window, so the white background covers the whole screen.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        //初始化head
        HeadView headView = new HeadView(this);
        // Only the back icon is shown in the header; the right icon is hidden.
        headView.setTitleText("如何玩转亲子秀场");
        headView.setRightIconVisibility(View.GONE);
        headView.setLeftIconVisibility(View.VISIBLE);
        headView.setLeftDrawable(R.drawable.icon_back);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The inner column uses WRAP_CONTENT height so it can grow taller than the ScrollView,
        // which then scrolls; a ScrollView holds a single direct child, so every block goes into
        // this column.
        LinearLayout textLayout = new LinearLayout(this);
        textLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.addView(createTextView(getResources().getString(R.string
                .recording_help_title)));
        textLayout.addView(createQuestionView(getResources().getString(R.string
                        .recording_help_question_1),
                getResources().getString(R.string.recording_help_answer_1)));
        textLayout.addView(createQuestionView(getResources().getString(R.string
                        .recording_help_question_2),
                getResources().getString(R.string.recording_help_answer_2)));
        textLayout.addView(createQuestionView(getResources().getString(R.string
                        .recording_help_question_3),
                getResources().getString(R.string.recording_help_answer_3)));
        textLayout.addView(createQuestionView(getResources().getString(R.string
                        .recording_help_question_4),
                getResources().getString(R.string.recording_help_answer_4)));
        textLayout.addView(createTextView(getResources().getString(R.string
                .recording_help_end)));
        scrollView.addView(textLayout);

        // The header is added before the scroll area, so it stays at the top and does not scroll.
        linearLayout.addView(headView);
        linearLayout.addView(scrollView);

        return linearLayout;
    }

    /**
     * 创建文本View
     *
     * @param text 内容
     * @return TextView
     */
    private TextView createTextView(String text) {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(getResources().getColor(R.color.black_2d3037));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        textView.setText(text);
        // 20dp of padding on the sides and 10dp above and below; dip2px converts these to pixels
        // for the device density.
        textView.setPadding(HelpTools.dip2px(this, 20f), HelpTools.dip2px(this, 10f),
                HelpTools.dip2px(this, 20f), HelpTools.dip2px(this, 10f));
        // Line spacing adds 3 pixels to each line and multiplies line height by 1.2, the same as
        // in the question and answer views.
        textView.setLineSpacing(3f, 1.2f);

        return textView;
    }

    /**
     * 创建问答View
     *
     * @param question 问题
     * @param answer   回答
     * @return View
     */
    private View createQuestionView(String question, String answer) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView questionTextView = new TextView(this);
        questionTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        questionTextView.setTextColor(getResources().getColor(R.color.black_2d3037));
        questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        questionTextView.setText(question);
        // The question has 20dp of top padding and no bottom padding, so the gap between pairs
        // comes from the top of each question.
        questionTextView.setPadding(HelpTools.dip2px(this, 20f), HelpTools.dip2px(this, 20f),
                HelpTools.dip2px(this, 20f), 0);
        questionTextView.setLineSpacing(3f, 1.2f);
        // Bold serif marks the question; the answer keeps the default typeface.
        questionTextView.setTypeface(Typeface.SERIF, Typeface.BOLD);

        TextView answerTextView = new TextView(this);
        answerTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        answerTextView.setTextColor(getResources().getColor(R.color.black_2d3037));
        answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        answerTextView.setText(answer);
        // The answer's 10dp top padding keeps it close to its own question, under the 20dp gap
        // that opens each pair.
        answerTextView.setPadding(HelpTools.dip2px(this, 20f), HelpTools.dip2px(this, 10f),
                HelpTools.dip2px(this, 20f), 0);
        answerTextView.setLineSpacing(3f, 1.2f);

        linearLayout.addView(questionTextView);
        linearLayout.addView(answerTextView);

        return linearLayout;
    }

}
