/*
 * Builds a full-screen panel whose ListView shows the saved search history. The list's header
 * holds hot-word rows, and its footer holds a button that clears the history. init sets up the
 * list, loads the history and starts the hot-word request. When that request succeeds with state
 * 1, initLayout lays the words out in at most two rows, using checkLayoutWidth against the screen
 * width, with mLastLayout as the row being filled. addHistory, deleteHistory and clearHistory
 * change the stored history through HelpTools and then rebuild the adapter through
 * updateSearchHistory.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.HotWordsHistoryAdapter;
import com.fendevel.qmtt.entity.HotWord;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索词和搜索历史view
 */
public class HotWordsView extends LinearLayout {
	/**
	 * Field initializers such as PADDING_WIDTH run after the superclass constructor, so
	 * getContext() already returns the context there. mLastLayout and mScreenWidth are shared
	 * between initLayout and checkLayoutWidth.
	 */
	private final LayoutInflater mInflater;
	// 左右边距为20dp
	private final int PADDING_WIDTH = HelpTools.dip2px(getContext(), 20);
	// 搜索历史数据
	private List<String> mHistoryList;
	// 热词数据
	private List<HotWord> mHotWords;
	// 搜索历史listview
	private ListView mHotwordHistoryList;
	// 搜索历史list 适配器
	private HotWordsHistoryAdapter mHotwordsHistoryAdapter;
	// 热门搜索词主布局
	private LinearLayout mRootLayout;
	// 监听器
	private final View.OnTouchListener mListener;
	//热词点击监听
	private View.OnTouchListener mHotwordsClickListener;
	// 热词布局中最后一个布局
	private LinearLayout mLastLayout;
	// 屏幕宽度
	private int mScreenWidth;
	// 清除搜索历史按钮高度
	private final static int CLEAR_SEARCH_HISTORY_HEIGHT = 40;
	/**
	 * 清除搜索历史text
	 */
	private TextView mHistoryClear;
	// 屏幕管理器
	private WindowManager mManager;

	/**
	 * Leaves mHotwordsClickListener null, so any hot-word views built later get a null touch
	 * listener; mListener still reaches the history adapter.
	 */
	public HotWordsView(Context context, AttributeSet attrs, OnTouchListener listener) {
		super(context, attrs);
		mHistoryList = new ArrayList<String>();
		mInflater = LayoutInflater.from(context);
		mListener = listener;
		init();
	}

	/**
	 * Both listeners are stored before init, because init hands mListener to the adapter and
	 * starts the request whose success path reads mHotwordsClickListener.
	 */
	public HotWordsView(Context context, OnTouchListener listener, OnTouchListener clickListener) {
		super(context);
		mHistoryList = new ArrayList<String>();
		mInflater = LayoutInflater.from(context);
		mListener = listener;
		mHotwordsClickListener = clickListener;
		init();
	}

