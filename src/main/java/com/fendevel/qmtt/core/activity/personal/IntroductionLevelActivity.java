/*
 * Builds a level table at runtime from the list returned by a web request. It adds a header row
 * and one row per level to a vertical LinearLayout. Each level row holds the level name, score and
 * icon cells, separated by thin divider views, with horizontal dividers between rows. Small
 * factory methods create the rows, cells and dividers, and weight 1 makes the cells share the
 * width equally. Each icon is chosen from a fixed array of eight drawables by the number in the
 * level's name.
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

public class IntroductionLevelActivity extends BaseActivity {
    private LinearLayout mLevelIntroduction;//等级说明
    /**
     * Icons are indexed by level number minus one, so only levels 1 to 8 map to an entry.
     */
    private final int[] drawableRes = {
            R.drawable.ic_lv_1,
            R.drawable.ic_lv_2,
            R.drawable.ic_lv_3,
            R.drawable.ic_lv_4,
            R.drawable.ic_lv_5,
            R.drawable.ic_lv_6,
            R.drawable.ic_lv_7,
            R.drawable.ic_lv_8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_level_introduce);
        findViewById(R.id.personal_level_introduce_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntroductionLevelActivity.this.onBackPressed();
            }
        });
        // The request starts before the container is looked up on the next line. createView, run
        // from the request callback, needs mLevelIntroduction assigned.
        getLevelsFromWeb();
        mLevelIntroduction = (LinearLayout) findViewById(R.id.personal_level_introduction);
    }

    private void createView(List<Level> levels) {
        // The table opens with a horizontal divider. The header row has vertical dividers only at
        // its two ends, around gray-backed cells for level, experience and icon.
        mLevelIntroduction.addView(createHLineView());
        LinearLayout firstLayout = createRow();
        firstLayout.addView(createVLineView());
        firstLayout.addView(createTextView("等级", getResources().getColor(R.color.black_666666),
                getResources().getColor(R.color.black_e4e4e4)));
        firstLayout.addView(createTextView("经验值", getResources().getColor(R.color.black_666666),
                getResources().getColor(R.color.black_e4e4e4)));
        firstLayout.addView(createTextView("图标", getResources().getColor(R.color.black_666666),
                getResources().getColor(R.color.black_e4e4e4)));
        firstLayout.addView(createVLineView());
        mLevelIntroduction.addView(firstLayout);
        mLevelIntroduction.addView(createHLineView());
        // Each level row alternates dividers and cells (divider, name, divider, score, divider,
        // icon, divider) and is followed by a horizontal divider.
        for (int i = 0; i < levels.size(); i++) {
            Level level = levels.get(i);

            LinearLayout layout = createRow();

            layout.addView(createVLineView());
            // Passing -1 as a color int gives 0xFFFFFFFF, opaque white, as the cell background.
            layout.addView(createTextView(level.getLvName(), getResources().getColor(R.color.black_2d3037), -1));
            layout.addView(createVLineView());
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
        // Each row is 45dp high, converted to pixels.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(45)));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    private ImageView createImage(String levelName) {
        // Removes every "v" and parses the rest as an integer. For example, "v3" gives 3, which
        // selects drawableRes[2]; any other non-digit character makes parsing throw
        // NumberFormatException.
        int level = Integer.valueOf(levelName.replace("v", ""));
        // Width 0 with weight 1 makes every cell take an equal share of the row's width left after
        // the fixed-width dividers.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        params.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(IntroductionLevelActivity.this);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(drawableRes[level - 1]);
        return imageView;
    }

    private TextView createTextView(String text, int tvColor, int backColor) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        TextView textView = new TextView(IntroductionLevelActivity.this);
        textView.setBackgroundColor(backColor);
        textView.setLayoutParams(params);
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels; scaling it again
        // would enlarge the text.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30));
        textView.setTextColor(tvColor);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

    private View createHLineView() {
        View view = new View(IntroductionLevelActivity.this);
        // Divider 0.5dp thick, converted to pixels; the vertical version swaps width and height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(0.5f)));
        view.setBackgroundResource(R.color.divider_color);
        return view;
    }

    private View createVLineView() {
        View view = new View(IntroductionLevelActivity.this);
        view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(R.color.divider_color);
        return view;
    }


    //获取等级等参数
    private void getLevelsFromWeb() {
        // Passes null as the first argument. The callback parses the body into a list of Level and
        // builds the table only when the body is non-empty, parsing yields data, and the state
        // equals 1. Otherwise the screen stays without rows.
        HttpUtils.getLevels(null, new TokenCallback() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    JsonModel jsonModel = new JsonModel();
                    ResultData<List<Level>> levelResult = jsonModel.json2Objects(response, Level.class);
                    if (levelResult != null && levelResult.getData() != null) {
                        List<Level> levels = levelResult.getData();
                        if (levelResult.getState() == 1) {
                            createView(levels);
                        }
                    }
                }
            }
        });
    }
}
