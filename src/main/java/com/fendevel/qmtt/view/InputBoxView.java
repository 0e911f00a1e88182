/*
 * Hosts a bottom input bar with an edit box, a send button and a face button that switches between
 * the soft keyboard and a paged emoji panel. The constructor inflates the layout and wires
 * listeners in initView, then initFaceView fills the ViewPager with one GridView per icon group
 * and adds one indicator dot per page. mHasKeyboard records whether the keyboard or the panel was
 * last chosen. mImgsHeight caches a measured keyboard height that sizes the panel and, through it,
 * each icon cell. Send and face taps are reported through the two listener interfaces.
 */
package com.fendevel.qmtt.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.FaceImgUtils;
import com.fendevel.qmtt.help.HelpTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部输入框
 */
public class InputBoxView extends RelativeLayout {

    /**
     * 内容区域
     */
    private LinearLayout inputBoxLayout;
    /**
     * 输入框，EditText
     */
    private QMTTEditView inputBoxEdit;
    /**
     * 发送按钮
     */
    private TextView inputBoxBtn;
    /**
     * 表情按钮
     */
    private ImageView inputFaceBtn;
    /**
     * 表情布局
     */
    private View inputBoxFaceLayout;
    /**
     * 表情显示
     */
    private ViewPager inputBoxFacePager;
    /**
     * 表情index显示，小圆圈
     */
    private LinearLayout inputBoxIndicator;

    /**
     * 键盘打开标识
     */
    private boolean mHasKeyboard = true;
    /**
     * 表情每行的列数
     */
    private int COLUMN_SIZE = 7;
    /**
     * 发送按钮点击监听
     */
    private OnSendClickListener onSendClickListener;
    /**
     * 表情选中监听
     */
    private OnFaceSelectedListener onFaceSelectedListener;
    /**
     * Activity上下文
     */
    private final Context mContext;
    /**
     * 表情布局高度
     */
    private int mImgsHeight;

