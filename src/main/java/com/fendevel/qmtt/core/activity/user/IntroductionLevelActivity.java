/*
 * Shows a table of user levels built entirely in code. onCreate obtains ConfViewModel, subscribes
 * this activity to its levels LiveData, then asks it to load. Each SUCCESS result calls
 * createView, which appends a header row and one row per level to the injected LinearLayout. The
 * create* helpers build the rows, the equal-weight cells, the level icons and the 0.5dp divider
 * lines that draw the grid.
 */
package com.fendevel.qmtt.core.activity.user;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.ConfViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.Level;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 等级介绍
 */

@ContentView(R.layout.activity_personal_level_introduce)
public class IntroductionLevelActivity extends BaseActivity implements Observer<ResultData<List<Level>>> {
    @ViewInject(R.id.personal_level_introduction)
    private LinearLayout mLevelIntroduction;

    private ConfViewModel mViewModel;

    /**
     * The icon for level N sits at index N-1, so only levels 1 to 8 have an icon.
     */
    private final int[] drawableRes = new int[]{R.drawable.ic_lv_1, R.drawable.ic_lv_2, R.drawable.ic_lv_3,
            R.drawable.ic_lv_4, R.drawable.ic_lv_5, R.drawable.ic_lv_6, R.drawable.ic_lv_7, R.drawable.ic_lv_8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // ViewModelProviders keeps one ConfViewModel per activity, and observing with this
        // activity as owner stops updates after it is destroyed. observe is registered before
        // loadLevels, so the result is delivered to onChanged.
        mViewModel = ViewModelProviders.of(this).get(ConfViewModel.class);
        mViewModel.getLevels().observe(this, this);
        mViewModel.loadLevels();
    }

    @Event(R.id.widget_header_back_btn)
    private void onIntroClick(View v) {
        onBackPressed();
    }

    /**
     * Nothing is removed from mLevelIntroduction first, so every SUCCESS emission appends another
     * full table below the existing rows. The header row has no vertical lines between its three
     * grey cells, while data rows put a vertical line between every cell.
     */
    private void createView(List<Level> lvlData) {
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

        // Rows follow the list order from the view model. Each row is followed by a horizontal
        // divider, so an empty list still shows the header framed by two lines.
        for (int i = 0; i < lvlData.size(); i++) {
            Level level = lvlData.get(i);
            LinearLayout layout = createRow();
            layout.addView(createVLineView());
            // A background of -1 is the ARGB value 0xFFFFFFFF, which is opaque white for data
            // cells.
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
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(45)));
        layout.setOrientation(LinearLayout.HORIZONTAL);

        return layout;
    }

    private ImageView createImage(String levelName) {
        // Every "v" is stripped before parsing, so "v3" becomes 3 and maps to drawableRes[2]. A
        // name that is not a number after stripping makes Integer.valueOf throw, and a level
        // outside 1 to 8 falls outside the array.
        int level = Integer.valueOf(levelName.replace("v", ""));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        params.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(drawableRes[level - 1]);
        return imageView;
    }

    private TextView createTextView(String content, int tvColor, int backColor) {
        // A width of 0 with weight 1 makes each cell take an equal share of the row's width, apart
        // from the fixed 0.5dp line views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        TextView textView = new TextView(this);
        textView.setBackgroundColor(backColor);
        textView.setLayoutParams(params);
        // getDimension returns pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling the size a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30));
        textView.setTextColor(tvColor);
        textView.setGravity(Gravity.CENTER);
        textView.setText(content);

        return textView;
    }

    private View createHLineView() {
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(0.5f)));
        view.setBackgroundResource(R.color.divider_color);

        return view;
    }

    private View createVLineView() {
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(0.5f),
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(R.color.divider_color);

        return view;
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Level>> listResultData) {

        // Only SUCCESS is handled; any other status leaves the table as it is.
        switch (listResultData.getNetStatus()) {
            case SUCCESS:
                createView(listResultData.getData());
                break;
        }
    }
}
