/*
 * Provides a text input bar with a paged emoji panel that takes the soft keyboard's place below
 * it. Face ids from FaceImgUtils are split into pages, each page a GridView in a ViewPager with a
 * dot indicator; picking a face inserts its markup at the EditView cursor, and the delete tile
 * erases backwards instead. The face button toggles between keyboard and panel, sizing the panel
 * to the measured keyboard height so the input line stays in place. The toggle, touch, hide and
 * back-key paths share mHasKeyboard, mShowFace, isAlwaysShow and the cached mImgHeight, and the
 * back key is caught before the IME so that a press closes the panel, the keyboard or the bar.
 */
package com.fendevel.qmtt.widget.input;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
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
import com.fendevel.qmtt.utils.FaceImgUtils;
import com.fendevel.qmtt.widget.custom.EditView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class InputBoxView extends RelativeLayout implements View.OnTouchListener {

    private LinearLayout inputBoxLayout;

    private EditView inputBoxEdit;

    private TextView inputBoxBtn;

    private ImageView inputFaceBtn;

    private View inputBoxFaceLayout;

    private ViewPager inputBoxFacePager;

    private LinearLayout inputBoxIndicator;

    private OnSendClickListener onSendClickListener;

    private OnFaceSelectedListener onFaceSelectedListener;

    /**
     * The same value goes to FaceImgUtils for grouping and to each GridView as its column count.
     */
    private int COLUMN_SIZE = 7; // 列数

    /**
     * Panel height in pixels, taken from the keyboard height; 0 means not yet measured and
     * triggers a new measurement on the next show or hide.
     */
    private int mImgHeight;

    /**
     * Follows this view's own show and hide calls rather than a measurement of the window.
     */
    private boolean mHasKeyboard;

    private boolean mShowFace;

    /**
     * When true the bar stays on screen, and hiding or pressing back only collapses the panel and
     * keyboard.
     */
    private boolean isAlwaysShow;

    private final Context mContext;

    public InputBoxView(Context context) {
        this(context, null);
    }

    public InputBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // initFaceView uses the pager and indicator found by initView, so this order must hold.
        initView(context);
        initFaceView();
    }


    private void initFaceView() {
        List<List<Integer>> imgIds = FaceImgUtils.getInstance().getGroup(COLUMN_SIZE);
        List<View> pageViews = new ArrayList<>();
        for (List<Integer> ids : imgIds) {
            final GridView gridView = createGridView(ids);
            pageViews.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Integer tag = (Integer) parent.getItemAtPosition(position);
                    // The delete tile erases backwards through EditView.back instead of inserting
                    // text.
                    if (tag == R.drawable.ic_face_delete) {
                        inputBoxEdit.back();
                    } else {
                        String name = FaceImgUtils.getInstance().getImgNameById(tag);
                        // Inserting at the selection start puts the face at the cursor, or in
                        // front of a selected range without replacing it.
                        int start = inputBoxEdit.getSelectionStart();
                        Editable editable = inputBoxEdit.getEditableText();//获取EditText的文字
                        editable.insert(start, inputBoxEdit.getEmotionContent(name));
                    }
                    // The listener also fires for the delete tile, with that tile's drawable id.
                    if (onFaceSelectedListener != null) {
                        onFaceSelectedListener.onFaceSelected(tag);
                    }
                }
            });
        }
        FacePagerAdapter pagerAdapter = new FacePagerAdapter(pageViews);
        inputBoxFacePager.setAdapter(pagerAdapter);
        // One dot is added per page, so dot index i matches page i in onPageSelected.
        initIndicatorContainer(imgIds.size());
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_input_box, this);
        inputBoxLayout = (LinearLayout) findViewById(R.id.inputBoxLayout);
        inputBoxEdit = (EditView) findViewById(R.id.inputBoxEdit);
        inputBoxBtn = (TextView) findViewById(R.id.inputBoxBtn);
        inputFaceBtn = (ImageView) findViewById(R.id.inputFaceBtn);
        inputBoxFaceLayout = findViewById(R.id.inputBoxFaceLayout);
        inputBoxFacePager = (ViewPager) findViewById(R.id.inputBoxFacePager);
        inputBoxIndicator = (LinearLayout) findViewById(R.id.inputBoxIndicator);

        inputBoxLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the bar's own layout hides the whole bar unless it is always shown.
                hideInputView();
            }
        });
        inputBoxBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InputBoxView.this.onSendClickListener != null) {
                    // Sends the untrimmed text, since it reads the EditView directly rather than
                    // through getText below.
                    InputBoxView.this.onSendClickListener.onSendClick(InputBoxView.this, inputBoxEdit.getText().toString());
                }
            }
        });
        inputFaceBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Decides from the tracked flag: an open keyboard gives way to the panel and the
                // button shows a keyboard icon; otherwise the keyboard returns and the button
                // shows the face icon.
                if (isKeyboardOpen()) {
                    mShowFace = true;
                    hideKeyboard();
                    inputFaceBtn.setImageResource(R.drawable.ic_input_keyboard);
                } else {
                    mShowFace = false;
                    showKeyboard();
                    inputFaceBtn.setImageResource(R.drawable.ic_input_img);
                }
            }
        });
        inputBoxFacePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot at the selected index and greys all the others.
                for (int i = 0; i < inputBoxIndicator.getChildCount(); i++) {
                    if (inputBoxIndicator.getChildAt(i) instanceof ImageView) {
                        ImageView iv = (ImageView) inputBoxIndicator.getChildAt(i);
                        if (position == i) {
                            iv.setImageResource(R.drawable.bg_circle_black);
                        } else {
                            iv.setImageResource(R.drawable.bg_circle_gray);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        inputBoxEdit.setOnTouchListener(this);
    }


    /**
     * 初始化图标指示器
     */
    private void initIndicatorContainer(int length) {
        // Cleared first so that a repeat call does not stack extra dots.
        inputBoxIndicator.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView img = new ImageView(mContext);
            // Dots are 8dp square with 4dp on each side, and the first is marked as the current
            // page.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(8), DensityUtil.dip2px(8));
            params.leftMargin = DensityUtil.dip2px(4);
            params.rightMargin = DensityUtil.dip2px(4);
            if (i == 0) {
                img.setImageResource(R.drawable.bg_circle_black);
            } else {
                img.setImageResource(R.drawable.bg_circle_gray);
            }
            img.setEnabled(false);
            inputBoxIndicator.addView(img, params);
        }
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    public void setOnFaceSelectedListener(OnFaceSelectedListener onFaceSelectedListener) {
        this.onFaceSelectedListener = onFaceSelectedListener;
    }

    public boolean isKeyboardOpen() {
        return mHasKeyboard;
    }

    public boolean isWantShowFace() {
        return mShowFace;
    }

    public void setAlwaysShow(boolean alwaysShow) {
        isAlwaysShow = alwaysShow;
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        mShowFace = false;
        // Showing the keyboard also brings back a bar that hideInputView or backPress had hidden.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
        // The height is measured once and cached; the panel is resized only when collapsed to 0,
        // so a panel that is already open keeps its size.
        if (mImgHeight == 0) {
            mImgHeight = getSupportSoftInputHeight();
        }
        if (linearParams.height == 0) {
            linearParams.height = mImgHeight;
        }

        // Restores the focusability that backPress turns off, because showSoftInput needs the
        // field focused.
        inputBoxEdit.setFocusableInTouchMode(true);
        inputBoxEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputBoxEdit, 0);
        mHasKeyboard = true;
    }

    public void hideKeyboard() {
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputBoxEdit.getWindowToken(), 0);
        // The panel becomes visible at the keyboard's height and takes its place.
        inputBoxFaceLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
        if (mImgHeight == 0) {
            mImgHeight = getSupportSoftInputHeight();
        }
        if (linearParams.height == 0) {
            linearParams.height = mImgHeight;
        }
        mHasKeyboard = false;
    }

    /**
     * 非常驻时隐藏整个输入框并收起键盘
     */
    public void hideInputView() {
        if (!isAlwaysShow) {
            // INVISIBLE keeps the bar's space in the layout, unlike the GONE used by backPress.
            setVisibility(View.INVISIBLE);
            hideKeyboard();
        }
    }

    /**
     * 隐藏表情
     */
    public void hideFaceView() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputBoxEdit.getWindowToken(), 0);
        mHasKeyboard = false;
        // Only an always-shown bar collapses the panel to 0 here; otherwise the panel height is
        // left unchanged.
        if (isAlwaysShow) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
            linearParams.height = 0;
            inputBoxFaceLayout.requestLayout();
        }
    }

    public boolean backPress() {
        // Returns true when any step closed something, which tells the key handler to consume the
        // back press.
        boolean isDo = false;
        inputBoxEdit.clearFocus();
        inputBoxEdit.setFocusable(false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
        // Example: an always-shown bar with the panel at 600px and the keyboard closed sets the
        // height to 0 on the first press and returns true; a second press finds nothing open and
        // returns false, so back reaches the activity.
        if (params.height > 0) {
            params.height = 0;
            inputBoxFaceLayout.requestLayout();
            isDo = true;
        }
        if (mHasKeyboard) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputBoxEdit.getWindowToken(), 0);
            mHasKeyboard = false;
            isDo = true;
        }
        if (!isAlwaysShow) {
            this.setVisibility(GONE);
            isDo = true;
        }
        return isDo;
    }

    public void setText(String text) {
        inputBoxEdit.setImageText(text);
    }

    public void setHint(String hint) {
        inputBoxEdit.setHint(hint);
    }

    public String getText() {
        // Trimmed, unlike the text passed to onSendClick.
        return inputBoxEdit.getText().toString().trim();
    }

    public interface OnFaceSelectedListener {
        void onFaceSelected(int tag);
    }

    public interface OnSendClickListener {
        void onSendClick(View v, String content);
    }

    private class GridViewAdapter extends BaseAdapter {
        private final Context context;
        private final List<Integer> drawables;

        GridViewAdapter(Context context, List<Integer> drawables) {
            this.context = context;
            this.drawables = drawables;
        }

        @Override
        public int getCount() {
            return drawables.size();
        }

        @Override
        public Object getItem(int position) {
            return drawables.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new tile on every call without reusing convertView.
            ImageView imageView = createImageView();
            imageView.setImageResource(drawables.get(position));
            return imageView;
        }

        private ImageView createImageView() {
            ImageView imageView = new ImageView(context);
            // Each tile is a quarter of the panel height, so four rows fill it; before the height
            // is measured (a closed keyboard gives 0) the face layout's own height is used.
            imageView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    (mImgHeight != 0 ? mImgHeight : inputBoxFaceLayout.getLayoutParams().height) / 4));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setClickable(false);
            return imageView;
        }
    }

    private class FacePagerAdapter extends PagerAdapter {
        private final List<View> mViewPages;


        FacePagerAdapter(List<View> viewPages) {
            this.mViewPages = viewPages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewPages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewPages.get(position), 0);
            return mViewPages.get(position);
        }


        @Override
        public int getCount() {
            return mViewPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so comparing identity is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page whenever notifyDataSetChanged is
            // called.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * 获取软键盘高度
     */
    private int getSupportSoftInputHeight() {
        // Without an Activity there is no window to measure, so -1 is returned.
        if (!(getContext() instanceof Activity)) {
            return -1;
        }
        Activity activity = (Activity) getContext();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        // Decor height minus the bottom of the visible frame is the area the keyboard and any nav
        // bar cover; for example, a decor of 1920 with a visible bottom of 1100 gives 820, and
        // subtracting a 126px nav bar leaves 694.
        int softInputHeight = screenHeight - r.bottom;

        // getSoftButtonsBarHeight calls getRealMetrics, which needs API 17, and it is only reached
        // on 18 and above.
        if (Build.VERSION.SDK_INT >= 18) {
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }
        // The nav-bar subtraction can go negative when no keyboard is open, which gives 0, so no
        // height is cached.
        return Math.max(softInputHeight, 0);
    }

    @TargetApi(17)
    private int getSoftButtonsBarHeight() {
        Activity activity = (Activity) getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // The gap between real and usable display height is the soft nav bar; for example, 1920
        // real and 1794 usable gives 126, and equal heights give 0.
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (mContext != null) {
            // Catching back before the IME sees it lets a press close the panel or keyboard here;
            // when backPress closes nothing, the event continues as usual.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (backPress()) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A tap on the field while the keyboard is flagged closed, for example with the panel
        // showing, brings the keyboard back and resets the face icon.
        if (!isKeyboardOpen()) {
            inputFaceBtn.setImageResource(R.drawable.ic_input_img);
            showKeyboard();
            mHasKeyboard = true;
        }
        // Returning false leaves the touch to the EditView, so it still places the cursor.
        return false;
    }

    private GridView createGridView(List<Integer> res) {
        final GridView view = new GridView(getContext());
        // Grids fill the page width, and the tile heights from createImageView set their rows.
        view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setGravity(13);
        view.setAdapter(new InputBoxView.GridViewAdapter(getContext(), res));
        view.setNumColumns(COLUMN_SIZE); // 列数
        return view;
    }
}
