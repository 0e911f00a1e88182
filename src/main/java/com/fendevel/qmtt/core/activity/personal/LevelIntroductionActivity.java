/*
 * Builds a level table from level data fetched over the network. onCreate wires the back button
 * and starts the request, and the request's success callback passes the parsed list to createView,
 * which appends rows to the mLevelIntroduction container. Each row is a horizontal LinearLayout of
 * equal-width cells separated by thin vertical divider views, and a horizontal divider view
 * follows every row. Text cells come from createTextView, and the icon cell comes from
 * createImage, which picks a drawable from drawableRes by the number in the level name.
 */
package com.fendevel.qmtt.core.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.Level;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 等级介绍
 */
public class LevelIntroductionActivity extends BaseActivity {
    private LinearLayout mLevelIntroduction;
    /**
     * Icons for levels 1 to 8 in order; createImage reads index level - 1, so only level numbers 1
     * through 8 have an icon.
     */
    private final int[] drawableRes = {R.drawable.ic_lv_1, R.drawable.ic_lv_2, R.drawable.ic_lv_3, R.drawable.ic_lv_4,
            R.drawable.ic_lv_5, R.drawable.ic_lv_6, R.drawable.ic_lv_7, R.drawable.ic_lv_8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_level_introduce);

        // 返回
        findViewById(R.id.personal_level_introduce_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 从网络获取等级数据
        getLevelsFromWeb();

        mLevelIntroduction = (LinearLayout) findViewById(R.id.personal_level_introduction);
    }

    /**
     * 根据从网络中获取的数据创建View
     *
     * @param levels 从网络中获取的数据数据
     */
    private void createView(List<Level> levels) {
        // 第一行，为标题
        mLevelIntroduction.addView(createHLineView());
        LinearLayout firstLayout = createRow();
        firstLayout.addView(createVLineView());
        // The header row has dividers only at its two ends, not between its three cells, and its
        // cells get a grey background; data rows below put a divider between every cell.
        firstLayout.addView(createTextView("等级", getResources().getColor(R.color.black_666666), getResources().getColor(R.color.black_e4e4e4)));
        firstLayout.addView(createTextView("经验值", getResources().getColor(R.color.black_666666), getResources().getColor(R.color.black_e4e4e4)));
        firstLayout.addView(createTextView("图标", getResources().getColor(R.color.black_666666), getResources().getColor(R.color.black_e4e4e4)));
        firstLayout.addView(createVLineView());
        mLevelIntroduction.addView(firstLayout);
        mLevelIntroduction.addView(createHLineView());

        for (int i = 0; i < levels.size(); i++) {
            Level level = levels.get(i);
            LinearLayout layout = createRow();
            layout.addView(createVLineView());
            // Passing -1 as the background color is the color int 0xFFFFFFFF, which is opaque
            // white.
            layout.addView(createTextView(level.getLvName(), getResources().getColor(R.color.black_2d3037), -1));
            layout.addView(createVLineView());
            // The score is appended to an empty string to turn the number into text for the cell.
            layout.addView(createTextView(level.getScore() + "", getResources().getColor(R.color.black_2d3037), -1));
            layout.addView(createVLineView());
            layout.addView(createImage(level.getLevelName()));
            layout.addView(createVLineView());
            mLevelIntroduction.addView(layout);
            mLevelIntroduction.addView(createHLineView());
        }
    }

    private LinearLayout createRow() {
        LinearLayout layout = new LinearLayout(this);
        // Rows have a fixed 45dp height converted to pixels, and their children share the width
        // through layout weights.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(45)));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    private ImageView createImage(String levelName) {
        // Removes every lowercase "v" from the name and parses the rest, so "v3" gives 3 and
        // selects drawableRes[2]; a name that still holds non-digits makes Integer.valueOf throw
        // NumberFormatException.
        int level = Integer.valueOf(levelName.replace("v", ""));
        // Width 0 with weight 1 gives the icon the same share of the row as each text cell, after
        // the 0.5dp dividers take their fixed width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        params.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(drawableRes[level - 1]);
        return imageView;
    }

    /**
     * 创建列表的一列
     */
    private TextView createTextView(String text, int tvColor, int backColor) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        TextView textView = new TextView(this);
        textView.setBackgroundColor(backColor);
        textView.setLayoutParams(params);
        // The dimension resource is already in pixels, so the unit is set to PX to keep it from
        // being scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30));
        textView.setTextColor(tvColor);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

    /**
     * 创建水平分割线
     */
    private View createHLineView() {
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(0.5f)));
        view.setBackgroundResource(R.color.divider_color);
        return view;
    }

    /**
     * 创建竖直分割线
     */
    private View createVLineView() {
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(0.5f),
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(R.color.divider_color);
        return view;
    }

    /**
     * 从网络中获取等级数据
     */
    private void getLevelsFromWeb() {
        // null is passed as the first argument of getLevels, and only onSuccess is overridden in
        // this callback.
        HttpUtils.getLevels(null, new TokenCallback() {
            @Override
            public void onSuccess(String s) {
                // Rows are added only when the body is non-empty, parses to a result with non-null
                // data, and has state 1; any other response adds no rows at all, not even the
                // header.
                if (!TextUtils.isEmpty(s)) {
                    ResultData<List<Level>> resultData = new JsonModel().json2Objects(s, Level.class);
                    if (resultData != null) {
                        if (resultData.getData() != null) {
                            List<Level> levels = resultData.getData();
                            if (resultData.getState() == 1) {
                                createView(levels);
                            }
                        }
                    }
                }
            }
        });
    }
}
