/*
 * A white 44dp search header with a text field, a clear icon and a button whose label reads search
 * while the field has text and cancel while it is empty. A TextWatcher keeps mSearchFlag, the
 * clear icon's visibility and the button label in step with the field. Both the button tap and the
 * IME search action hide the keyboard, then call onSearch with the trimmed text when the flag is
 * set, or onCancel when it is not. Clicks and IME actions reach the callback only after
 * setOnSearchCallback has been given one.
 */
package com.fendevel.qmtt.widget.head;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;

import org.xutils.common.util.DensityUtil;

public class HeadSearchView extends RelativeLayout implements View.OnClickListener{
	
	private EditText mSearchContent;
	private ImageView mClearContent;
	private TextView  mCancel;
	private OnSearchCallback   onSearchCallback;
	private InputMethodManager mInputManger;
	/**
	 * True exactly while the field holds at least one character, as the text watcher sets it.
	 */
	private boolean            mSearchFlag = false;
	private final LayoutInflater mInflater;
	
	
	public HeadSearchView(Context context) {
		super(context);
		mInflater        = LayoutInflater.from(context);
		init();
	}
	
	public HeadSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater        = LayoutInflater.from(context);
		init();
	}
	
	public HeadSearchView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mInflater        = LayoutInflater.from(context);
		init();
	}
	
	private void init(){
		mInflater.inflate(R.layout.view_head_search, this);
		// The bar gets 10dp padding on the left and 15dp on the right, and a 44dp height.
		setPadding(DensityUtil.dip2px(10), 0, DensityUtil.dip2px(15), 0);
		this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44)));
		this.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		
		mInputManger     = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mCancel          = (TextView) findViewById(R.id.head_search_cancel);
		mCancel.setOnClickListener(this);
		mSearchContent   = (EditText) findViewById(R.id.head_search_text);
		mClearContent    = (ImageView) findViewById(R.id.head_search_clear);
		mSearchContent.requestFocus();
		
		mSearchContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon gets its listener only while visible and loses it when the field
				// empties, so an invisible icon never handles taps.
				if(mSearchContent.getText().toString().length() > 0){
					mSearchFlag = true;
					mClearContent.setVisibility(View.VISIBLE);
					mClearContent.setOnClickListener(HeadSearchView.this);
					mCancel.setText(getContext().getString(R.string.search));
				}else{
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
		// With no callback set, nothing here runs, not even clearing the field.
		if(onSearchCallback != null){
			switch (v.getId()) {
			case R.id.head_search_cancel:
				mInputManger.hideSoftInputFromWindow(mSearchContent.getWindowToken(), 0);
				if(mSearchFlag){
					onSearchCallback.onSearch(mSearchContent.getText().toString().trim());
				}else{
					onSearchCallback.onCancel();
				}
				break;
			case R.id.head_search_clear:
				// Emptying the field fires the text watcher, which resets the flag, hides the icon
				// and sets the button back to cancel.
				mSearchContent.setText("");
				break;
			}
		}
	}
	
	public void setKeywords(String text){
		if(mSearchContent != null){
			mSearchContent.setText(text);
			// This places the cursor after the new text.
			mSearchContent.setSelection(mSearchContent.getText().toString().length());
		}
	}
	
	public void setHint(String text){
		mSearchContent.setHint(text);
	}
	
	public void setOnSearchCallback(OnSearchCallback onSearchCallback) {
		this.onSearchCallback = onSearchCallback;
	}
	
	public interface OnSearchCallback{
		void onSearch(String content);
		void onClear();
		void onCancel();
	}
	
	private class HeadSearchEditionListener implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(onSearchCallback != null){
				// Only the search action is handled; other editor actions fall through untouched.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					mInputManger.hideSoftInputFromWindow(mSearchContent.getWindowToken(), 0);
					if(mSearchFlag){
						onSearchCallback.onSearch(mSearchContent.getText().toString().trim());
					}else{
						onSearchCallback.onCancel();
					}
				}
			}
			// Returning false leaves the default editor handling in place after the callback has
			// run.
			return false;
		}
	}
}
