/*
 * Search-history panel that reads saved keywords through SharedPreferencesCtrl and hides itself
 * when there are none. It lays the keywords out as chips that wrap into rows, measuring text
 * against the screen width. The constructor runs init first because init creates the content
 * container that initLayout fills. addHistory and clearHistory write the change through HelpUtils,
 * then reload the list and rebuild every row from scratch. A tapped chip passes its keyword to the
 * registered callback, if one is set.
 */
package com.fendevel.qmtt.widget.search;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.HelpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 搜索历史记录的View
 */
public class HistoryView extends LinearLayout implements View.OnClickListener {

    /**
     * Extra horizontal space reserved in the row-fit check, on top of the chip widths.
     */
    private final int PADDING_WIDTH = DensityUtil.dip2px(20);
    private final LayoutInflater mInflater; //标题布局的Inflater
    private final List<String> mHistoryList = new ArrayList<>();//搜索历史记录

    /**
     * The row currently being filled; new chips join it until one no longer fits.
     */
    private LinearLayout mLastLayout; //最后一布局
    private int mScreenWidth; //屏幕宽度
    private LinearLayout mRootLayout;//内容布局
    private OnHistoryCallback mOnHistoryCallback;//关键字点击回调

    public HistoryView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init();
        getHistory();
        initLayout();
    }

    private void init() {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View titleView = mInflater.inflate(R.layout.view_search_history, null);
        mRootLayout = titleView.findViewById(R.id.search_history_content_ll);
        TextView clear_tv = titleView.findViewById(R.id.search_history_clear_tv);
        clear_tv.setOnClickListener(this);
        mScreenWidth = DensityUtil.getScreenWidth();
        addView(titleView);
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // Rows are rebuilt from scratch on each call, so an empty list leaves the container empty.
        mRootLayout.removeAllViews();
        int color_id = R.color.black_2d3037;
        for (int i = 0; i < mHistoryList.size(); i++) {
            final String word = mHistoryList.get(i);
            final TextView tv = createTextView(i, color_id);
            // The first keyword always opens a row. Later ones join the last row if
            // checkLayoutWidth allows it; otherwise they start a new row.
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
            // Each chip captures its own keyword, so the callback receives the text of the chip
            // tapped. With no callback set, a tap does nothing.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnHistoryCallback != null)
                        mOnHistoryCallback.onKeyWordClick(word);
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
        // Each row is 34dp high, matching the chip height, with 15dp above it.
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
        tv.setText(mHistoryList.get(i));
        // dip2px already yields pixels, so the 13dp size is applied in PX units.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(13));
        tv.setSingleLine(true);
        // The tag holds the keyword's index in the history list.
        tv.setTag(i);
        tv.setTextColor(getResources().getColor(color_id));
        params.rightMargin = DensityUtil.dip2px(10);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setBackgroundResource(R.drawable.bg_hotwords_text_def);
        // The 20dp padding on each side accounts for the 40dp per chip that checkLayoutWidth adds
        // to the measured text.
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
        // Estimates the row width if txt were appended: the measured text of every chip in the row
        // plus the new one, 40dp of padding per chip, 10dp times (chips already in the row minus
        // one), and PADDING_WIDTH. The chip fits only if the screen is strictly wider than that
        // total. Example where dip2px doubles its input: two chips of 100px and 120px text plus a
        // new 90px one give 310 + 3×80 = 550, then 40 + 1×20 more = 610, which fits on a 1080px
        // screen.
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

    public void setOnHistoryCallback(OnHistoryCallback onHistoryCallback) {
        mOnHistoryCallback = onHistoryCallback;
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is routed here; chips have their own listeners.
        switch (v.getId()) {
            case R.id.search_history_clear_tv:
                //清楚搜索历史记录单独处理
                clearHistory();
                break;
            default:
                break;
        }
    }

    private void getHistory() {
        // Replaces the in-memory list with the stored one and hides the whole view when it is
        // empty. Callers must still call initLayout to refresh the rows.
        mHistoryList.clear();
        mHistoryList.addAll(SharedPreferencesCtrl.getSearchHistory(getContext()));

        if (mHistoryList.size() == 0) {
            //隐藏布局,刷新布局
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 新增一条历史记录
     *
     * @param key 关键字
     */
    public void addHistory(String key) {
        // An empty or null key is not stored, but the list is still reloaded and rebuilt.
        if (!TextUtils.isEmpty(key))
            HelpUtils.addSearchHistory(getContext(), key);
        getHistory();
        initLayout();
    }

    /**
     * 清空历史记录
     */
    public void clearHistory() {
        // Removes the stored history; the reload then finds nothing and hides the view.
        HelpUtils.clearSearchHistory(getContext());
        getHistory();
        initLayout();
    }

    /**
     * 关键字点击回调
     */
    public interface OnHistoryCallback {
        void onKeyWordClick(String keyword);
    }

}
