/*
 * Shows the stored search history as rows of tappable word chips under a header inflated from
 * view_search_history, and hides the whole view when there is no history. The constructor runs
 * init, getHistory and initLayout in that order. init supplies mRootLayout and the screen width,
 * getHistory reloads mHistoryList from QTSpCtrl, and initLayout rebuilds the rows from that list.
 * addHistory and the clear button store the change through HelpTools, then reload and rebuild.
 * Tapping a chip passes its word to the registered OnHistoryCallback.
 */
package com.fendevel.qmtt.widget.search;

import android.app.Activity;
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
import com.fendevel.qmtt.controller.QTSpCtrl;
import com.fendevel.qmtt.help.HelpTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * @PackageName com.fendevel.qmtt.widget.search
 * @Description: 搜索历史记录容器
 */
public class QTHistoryView extends LinearLayout implements View.OnClickListener {
    private final LayoutInflater mInflater;
    private final List<String> mHistoryList = new ArrayList<>();
    private LinearLayout mRootLayout;
    /**
     * The row currently being filled. checkLayoutWidth measures against it, and initLayout
     * replaces it whenever a chip does not fit.
     */
    private LinearLayout mLastLayout; // 记录最后一个线行布局
    private int mScreenWidth; // 屏幕宽度
    private final int PADDING_WIDTH = DensityUtil.dip2px(20);
    private OnHistoryCallback mOnHistoryCallback; // 历史记录回调接口

    public QTHistoryView(Context context) {
        super(context);

        mInflater = LayoutInflater.from(context);

        // init must run first because initLayout writes into mRootLayout, which init looks up in
        // the inflated header.
        init();
        getHistory();
        initLayout();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        View titleView = mInflater.inflate(R.layout.view_search_history, null);
        mRootLayout = (LinearLayout) titleView.findViewById(R.id.search_history_content_ll);
        TextView mClearTv = (TextView) titleView.findViewById(R.id.search_history_clear_tv);
        mClearTv.setOnClickListener(this);
        // Uses the first element of the array from HelpTools.getPhoneWidthAndHeight as the
        // available width. The cast means the view must be created with an Activity context;
        // otherwise a ClassCastException is thrown.
        mScreenWidth = HelpTools.getPhoneWidthAndHeight((Activity) getContext())[0];

        addView(titleView);
    }

    private void initLayout() {
        // Clears the earlier rows so that rebuilding after addHistory or clearHistory does not
        // duplicate chips. With an empty list the content area stays empty.
        mRootLayout.removeAllViews();

        int colorId = R.color.head_search_text_color;

        for (int i = 0; i < mHistoryList.size(); i++) {
            final String word = mHistoryList.get(i);

            TextView tv = createTextView(i, colorId);

            // The first chip always opens a new row, so mLastLayout is set before any width check
            // reads it.
            if (i == 0) {
                LinearLayout childLayout = createLayout();
                childLayout.addView(tv);

                mLastLayout = childLayout;
                mRootLayout.addView(childLayout);
            } else {
                // Later chips join the current row while the estimate fits; otherwise they start a
                // new row that becomes mLastLayout. Chips keep list order.
                if (checkLayoutWidth(mLastLayout, tv)) {
                    mLastLayout.addView(tv);
                } else {
                    tv.setTextColor(getResources().getColor(colorId));

                    LinearLayout childLayout = createLayout();
                    childLayout.addView(tv);

                    mLastLayout = childLayout;
                    mRootLayout.addView(childLayout);
                }
            }

            // word is captured on each pass, so every chip reports its own text. Taps are ignored
            // while no callback is set.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnHistoryCallback != null) {
                        mOnHistoryCallback.onKeyWordClick(word);
                    }
                }
            });
        }
    }

    private LinearLayout createLayout() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(34));

        LinearLayout childLayout = new LinearLayout(getContext());
        params.topMargin = DensityUtil.dip2px(15);
        childLayout.setLayoutParams(params);
        childLayout.setOrientation(LinearLayout.HORIZONTAL);

        return childLayout;
    }

    private TextView createTextView(int position, int colorId) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(34));

        TextView tv = new TextView(getContext());
        tv.setText(mHistoryList.get(position));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(13));
        tv.setSingleLine(true);
        tv.setTag(position);
        tv.setTextColor(getResources().getColor(colorId));
        params.rightMargin = DensityUtil.dip2px(10);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER_VERTICAL);

        tv.setBackgroundResource(R.drawable.bg_hotwords_text_def);

        tv.setPadding(DensityUtil.dip2px(20), 0, DensityUtil.dip2px(20), 0);

        return tv;
    }

    /**
     * 判断TextView是否可以添加到线行布局中
     */
    private boolean checkLayoutWidth(LinearLayout layout, TextView txt) {
        // Estimates the row width after adding txt from measured text widths rather than laid-out
        // sizes, so the check works before any view has been measured.
        float length = 0;

        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tmpText = (TextView) layout.getChildAt(i);
            TextPaint paint = tmpText.getPaint();
            length += paint.measureText(tmpText.getText().toString());
        }

        TextPaint paint = txt.getPaint();
        length += paint.measureText(txt.getText().toString());

        // Example at 1px per dp, with two chips of 100 and 120 px text and a new 80 px chip: 300
        // plus 3 times 40 gives 420. Adding 20 and one 10dp gap gives 450, so the chip fits only
        // if the screen is wider than 450 px.
        length += (layout.getChildCount() + 1) * DensityUtil.dip2px(40);

        return mScreenWidth > PADDING_WIDTH + (int) length + (layout.getChildCount() - 1) * DensityUtil.dip2px(10);
    }

    public void setOnHistoryCallback(OnHistoryCallback onHotWordCallback) {
        this.mOnHistoryCallback = onHotWordCallback;
    }

    public interface OnHistoryCallback {
        void onKeyWordClick(String keyWord);
    }

    /**
     * 获取搜索历史
     */
    private void getHistory() {
        // Replaces the list with the stored history, then sets the whole view to GONE when the
        // list is empty and to VISIBLE otherwise.
        mHistoryList.clear();
        mHistoryList.addAll(QTSpCtrl.getSearchHistory(getContext()));
        if (mHistoryList.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加历史
     */
    public void addHistory(String keyWords) {
        // An empty or null keyword is not stored, but the list is still reloaded and the rows
        // rebuilt.
        if (!TextUtils.isEmpty(keyWords)) {
            HelpTools.addSearchHistory(getContext(), keyWords);
        }
        getHistory();
        initLayout();
    }

    /**
     * 清除历史
     */
    public void clearHistory() {
        HelpTools.clearSearchHistory(getContext());
        getHistory();
        initLayout();
    }

    @Override
    public void onClick(View view) {
        // Only the clear text view registers this listener, so other ids fall through with no
        // effect.
        switch (view.getId()) {
            case R.id.search_history_clear_tv:
                clearHistory();
                break;
        }
    }
}
