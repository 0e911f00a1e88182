/*
 * Hot-search panel fed by the activity-scoped SearchViewModel. The constructor subscribes to the
 * model's hot-words LiveData, inflates the title layout and asks the model to load. Each
 * successful result replaces the word list and rebuilds the chip rows, moving a chip to a new row
 * when its measured width would not fit the screen width. Other statuses leave the panel as it is.
 * The hosting context must be a FragmentActivity, since it is cast to one for both the view model
 * and the lifecycle owner.
 */
package com.fendevel.qmtt.widget.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.SearchViewModel;
import com.fendevel.qmtt.entity.ResultData;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 展示热词的View
 */
public class HotWordsView extends LinearLayout implements Observer<ResultData<List<String>>> {

    private final int PADDING_WIDTH = DensityUtil.dip2px(20);
    private final LayoutInflater mInflater; //标题布局的Inflater
    /**
     * Null until the first successful result; initLayout is only reached from onChanged after this
     * is set.
     */
    private List<String> mHotWords;//热词列表

    private LinearLayout mLastLayout; //最后一布局
    private int mScreenWidth; //屏幕宽度
    private LinearLayout mRootLayout;//内容布局
    private OnHotWordCallback mOnHotWordCallback;
    /**
     * Obtained through the activity, so other views in the same activity get this same instance.
     */
    private SearchViewModel mViewModel;

    public HotWordsView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        mViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(SearchViewModel.class);
        // The activity is the lifecycle owner, so updates arrive only while it is started and stop
        // when it is destroyed.
        mViewModel.getHotWords().observe((FragmentActivity) getContext(), this);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View titleView = mInflater.inflate(R.layout.view_search_hotwords, null);
        mRootLayout = titleView.findViewById(R.id.hot_word_content_layout);
        mScreenWidth = DensityUtil.getScreenWidth();
        addView(titleView);
        // Starts the load; the result comes back through onChanged.
        mViewModel.loadHotWords();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // Clears the previous rows first, so each successful update replaces the chips rather than
        // appending to them.
        mRootLayout.removeAllViews();
        int color_id = R.color.black_2d3037;
        for (int i = 0; i < mHotWords.size(); i++) {
            final String word = mHotWords.get(i);
            final TextView tv = createTextView(i, color_id);
            // The first word always opens a row. Later ones join the last row if checkLayoutWidth
            // allows it; otherwise they start a new row.
            if (i == 0) {
                LinearLayout child_layout = createLayout();
                child_layout.addView(tv);
                mLastLayout = child_layout;
                mRootLayout.addView(child_layout);
            } else {
                boolean widthIsSatisfy = checkLayoutWidth(mLastLayout, tv);
                if (widthIsSatisfy) {
                    mLastLayout.addView(tv);
                } else {
                    tv.setTextColor(getResources().getColor(color_id));
                    LinearLayout child_layout = createLayout();
                    child_layout.addView(tv);
                    mLastLayout = child_layout;
                    mRootLayout.addView(child_layout);
                }
            }

            // Each listener captures its own word. With no callback registered, a tap does
            // nothing.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnHotWordCallback != null)
                        mOnHotWordCallback.onKeyWordClick(word);
                }
            });
        }
    }

    /**
     * 创建Layout
     *
     * @return Layout
     */
    private LinearLayout createLayout() {
        // Row height of 34dp equals the chip height; the 15dp top margin separates rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(34));
        LinearLayout child_layout = new LinearLayout(getContext());
        params.topMargin = DensityUtil.dip2px(15);
        child_layout.setLayoutParams(params);
        child_layout.setOrientation(LinearLayout.HORIZONTAL);
        return child_layout;
    }

    /**
     * 创建列表布局上的Text
     *
     * @param i        item位置
     * @param color_id 字体颜色
     * @return TextView
     */
    private TextView createTextView(int i, int color_id) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(34));
        TextView tv = new TextView(getContext());
        tv.setText(mHotWords.get(i));
        // dip2px returns pixels, so the 13dp size is given in PX units.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(13));
        tv.setSingleLine(true);
        tv.setTag(i);
        tv.setTextColor(getResources().getColor(color_id));
        params.rightMargin = DensityUtil.dip2px(10);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // Backgrounds cycle through six drawables by index, so the word at index 7 gets the second
        // one, as index 1 does.
        switch (i % 6) {
            case 0:
                tv.setBackgroundResource(R.drawable.bg_hotwords_text1);
                break;
            case 1:
                tv.setBackgroundResource(R.drawable.bg_hotwords_text2);
                break;
            case 2:
                tv.setBackgroundResource(R.drawable.bg_hotwords_text3);
                break;
            case 3:
                tv.setBackgroundResource(R.drawable.bg_hotwords_text4);
                break;
            case 4:
                tv.setBackgroundResource(R.drawable.bg_hotwords_text5);
                break;
            case 5:
                tv.setBackgroundResource(R.drawable.bg_hotwords_text6);
                break;
        }
        // This 20dp per side is the 40dp per chip counted in checkLayoutWidth.
        tv.setPadding(DensityUtil.dip2px(20), 0, DensityUtil.dip2px(20), 0);
        return tv;
    }


    /**
     * 检查宽度是否满足
     *
     * @param layout 上一行的Layout
     * @param txt    待加入的Text
     * @return 上一行是否还能放下该Text
     */
    private boolean checkLayoutWidth(LinearLayout layout, TextView txt) {
        // Sums the measured text widths of the row's chips and the candidate, then adds 40dp of
        // padding per chip, PADDING_WIDTH, and 10dp times (chips already in the row minus one).
        // The screen must be strictly wider than the total. Example where dip2px doubles its
        // input: one chip of 150px text plus a 200px candidate gives 350 + 2×80 = 510, then 40 + 0
        // more = 550, which fits a 1080px screen.
        float length = 0f;
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tmpTxt = (TextView) layout.getChildAt(i);
            TextPaint paint = tmpTxt.getPaint();
            length += paint.measureText(tmpTxt.getText().toString());
        }

        TextPaint paint = txt.getPaint();
        length += paint.measureText(txt.getText().toString());

        length += (layout.getChildCount() + 1) * DensityUtil.dip2px(40);

        return mScreenWidth > PADDING_WIDTH + (int) length + (layout.getChildCount() - 1) * DensityUtil.dip2px(10);
    }

    public void setOnHotWordCallback(OnHotWordCallback onHotWordCallback) {
        mOnHotWordCallback = onHotWordCallback;
    }

    public interface OnHotWordCallback {
        void onKeyWordClick(String keyword);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<String>> listResultData) {
        // Only SUCCESS is handled; any other status keeps the previous words on screen.
        switch (listResultData.getNetStatus()) {
            case SUCCESS:
                mHotWords = listResultData.getData();
                initLayout();
                break;
        }
    }
}
