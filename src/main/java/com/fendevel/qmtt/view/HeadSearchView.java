/*
 * A search header bar with a text field, a clear icon and a button that acts as either cancel or
 * search. A text watcher keeps mSearchFlag equal to whether the field is non-empty and switches
 * the button label and the clear icon to match. The button click and the keyboard search action
 * both read that flag. When it is set, they submit the trimmed text to the host SearchActivity as
 * results and history. When the field is empty, they finish that activity instead.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.SearchActivity;
import com.fendevel.qmtt.help.HelpTools;

public class HeadSearchView extends RelativeLayout implements View.OnClickListener{

	private QMTTEmojiEdit mSearchContent;
	private TextView mCancel;
	private InputMethodManager mInputManger;
	private ImageView mClearContent;
	private final LayoutInflater mInflater;
	/**
	 * True while the field holds any text; only the watcher sets it.
	 */
	private boolean mSearchFlag = false;
	public HeadSearchView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public HeadSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public HeadSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
		init();
	}
	
	private void init() {
		mInflater.inflate(R.layout.view_head_search, this);
		
		// A fixed size: 10 dp left padding, 15 dp right padding and a 44 dp height, converted to
		// pixels for the current density.
		setPadding(HelpTools.dip2px(getContext(), 10), 0, HelpTools.dip2px(getContext(), 15), 0);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, HelpTools.dip2px(getContext(), 44)));

		setBackgroundColor(getContext().getResources().getColor(R.color.head_bg_color));

		mInputManger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		mCancel = (TextView) findViewById(R.id.head_search_cancel);
		mCancel.setOnClickListener(this);

		mSearchContent = (QMTTEmojiEdit)findViewById(R.id.head_search_text);
		mClearContent = (ImageView) findViewById(R.id.head_search_clear);

		mSearchContent.requestFocus();
		mSearchContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length is tested before trimming, so text made only of spaces counts as present,
				// and a submit then passes an empty string.
				if(mSearchContent.getText().toString().length() > 0) {

					mSearchFlag = true;
					mClearContent.setVisibility(View.VISIBLE);
					mClearContent.setOnClickListener(HeadSearchView.this);
					// The button reads as search while text exists and as cancel when the field is
					// empty, matching the branch taken in onClick.
					mCancel.setText(getContext().getString(R.string.search));
				}else {

					mSearchFlag = false;
					mClearContent.setVisibility(View.INVISIBLE);
					mClearContent.setOnClickListener(null);
					mCancel.setText(getContext().getString(R.string.head_search_cancel_text));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		mSearchContent.setOnEditorActionListener(new HeadSearchEditionListener());
	}
	
	@Override
	public void onClick(View v) {
		// Requires the view to sit in a SearchActivity; any other context makes this cast throw.
		SearchActivity searchActivity = (SearchActivity) getContext();
		switch (v.getId()) {

			case R.id.head_search_cancel:
				mInputManger.hideSoftInputFromWindow(mSearchContent.getWindowToken(), 0);
				if(mSearchFlag) {
					searchActivity.addSearchResults(mSearchContent.getText().toString().trim());
					searchActivity.addSearchHistory(mSearchContent.getText().toString().trim());
				}else {
					searchActivity.finish();
				}
				break;
			case R.id.head_search_clear:
				// Clearing the text fires the watcher, so the flag resets and the button returns
				// to cancel before the hot words are shown.
				mSearchContent.setText("");
				searchActivity.addHotWords();
				break;
		}
	}

	/**
	 * Setting text fires the watcher, so a non-empty keyword also switches the bar into search
	 * mode.
	 */
	public void setKeywords(String keyword){
		if(mSearchContent != null){
			mSearchContent.setText(keyword);
		}
	}

	class HeadSearchEditionListener implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_SEARCH){
				SearchActivity searchActivity = (SearchActivity)getContext();


				mInputManger.hideSoftInputFromWindow(mSearchContent.getWindowToken(), 0);
				if(mSearchFlag){
					searchActivity.addSearchResults(mSearchContent.getText().toString().trim());
					searchActivity.addSearchHistory(mSearchContent.getText().toString().trim());
				}else{
					searchActivity.finish();
				}
			}
			// Returning false leaves the action unconsumed, so default editor handling still runs.
			return false;
		}

	}

}
