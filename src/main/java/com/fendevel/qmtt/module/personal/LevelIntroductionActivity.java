/*
 * Shows a table of user levels fetched from the server: a header row, then one row per level with
 * its name, experience score and icon. onCreate starts the request, and the response callback
 * parses the JSON with Gson and, when the state is 1, hands the list to createView. createView
 * assembles the grid from small factory methods, drawing borders as thin views between cells and
 * after each row, and maps each level name to a bundled icon.
 */
package com.fendevel.qmtt.module.personal;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;

import java.util.List;

public class LevelIntroductionActivity extends BaseActivity {

    /**
     * Filled by Gson from the JSON by field name; levelName is used both as the first column's
     * text and to pick the icon.
     */
    class Level {
        public int levelId;
        public String levelName;
        public int score;
    }

    private LinearLayout mLevelIntroduction;

    /**
     * Icons for levels 1 to 8; the index is the level number minus 1, as computed in createImage.
     */
    private final int[] drawableRes = new int[]{
            R.drawable.icon_lv_1, R.drawable.icon_lv_2, R.drawable.icon_lv_3,
            R.drawable.icon_lv_4, R.drawable.icon_lv_5, R.drawable.icon_lv_6,
            R.drawable.icon_lv_7, R.drawable.icon_lv_8
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_level_introduce);
        findViewById(R.id.personal_level_introduce_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The request starts before mLevelIntroduction is assigned on the next line; the field is
        // read only inside createView, which runs from the response callback.
        getLevelsFromWeb();
        mLevelIntroduction = (LinearLayout) findViewById(R.id.personal_level_introduction);
    }

    private void createView(List<Level> levels) {
        // Table layout: a horizontal rule, the header row, another rule, then each level row
        // followed by its own rule; inside rows, vertical rules bracket the three cells.
        mLevelIntroduction.addView(createHLineView());

        LinearLayout firstRow = createRow();
        firstRow.addView(createVLineView());
        firstRow.addView(createTextView("等级"));
        firstRow.addView(createVLineView());
        firstRow.addView(createTextView("经验值"));
        firstRow.addView(createVLineView());
        firstRow.addView(createTextView("图标"));
        firstRow.addView(createVLineView());
        mLevelIntroduction.addView(firstRow);

        mLevelIntroduction.addView(createHLineView());

        for (int i = 0; i < levels.size(); i++) {
            Level level = levels.get(i);
            LinearLayout row = createRow();
            row.addView(createVLineView());
            row.addView(createTextView(level.levelName));
            row.addView(createVLineView());
            row.addView(createTextView("" + level.score));
            row.addView(createVLineView());
            row.addView(createImage(level.levelName));
            row.addView(createVLineView());
            mLevelIntroduction.addView(row);

            mLevelIntroduction.addView(createHLineView());
        }
    }

    /**
     * Each row is 45dp high and horizontal, so its cells and vertical rules sit side by side.
     */
    private LinearLayout createRow() {
        LinearLayout result = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                HelpTools.dip2px(this, 45));
        result.setLayoutParams(params);
        result.setOrientation(LinearLayout.HORIZONTAL);
        return result;
    }

    private ImageView createImage(String levelName) {
        // Strips every 'v' from the name and parses the rest, e.g. "v3" becomes 3 and selects
        // drawableRes[2]; the number must be 1 through 8, and leftover text that is not a number
        // makes valueOf throw NumberFormatException.
        int id = Integer.valueOf(levelName.replace("v", ""));

        // Width 0 with weight 1 gives the icon cell the same share of the row as each text cell.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        params.gravity = Gravity.CENTER;

        ImageView result = new ImageView(this);
        result.setLayoutParams(params);
        result.setScaleType(ImageView.ScaleType.CENTER);
        result.setImageResource(drawableRes[id - 1]);
        return result;
    }

    private TextView createTextView(String content) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        TextView result = new TextView(this);
        result.setLayoutParams(params);
        result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        result.setTextColor(getResources().getColor(R.color.black_2d3037));
        result.setGravity(Gravity.CENTER);
        result.setText(content);
        return result;
    }

    private View createHLineView() {
        View result = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                HelpTools.dip2px(this, 0.5f));
        result.setLayoutParams(params);
        result.setBackgroundResource(R.color.divider_color);
        return result;
    }

    private View createVLineView() {
        View result = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(HelpTools.dip2px(this, 0.5f),
                ViewGroup.LayoutParams.MATCH_PARENT);
        result.setLayoutParams(params);
        result.setBackgroundResource(R.color.divider_color);
        return result;
    }

    /**
     * 获取等级列表
     */
    private void getLevelsFromWeb() {
        HttpUtils.getLevels(new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String strMsg) {
                super.onFailure(error, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);

                // Empty bodies are skipped; the TypeToken keeps the generic List<Level> type so
                // Gson builds Level objects rather than maps.
                if (!HelpTools.isStrEmpty(str)) {
                    Gson gson = new Gson();
                    ResultData<List<Level>> result = gson.fromJson(str, new TypeToken<ResultData<List<Level>>>() {
                    }.getType());

                    if (result != null && result.getData() != null) {
                        List<Level> levels = result.getData();
                        // Only state 1 builds the table; any other state, a null result or null
                        // data leaves the screen without rows, while an empty list still draws the
                        // header.
                        if (result.getState() == 1) {
                            createView(levels);
                        }
                    }
                }
            }
        });
    }
}
