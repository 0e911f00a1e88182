/*
 * Shows hot search words from the server as rows of coloured chips under a header inflated from
 * view_search_hotwords. init adds the header and starts an asynchronous request through
 * QTHttpUtils.getHotWords. Rows are built only when a response with state 1 arrives, which assigns
 * mHotWords and calls initLayout. Chips are placed left to right and wrap to a new row when
 * checkLayoutWidth rejects them. Tapping a chip passes its keyword to OnHotWordCallback and
 * records it through QTPointConstant.
 */
package com.fendevel.qmtt.widget.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTHotWord;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.xutils.common.util.DensityUtil;

/**
 * @PackageName com.fendevel.qmtt.widget.search
 * @Description: 热搜词容器
 */
public class QTHotWordsView extends LinearLayout {
    private final LayoutInflater mInflater;
    /**
     * Stays null until a successful response arrives. initLayout is called only after it has been
     * set, so the loop never runs on null.
     */
    private List<QTHotWord> mHotWords;
    private LinearLayout mRootLayout;
    private LinearLayout mLastLayout; // 记录最后一个线行布局
    private int mScreenWidth; // 屏幕宽度
    private final int PADDING_WIDTH = DensityUtil.dip2px(20);
    private OnHotWordCallback mOnHotWordCallback; // 热词回调接口

    public QTHotWordsView(Context context) {
        super(context);

        mInflater = LayoutInflater.from(context);

        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        View titleView = mInflater.inflate(R.layout.view_search_hotwords, null);
        mRootLayout = (LinearLayout) titleView.findViewById(R.id.hot_word_content_layout);
        // The context must be an Activity for this cast. The first element of the returned array
        // is used as the width each row is checked against.
        mScreenWidth = HelpTools.getPhoneWidthAndHeight((Activity) getContext())[0];

        addView(titleView);

        // Runs after addView, so the header is already shown while the request is pending. If the
        // request fails, no rows are ever added.
        getHotWords();
    }

    private void initLayout() {
        // Clearing first means each successful response rebuilds the rows rather than appending to
        // them.
        mRootLayout.removeAllViews();

        int colorId = R.color.head_search_text_color;

        for (int i = 0; i < mHotWords.size(); i++) {
            final QTHotWord word = mHotWords.get(i);

            TextView tv = createTextView(i, colorId);

            // The first keyword always starts a row, so mLastLayout is set before checkLayoutWidth
            // reads it.
            if (i == 0) {
                LinearLayout childLayout = createLayout();
                childLayout.addView(tv);

                mLastLayout = childLayout;
                mRootLayout.addView(childLayout);
            } else {
                // A chip joins the current row if checkLayoutWidth accepts it. Otherwise it opens
                // a new row, and later chips are tested against that row.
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

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback and both QTPointConstant calls run only when a callback is
                    // registered, so taps before setOnHotWordCallback record nothing.
                    if (mOnHotWordCallback != null) {
                        mOnHotWordCallback.onKeyWordClick(word.getKeyword());
                        QTPointConstant.uPoint("HotWord", word.getKeyword());
                        QTPointConstant.bPoint("HotWord", word.getKeyword());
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
        tv.setText(mHotWords.get(position).getKeyword());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(13));
        tv.setSingleLine(true);
        tv.setTag(position);
        tv.setTextColor(getResources().getColor(colorId));
        params.rightMargin = DensityUtil.dip2px(10);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER_VERTICAL);

        // Backgrounds cycle through six drawables by position. For example, position 7 gives 7 % 6
        // = 1 and so bg_hotwords_text2.
        switch (position % 6) {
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

        tv.setPadding(DensityUtil.dip2px(20), 0, DensityUtil.dip2px(20), 0);

        return tv;
    }

    /**
     * 判断TextView是否可以添加到线行布局中
     */
    private boolean checkLayoutWidth(LinearLayout layout, TextView txt) {
        // Uses measured text widths instead of laid-out sizes, so the estimate works while the
        // chips are still unmeasured.
        float length = 0;

        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tmpText = (TextView) layout.getChildAt(i);
            TextPaint paint = tmpText.getPaint();
            length += paint.measureText(tmpText.getText().toString());
        }

        TextPaint paint = txt.getPaint();
        length += paint.measureText(txt.getText().toString());

        // Accounts for the 20dp padding on each side of every chip. Example at 2px per dp, with
        // one chip of 150 px text in the row and a new 90 px chip: 240 plus 2 times 80 gives 400.
        // Adding 40 for PADDING_WIDTH and a zero gap term gives 440, which is compared with
        // mScreenWidth.
        length += (layout.getChildCount() + 1) * DensityUtil.dip2px(40);

        return mScreenWidth > PADDING_WIDTH + (int) length + (layout.getChildCount() - 1) * DensityUtil.dip2px(10);
    }

    public void setOnHotWordCallback(OnHotWordCallback onHotWordCallback) {
        this.mOnHotWordCallback = onHotWordCallback;
    }

    public interface OnHotWordCallback {
        void onKeyWordClick(String keyWord);
    }

    /**
     * 获取热搜词
     */
    private void getHotWords() {
        QTHttpUtils.getHotWords(new StringCallback() {
            // Errors are ignored, which leaves mHotWords null and the content area empty.
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                // Only state 1 updates the list and rebuilds the rows; any other state leaves the
                // current rows unchanged.
                QTResultData<List<QTHotWord>> resultData = GSonHelper.json2HotWordsList(s);
                if (resultData.getState() == 1) {
                    mHotWords = resultData.getData();
                    initLayout();
                }
            }
        });
    }
}
