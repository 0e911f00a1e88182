/*
 * Search header bar that inflates an input field, a clear icon and a right-hand button into a
 * white bar 44dp high, and reports user intent through OnSearchCallback. A text watcher keeps
 * mSearchFlag in step with whether the field has text. That flag sets both the button's label,
 * search or cancel, and what a press does: search with the trimmed text, or cancel. The keyboard's
 * search action runs the same decision, and both paths hide the soft keyboard first. Nothing
 * happens on a press until a callback is set, and onClear is not invoked anywhere in this class.
 */
package com.fendevel.qmtt.widget.head;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;

import org.xutils.common.util.DensityUtil;

/**
 * <strong>功能说明：</strong>搜索栏头部内容，使用在搜索页面头部<br>
 */
public class QTHeadSearchView extends RelativeLayout implements View.OnClickListener {
    private final LayoutInflater mInflater;
    private TextView mCancel;
    private EditText mSearchContent;
    private ImageView mClearContent;
    private InputMethodManager mInputManger;
    /**
     * True exactly when the field holds at least one character; updated on every text change.
     */
    private boolean mSearchFlag = false;
    private OnSearchCallback onSearchCallback;

    public QTHeadSearchView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public QTHeadSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public QTHeadSearchView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        mInflater.inflate(R.layout.view_head_search, this);  //添加搜索栏
        // Pads the bar 10dp on the left and 15dp on the right.
        setPadding(DensityUtil.dip2px(10), 0, DensityUtil.dip2px(15), 0);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44)));
        setBackgroundColor(getContext().getResources().getColor(R.color.white));
        mInputManger = (InputMethodManager) getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        mCancel = (TextView) findViewById(R.id.head_search_cancel);
        mCancel.setOnClickListener(this);
        mSearchContent = (EditText) findViewById(R.id.head_search_text);
        mClearContent = (ImageView) findViewById(R.id.head_search_clear);

        // Gives the field focus so typing can begin at once.
        mSearchContent.requestFocus();

        mSearchContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (mSearchContent.getText().toString().length() > 0) {
                    mSearchFlag = true;
                    mClearContent.setVisibility(VISIBLE);
                    // The clear listener is attached only while there is text and removed when the
                    // field empties, so the hidden icon stays inert.
                    mClearContent.setOnClickListener(QTHeadSearchView.this);
                    // While there is text, the right-hand button reads as search and a press
                    // submits; when the field is empty, it reverts to the cancel label.
                    mCancel.setText(getContext().getString(R.string.search));
                } else {
                    mSearchFlag = false;
                    mClearContent.setVisibility(INVISIBLE);
                    mClearContent.setOnClickListener(null);
                    mCancel.setText(getContext().getString(R.string
                            .head_search_cancel_text));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchContent.setOnEditorActionListener(new HeadSearchEditionListener());
    }

    @Override
    public void onClick(View v) {
        // Without a callback, every click is ignored, including the clear icon, so the field
        // cannot be cleared through it.
        if (onSearchCallback == null)
            return;
        switch (v.getId()) {
        case R.id.head_search_cancel:
            // Uses the field's window token so the keyboard is hidden before the callback runs and
            // possibly changes the screen.
            mInputManger.hideSoftInputFromWindow(mSearchContent.getWindowToken
                    (), 0);
            if (mSearchFlag) {  //当前为搜索键
                onSearchCallback.onSearch(mSearchContent.getText().toString()
                        .trim());
            } else {
                onSearchCallback.onCancel();
            }
            break;
        case R.id.head_search_clear:
            // Emptying the field fires the watcher, which resets the flag, hides the icon and
            // restores the cancel label.
            mSearchContent.setText("");
            break;
        }
    }

    class HeadSearchEditionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (onSearchCallback == null)
                return false;
            // Only the search action is handled; other editor actions pass through untouched.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mInputManger.hideSoftInputFromWindow(mSearchContent
                        .getWindowToken(), 0);
                if (mSearchFlag) {  //当前为搜索键
                    onSearchCallback.onSearch(mSearchContent.getText()
                            .toString().trim());
                } else {
                    onSearchCallback.onCancel();
                }
            }
            // Always returns false, so the editor's default handling still runs after a search or
            // cancel is reported.
            return false;
        }
    }

    /**
     * 设置关键字
     *
     * @param text 关键字
     */
    public void setKeywords(String text) {
        // Setting text triggers the watcher, so a non-empty keyword switches the button to search
        // and shows the clear icon.
        if (mSearchContent != null)
            mSearchContent.setText(text);
    }

    public void setHint(String text) {
        mSearchContent.setHint(text);
    }

    public void setOnSearchCallback(OnSearchCallback onSearchCallback) {
        this.onSearchCallback = onSearchCallback;
    }

    /**
     * Callbacks for the bar: onCancel when the button is pressed with an empty field, and onSearch
     * with the trimmed keyword otherwise.
     */
    public interface OnSearchCallback {
        /**
         * 取消搜索
         */
        void onCancel();

        /**
         * 清除关键字
         */
        void onClear();

        /**
         * 开始搜索
         *
         * @param content 搜索的关键字
         */
        void onSearch(String content);
    }
}
