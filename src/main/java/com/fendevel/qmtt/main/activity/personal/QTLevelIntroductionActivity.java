/*
 * Builds a table of levels at runtime from data fetched over HTTP. getLevelsFromWeb requests the
 * levels and parses the JSON reply with Gson into a QTResultData wrapping a list of Level. Only a
 * non-empty reply with non-null data and state 1 passes the list on to createView. createView
 * appends rows to the mLevelIntroduction container: a header row for level, experience and icon,
 * then one row per level, each boxed by thin horizontal and vertical divider views. Every cell
 * takes an equal share of the row width.
 */
package com.fendevel.qmtt.main.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.xutils.common.util.DensityUtil;

public class QTLevelIntroductionActivity extends QTBaseActivity {

    private LinearLayout mLevelIntroduction;

    /**
     * Filled by Gson by field name; levelName is expected to be "v" followed by a level number,
     * which createImage turns into an icon.
     */
    class Level {
        public int levelId;
        public String levelName;
        public int score;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_level_introduce);
        findViewById(R.id.personal_level_introduce_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Only starts the request; the table is built later in the response callback, which uses
        // mLevelIntroduction.
        getLevelsFromWeb();
        mLevelIntroduction = (LinearLayout) findViewById(R.id.personal_level_introduction);
    }

    private void createView(List<Level> levels) {
        // The order of additions defines the table: a top line, the header row, a line, then each
        // level row followed by its own bottom line, so every row is boxed.
        mLevelIntroduction.addView(createHLineView());

        LinearLayout row = createRow();
        // A vertical line goes before, between and after the three cells, giving four dividers per
        // row.
        row.addView(createVLineView());
        row.addView(createTextView("等级"));
        row.addView(createVLineView());
        row.addView(createTextView("经验值"));
        row.addView(createVLineView());
        row.addView(createTextView("图标"));
        row.addView(createVLineView());

        mLevelIntroduction.addView(row);
        mLevelIntroduction.addView(createHLineView());

        for (int i = 0; i < levels.size(); i++) {
            Level level = levels.get(i);
            row = createRow();
            row.addView(createVLineView());
            row.addView(createTextView(level.levelName));
            row.addView(createVLineView());
            // Concatenating with an empty string shows the integer score as text.
            row.addView(createTextView(level.score + ""));
            row.addView(createVLineView());
            row.addView(createImage(level.levelName));
            row.addView(createVLineView());
            mLevelIntroduction.addView(row);

            mLevelIntroduction.addView(createHLineView());
        }
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(QTLevelIntroductionActivity.this);
        // Every row is a fixed 45dp high.
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(45)));
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    /**
     * Indexed by level number minus one, so only levels 1 to 8 have icons.
     */
    private final int[] drawableRes = new int[]{
            R.drawable.ic_lv_1,
            R.drawable.ic_lv_2,
            R.drawable.ic_lv_3,
            R.drawable.ic_lv_4,
            R.drawable.ic_lv_5,
            R.drawable.ic_lv_6,
            R.drawable.ic_lv_7,
            R.drawable.ic_lv_8
    };

    private ImageView createImage(String levelName) {
        // Removes every "v" and parses the rest, so "v3" gives 3 and selects drawableRes[2]; a
        // remainder that is not a number, or a number outside 1..8, throws.
        int index = Integer.valueOf(levelName.replace("v", ""));
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.gravity = Gravity.CENTER;
        ImageView image = new ImageView(QTLevelIntroductionActivity.this);
        image.setLayoutParams(layoutParams);
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setImageResource(drawableRes[index - 1]);
        return image;
    }

    private TextView createTextView(String text) {
        // Uses the same zero-width, weight-1 params as the icon cell, so all three columns stay
        // equally wide.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextView col = new TextView(QTLevelIntroductionActivity.this);
        col.setLayoutParams(layoutParams);
        col.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        col.setTextColor(getResources().getColor(R.color.black_2d3037));
        col.setGravity(Gravity.CENTER);
        col.setText(text);
        return col;
    }


    private View createHLineView() {
        View hLineView = new View(QTLevelIntroductionActivity.this);
        hLineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(0.5f)));
        hLineView.setBackgroundResource(R.color.divider_color);
        return hLineView;
    }

    private View createVLineView() {
        View vLineView = new View(QTLevelIntroductionActivity.this);
        // A 0.5dp wide, full-height divider between cells.
        vLineView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(0.5f),
                ViewGroup.LayoutParams.MATCH_PARENT));
        vLineView.setBackgroundResource(R.color.divider_color);
        return vLineView;
    }

    private void getLevelsFromWeb() {
        QTHttpUtils.getLevels(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    QTResultData<List<Level>> result =
                            gson.fromJson(s, new TypeToken<QTResultData<List<Level>>>() {
                            }.getType());
                    if (result != null) {
                        if (result.getData() != null) {
                            List<Level> levels = result.getData();
                            // Any state other than 1 leaves the table unbuilt, even when data is
                            // present.
                            if (result.getState() == 1) {
                                createView(levels);
                            }
                        }

                    }
                }
            }
        });
    }
}