	// 初始化，设置页面属性
	private void init() {
		setOrientation(VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(getContext().getResources().getColor(R.color.head_bg_color));
		// 拦截点击事件，避免传递到下层
		setOnClickListener(null);
		// Being clickable makes this view consume taps that miss the list rows, so they do not
		// fall through to views beneath it.
		setClickable(true);
		setFocusable(true);
		// 初始化搜索历史ListView
		mHotwordHistoryList = new ListView(getContext());
		// The list fills the whole panel; it is added as the only child at the end of init.
		mHotwordHistoryList.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHotwordHistoryList.setDividerHeight(HelpTools.dip2px(getContext(), 0.5f));
		mHotwordHistoryList.setSelector(R.drawable.selector_listview_item_bg);
		mHotwordHistoryList.setDivider(getResources().getDrawable(R.color.hotword_history_list_divider_color));
		mHotwordHistoryList.setVerticalScrollBarEnabled(false);
		// 热词主layout
		View listHeadView = mInflater.inflate(R.layout.view_hotwords, null);
		// Hot-word rows are added to this inner layout only after the network reply, and it sits
		// in the list header, so the words scroll together with the history entries.
		mRootLayout = (LinearLayout) listHeadView.findViewById(R.id.hotword_content_layout);
		//创建底部清除按钮的容器
		FrameLayout frameLayout = new FrameLayout(getContext());
		// ListView.LayoutParams is used because this frame becomes a footer child of the ListView.
		frameLayout.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		//创建清除Text
		mHistoryClear = new TextView(getContext());
		mHistoryClear.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT, HelpTools.dip2px(getContext(), CLEAR_SEARCH_HISTORY_HEIGHT)));
		mHistoryClear.setGravity(Gravity.CENTER);
		mHistoryClear.setTextColor(getResources().getColor(R.color.hotword_history_clear_color));
		mHistoryClear.setText(getResources().getString(R.string.hot_word_history_clear));
		mHistoryClear.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		mHistoryClear.setTypeface(Typeface.SERIF);
		mHistoryClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//清空历史记录
				clearHistory();
			}
		});
		frameLayout.addView(mHistoryClear);
		//添加列表的头部和底部
		mHotwordHistoryList.addHeaderView(listHeadView);
		// Header and footer are added before setAdapter is called.
		mHotwordHistoryList.addFooterView(frameLayout);
		// 获取屏幕宽度
		mManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Display width in pixels, read once; it is set before getHotWords starts, so
		// checkLayoutWidth has it when words arrive.
		mScreenWidth = mManager.getDefaultDisplay().getWidth();

		// 生成搜索历史的适配器
		mHotwordsHistoryAdapter = new HotWordsHistoryAdapter(getContext(), mHistoryList);
		// updateSearchHistory, called a few lines below, replaces this adapter with one built from
		// the stored history; both adapters receive mListener.
		mHotwordsHistoryAdapter.setOnClickListener(mListener);
		mHotwordHistoryList.setAdapter(mHotwordsHistoryAdapter);
		//获取后端返回的热词
		getHotWords();
		// Runs while the hot-word request is still pending, so history rows can appear before any
		// hot words.
		updateSearchHistory();
		addView(mHotwordHistoryList);
	}

	/**
	 * 更新搜索历史
	 */
	public void updateSearchHistory() {
		// Each call creates a new list and a new adapter and stores that list in mHistoryList, so
		// positions passed to deleteHistory index the same list the rows are built from.
		mHistoryList = HelpTools.getSearchHistory(getContext());
		mHotwordsHistoryAdapter = new HotWordsHistoryAdapter(getContext(), mHistoryList);
		mHotwordsHistoryAdapter.setOnClickListener(mListener);
		mHotwordHistoryList.setAdapter(mHotwordsHistoryAdapter);
	}

	/**
	 * 热词layout内容排列，最多两行
	 */
	private void initLayout() {
		// rowCount is 0 for the first row and 1 for the second. The word that would open a third
		// row makes it 2 and returns, dropping that word and all later ones. For example, if words
		// 0–3 fill row one and 4–6 fill row two, word 7 ends the loop. An empty list adds nothing.
		int rowCount = 0; // 行数
		int defaultColor = R.color.head_search_text_color;
		for (int i = 0; i < mHotWords.size(); i++) {
			TextView tempText = createTextView(i, defaultColor);

			// The first word always starts row 0 without a width check.
			if (i == 0) {
				LinearLayout tempLayout = createLayout(rowCount);
				tempLayout.addView(tempText);
				mLastLayout = tempLayout;
				mRootLayout.addView(tempLayout);
			} else {
				// Measures against the children already in mLastLayout, the row most recently
				// created.
				if (checkLayoutWidth(mLastLayout, tempText)) {
					mLastLayout.addView(tempText);
				} else {
					rowCount++;
					if (rowCount > 1) {
						return;
					}
					tempText.setTextColor(getResources().getColor(defaultColor));
					LinearLayout tempLayout = createLayout(rowCount);
					tempLayout.addView(tempText);
					mLastLayout = tempLayout;
					mRootLayout.addView(tempLayout);
				}
			}
			// Only words that were placed reach this line; a word dropped by the early return gets
			// no listener and is never attached.
			tempText.setOnTouchListener(mHotwordsClickListener);
		}
	}

	/**
	 * 创建newLinearLayout
	 * 
	 * @param rowCount
	 *            行数
	 * @return 生成的LinearLayout
	 */
	private LinearLayout createLayout(int rowCount) {
		// Row height of 34dp matches the height given to each word in createTextView.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, HelpTools.dip2px(getContext(), 34));
		LinearLayout tempLayout = new LinearLayout(getContext());
		// Only rows after the first get the 15dp vertical margins.
		if (rowCount != 0) {
			layoutParams.topMargin = HelpTools.dip2px(getContext(), 15);
			layoutParams.bottomMargin = HelpTools.dip2px(getContext(), 15);
		}
		tempLayout.setLayoutParams(layoutParams);
		tempLayout.setOrientation(LinearLayout.HORIZONTAL);
		return tempLayout;
	}

	/**
	 * 设置热词TextView
	 * 
	 * @param index
	 *            热词序号
	 * @param defaultColor
	 *            默认字体颜色
	 * @return TextView
	 */
	private TextView createTextView(int index, int defaultColor) {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, HelpTools.dip2px(getContext(), 34));
		TextView tempText = new TextView(getContext());
		tempText.setText(mHotWords.get(index).getKeyword());
		// With the PX unit, TextView applies no further scaling, so the size is exactly what
		// dip2px returns.
		tempText.setTextSize(TypedValue.COMPLEX_UNIT_PX, HelpTools.dip2px(getContext(), 13));
		tempText.setSingleLine(true);
		// The tag is the word's position in mHotWords, letting a listener map the view back to its
		// entry.
		tempText.setTag(index);
		tempText.setTypeface(Typeface.SERIF);
		tempText.setClickable(true);
		tempText.setFocusable(true);
		tempText.setFocusableInTouchMode(true);
		tempText.setTextColor(getResources().getColor(defaultColor));
		layoutParams.rightMargin = HelpTools.dip2px(getContext(), 10);
		tempText.setLayoutParams(layoutParams);
		tempText.setGravity(Gravity.CENTER_VERTICAL);

		// Backgrounds cycle through six drawables by index; for example, word 7 gives 7 % 6 = 1,
		// the second background. Non-negative indices never reach the default branch.
		switch (index % 6) {
		case 0:
			tempText.setBackgroundResource(R.drawable.bg_hotwords_text1);
			break;
		case 1:
			tempText.setBackgroundResource(R.drawable.bg_hotwords_text2);
			break;
		case 2:
			tempText.setBackgroundResource(R.drawable.bg_hotwords_text3);
			break;
		case 3:
			tempText.setBackgroundResource(R.drawable.bg_hotwords_text4);
			break;
		case 4:
			tempText.setBackgroundResource(R.drawable.bg_hotwords_text5);
			break;
		case 5:
			tempText.setBackgroundResource(R.drawable.bg_hotwords_text6);
			break;

		default:
			break;
		}

		// The 20dp on each side is what checkLayoutWidth counts as 40dp per word.
		tempText.setPadding(HelpTools.dip2px(getContext(), 20), 0, HelpTools.dip2px(getContext(), 20), 0);
		return tempText;
	}

	/**
	 * 检查layout内热词加上新热词后的总宽度是否仍小于屏幕宽度
	 * 
	 * @param layout
	 * @param txt
	 * @return 是否还能放下
	 */
	private boolean checkLayoutWidth(LinearLayout layout, TextView txt) {
		// Example with two words already in the row, measuring 100px and 120px, a new word of
		// 80px, 40dp = 80px, 20dp = 40px and 10dp = 20px: length = 300 + 3 × 80 = 540, and the
		// right side is 40 + 540 + 1 × 20 = 600, so a 720px screen returns true.
		float length = 0;
		for (int i = 0; i < layout.getChildCount(); i++) {
			TextView tmpText = (TextView) layout.getChildAt(i);
			TextPaint paint = tmpText.getPaint();
			// measureText uses the paint's text size only, so this works before the views have
			// been laid out.
			length += paint.measureText(tmpText.getText().toString());
		}
		length += txt.getPaint().measureText(txt.getText().toString());
		// 每个热词左右内边距共40dp
		length += (layout.getChildCount() + 1) * HelpTools.dip2px(getContext(), 40);
		return mScreenWidth > PADDING_WIDTH + (int) length + (layout.getChildCount() - 1) * HelpTools.dip2px(getContext(), 10);
	}

	/**
	 * 添加搜索历史
	 * 
	 * @param history
	 */
	public void addHistory(String history) {
		// Saves through HelpTools first, so the rebuilt adapter reads the list that already
		// includes the new entry.
		HelpTools.addSearchHistory(getContext(), history);
		updateSearchHistory();
	}

	/**
	 * 删除某一条搜索历史
	 * 
	 * @param position
	 *            搜索历史序号
	 */
	public void deleteHistory(int position) {
		// position must be a valid index into mHistoryList, or List.get throws before anything is
		// deleted.
		HelpTools.deleteSearchHistory(getContext(), mHistoryList.get(position));
		updateSearchHistory();
	}

	/**
	 * 清空搜索历史
	 */
	public void clearHistory() {
		// Clearing then rebuilding leaves an empty adapter; the header and footer stay in the
		// list.
		HelpTools.clearSearchHistory(getContext());
		updateSearchHistory();
	}
	
	/**
	 * 请求网络获取热词
	 */
	private void getHotWords() {
		// Hot words are requested once, from init; failure, start and finish only call the
		// superclass.
		HttpUtils.getHotWords(new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable throwable, String strMsg) {
				super.onFailure(throwable, strMsg);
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
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultData<List<HotWord>> hotwordRes = GSonHelper.json2HotwordsList(response);
				// Any other state leaves mHotWords null and builds no rows.
				if (hotwordRes.getState() == 1) {
					mHotWords = hotwordRes.getData();
					// Rows are appended to mRootLayout without removing any that are already
					// there.
					initLayout();
				}

			}

		});
	}
}