    /**
     * initView must run first, because initFaceView uses the pager and indicator views that
     * initView looks up.
     */
    public InputBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
        initFaceView();
    }

    public InputBoxView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyle to the three-argument constructor.
        this(context, attrs, -1);
    }

    public InputBoxView(Context context) {
        this(context, null);
    }

    /**
     * 初始化表情页面
     */
    private void initFaceView() {
        // 获取表情列表数据
        List<List<Integer>> data = FaceImgUtils.getInstance().getGroup(this.COLUMN_SIZE);
        // 将其转换为显示在Viewpager上的view列表
        List<View> views = new ArrayList<View>();
        // Each inner list from FaceImgUtils becomes one GridView page, in order.
        for (List<Integer> pageData : data) {
            GridView gridView = createGridView(pageData);
            views.add(gridView);
            // 设置点击gv中图片监听
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // 获取被点击图片的id
                    Integer resId = (Integer) adapterView.getItemAtPosition(position);
                    // The delete icon calls back() on the edit box instead of inserting a face.
                    if (resId == R.drawable.icon_face_delete) {
                        inputBoxEdit.back();
                    } else {
                        // 获取图片名称
                        String faceName = FaceImgUtils.getInstance().getImgNameById(resId);
                        // 获取编辑框光标位置
                        int index = inputBoxEdit.getSelectionStart();
                        // 将特殊符号转为表情，并将结果写入编辑框中指定位置
                        inputBoxEdit.getEditableText().insert(index, inputBoxEdit.getEmotionContent(faceName));
                    }
                    // The listener is told about every tap, including the delete icon.
                    if (onFaceSelectedListener != null) {
                        onFaceSelectedListener.onFaceSelected(resId);
                    }
                }
            });
        }
        FacePagerAdapter adapter = new FacePagerAdapter(views);
        // The adapter is set before the dots are built, and the dot count equals the page count.
        inputBoxFacePager.setAdapter(adapter);
        // 初始化指示器
        initIndicatorContainer(data.size());
    }

    /**
     * 初始化各点击监听
     * 
     * @param context
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.view_input_box, this);
        inputBoxLayout = (LinearLayout) findViewById(R.id.inputBoxLayout);
        inputBoxEdit = (QMTTEditView) this.findViewById(R.id.inputBoxEdit);
        inputBoxBtn = (TextView) this.findViewById(R.id.inputBoxBtn);
        inputFaceBtn = (ImageView) findViewById(R.id.inputFaceBtn);
        inputBoxFaceLayout = findViewById(R.id.inputBoxFaceLayout);
        inputBoxFacePager = (ViewPager) findViewById(R.id.inputBoxFacePager);
        inputBoxIndicator = (LinearLayout) findViewById(R.id.inputBoxIndicator);

        // 点击内容区域时隐藏输入框
        inputBoxLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole bar; see hideInputView.
                hideInputView();
            }
        });
        inputBoxBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendClickListener != null) {
                    // Sends the raw, untrimmed text, unlike getText.
                    onSendClickListener.onSendClick(inputBoxEdit.getText().toString());
                }
            }
        });
        // 表情图标点击事件，如果表情页面已经打开，则弹出键盘，如果键盘弹出，则打开表情页面
        inputFaceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // mHasKeyboard starts true, so the first tap opens the emoji panel. The icon then
                // turns into a keyboard, and the next tap brings the keyboard back.
                if (isKeyboardOpen()) {
                    hideKeyboard();
                    inputFaceBtn.setImageResource(R.drawable.icon_input_keyboard);
                } else {
                    showKeyboard();
                    inputFaceBtn.setImageResource(R.drawable.icon_input_img);
                }
            }
        });
        // 表情页面VIewPager滚动监听，用于切换小圆圈指示的背景
        inputBoxFacePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // 遍历所有指示器图标，修改为正确的显示
                for (int i = 0; i < inputBoxIndicator.getChildCount(); i++) {
                    // Dots are matched to pages by child index, which relies on
                    // initIndicatorContainer adding exactly one dot per page, in page order.
                    if (inputBoxIndicator.getChildAt(i) instanceof ImageView) {
                        ImageView view = (ImageView) inputBoxIndicator.getChildAt(i);
                        if (position == i) {
                            // 表示是当前页
                            view.setImageResource(R.drawable.bg_circle_black);
                        } else {
                            view.setImageResource(R.drawable.bg_circle_gray);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // 点击输入框时还原表情图标
        inputBoxEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 将输入表情图标还原
                inputFaceBtn.setImageResource(R.drawable.icon_input_img);
                // Returning false lets the EditText still handle the touch itself, for example for
                // cursor and focus.
                return false;
            }
        });
    }

    /**
     * 初始化指示器列表的小圆圈
     * 
     * @param length
     */
    private void initIndicatorContainer(int length) {
        // Clearing first keeps the dot count equal to length if this is called again.
        inputBoxIndicator.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView img = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HelpTools.dip2px(mContext, 8), HelpTools.dip2px(mContext, 8));
            params.leftMargin = HelpTools.dip2px(mContext, 4);
            params.rightMargin = HelpTools.dip2px(mContext, 4);
            // The first dot starts black because the pager opens on page 0.
            if (i == 0) {
                img.setImageResource(R.drawable.bg_circle_black);
            } else {
                img.setImageResource(R.drawable.bg_circle_gray);
            }
            // Dots are disabled so they only show state.
            img.setEnabled(false);
            inputBoxIndicator.addView(img, params);
        }
    }

    /**
     * 发送按钮点击监听接口
     */
    public interface OnSendClickListener {
        /**
         * Receives the untrimmed edit text when the send button is tapped.
         */
        public void onSendClick(String text);
    }

    /**
     * 设置发送键的回调方法
     * 
     * @param onSendClickListener
     *            发送键的监听
     */
    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    /**
     * 点击表情后的回调接口
     */
    public interface OnFaceSelectedListener {
        /**
         * Receives the drawable resource id of the tapped icon, including the delete icon.
         */
        public void onFaceSelected(int faceId);
    }

    /**
     * 设置表情回调方法
     * 
     * @param onFaceSelectedListener
     *            表情监听
     */
    public void setOnFaceSelectedListener(OnFaceSelectedListener onFaceSelectedListener) {
        this.onFaceSelectedListener = onFaceSelectedListener;
    }

    /**
     * 判断键盘是否打开
     * 
     * @return 返回时候键盘已经打开
     */
    public boolean isKeyboardOpen() {
        // Reports the flag set by showKeyboard and hideKeyboard, not a measured keyboard state.
        return mHasKeyboard;
    }

    /**
     * 显示输入框并弹出键盘
     */
    public void showKeyboard() {
        // 如果输入界面没有显示，则先显示
        if (this.getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }
        // 如果还没有获取过键盘高度，就将表情布局高度设为键盘高度
        if (mImgsHeight == 0) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
            // A non-zero result is cached, so the measurement happens at most once; a -1 also
            // sticks.
            mImgsHeight = getSupportSoftInputHeight();
            // When the context is not an Activity the measured value is -1, which equals
            // LayoutParams.MATCH_PARENT. A closed keyboard measures 0: the layout's own height is
            // kept and the keyboard is measured again next time.
            if (mImgsHeight != 0) {
                linearParams.height = mImgsHeight;
            }
        }
        // 给输入框获取焦点
        inputBoxEdit.setFocusableInTouchMode(true);
        inputBoxEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputBoxEdit, 0);
        // Set last, after the keyboard request, so a face-button tap will next switch to the
        // panel.
        mHasKeyboard = true;
    }

    /**
     * 隐藏键盘，并显示表情页面
     */
    private void hideKeyboard() {
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Requires the context to be an Activity, because of the cast above. Pan mode keeps the
        // window from resizing when the keyboard goes away.
        inputBoxFacePager.setVisibility(VISIBLE);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputBoxEdit.getWindowToken(), 0);
        inputBoxFaceLayout.setVisibility(VISIBLE);
        // 如果还没有获取过键盘高度，就将表情布局高度设为键盘高度
        if (mImgsHeight == 0) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
            // The height is measured right after the hide request, from the visible frame as it is
            // at that moment.
            mImgsHeight = getSupportSoftInputHeight();
            if (mImgsHeight != 0) {
                linearParams.height = mImgsHeight;
            }
        }

        mHasKeyboard = false;
    }

    /**
     * 隐藏输入面板
     */
    public void hideInputView() {
        // INVISIBLE keeps the bar's space in the layout. hideKeyboard then sets mHasKeyboard to
        // false, so the next face tap shows the keyboard.
        this.setVisibility(INVISIBLE);
        hideKeyboard();
    }

    /**
     * 设置输入框内容
     * 
     * @param text
     *            设置的内容
     */
    public void setText(String text) {
        inputBoxEdit.setImageText(text);
    }

    /**
     * 设置提示语
     * 
     * @param text
     */
    public void setHint(String text) {
        inputBoxEdit.setHint(text);
    }

    /**
     * 获取当前输入框的内容
     * 
     * @return 输入框内容
     */
    public String getText() {
        // Trimmed, unlike the text passed to onSendClick.
        return inputBoxEdit.getText().toString().trim();
    }

    /**
     * 获取软键盘的高度，上下文不是Activity时返回-1
     */
    private int getSupportSoftInputHeight() {
        // The -1 is returned as is and is not clamped below.
        if (!(getContext() instanceof Activity)) {
            return -1;
        }
        Activity activity = (Activity) getContext();
        Rect r = new Rect();

        // 当前界面可视区域
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // 获取屏幕的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        // 计算键盘的高度，也就是屏幕高度与可视区域底部之差
        int softInputHeight = screenHeight - r.bottom;

        // getSoftButtonsBarHeight calls getRealMetrics, which needs API 17, and the call only
        // happens from API 18 up. For example, a decor height of 1920 and a visible bottom of 1080
        // give 840; minus a 126px bar, that gives 714.
        if (Build.VERSION.SDK_INT >= 18) {
            // 减去底部虚拟按键的高度
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }

        // A negative difference, for example when the bar is taller than the gap, gives 0, so no
        // height is cached. It does not apply to the early -1 return.
        return Math.max(softInputHeight, 0);
    }

    /**
     * 获取底部虚拟按键的高度
     * 
     * @return 虚拟按键高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        Activity activity = (Activity) getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        // 这个方法获取可能不是真实屏幕的高度
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // heightPixels here excludes system decorations that getRealMetrics includes.
        int usableHeight = metrics.heightPixels;
        // 获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // For example, a real height of 1920 and a usable height of 1794 give 126; equal heights
        // give 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * 当用户按下返回键时，输入面板自动隐藏
     * 
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Pre-IME dispatch sees Back before the keyboard does, so one press hides the whole bar.
        // Both the down and up events return true, so hideInputView runs for each of them.
        if (mContext != null && this.getVisibility() == VISIBLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                hideInputView();
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 表情Viewpager适配器
     */
    private class FacePagerAdapter extends PagerAdapter {
        private final List<View> mViewPages;

        public FacePagerAdapter(List<View> viewPages) {
            mViewPages = viewPages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept in mViewPages, so removing a page only detaches it and can later
            // re-add the same view.
            container.removeView(mViewPages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key, which isViewFromObject then matches by identity.
            container.addView(mViewPages.get(position), 0);
            return mViewPages.get(position);
        }

        @Override
        public int getCount() {
            return mViewPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // 这是关键，为了能够更新当前表情页面
            return POSITION_NONE;
        }
    }

    /**
     * 生成表情Icon的View
     * 
     * @param res
     *            图片资源id列表
     * @return 生成的GridView
     */
    private GridView createGridView(List<Integer> res) {
        GridView gridView = new GridView(getContext());
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setGravity(13);
        gridView.setAdapter(new GridViewAdapter(getContext(), res));
        // The column count is the same COLUMN_SIZE that was passed to getGroup.
        gridView.setNumColumns(COLUMN_SIZE);
        return gridView;
    }

    /**
     * GridView适配器
     */
    private class GridViewAdapter extends BaseAdapter {
        private final List<Integer> drawables;
        private final Context context;

        public GridViewAdapter(Context context, List<Integer> drawables) {
            this.context = context;
            this.drawables = drawables;
        }

        @Override
        public int getCount() {
            return drawables.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the Integer resource id that onItemClick casts back.
            return drawables.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new ImageView is built on every call; the recycled view argument is ignored.
            ImageView imageView = createImageView();
            imageView.setImageResource(drawables.get(i));
            return imageView;
        }

        /**
         * 创建Icon ImageView
         * 
         * @return
         */
        private ImageView createImageView() {
            ImageView imageView = new ImageView(context);
            // Each icon is a quarter of the panel height, read when the cell is built, not when
            // the grid is created; a 714px panel gives 178px cells. Before a height is measured the
            // panel keeps its layout height.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, inputBoxFaceLayout.getLayoutParams().height / 4));
            // Centred without scaling, and not clickable, so taps go to the GridView's item click
            // listener.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setClickable(false);
            return imageView;
        }
    }

}
