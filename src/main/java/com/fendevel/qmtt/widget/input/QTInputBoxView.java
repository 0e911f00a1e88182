/*
 * A chat input panel that switches between the soft keyboard and a paged grid of face images,
 * which takes the keyboard's height. Construction inflates the layout and wires the listeners. It
 * then builds one GridView page for each group from FaceImgUtils and one indicator dot for each
 * page. mHasKeyboard and mShowFace track which input is up, and mImgHeight caches the measured
 * keyboard height so the face area can fill the same space; showKeyboard, hideKeyboard,
 * hideFaceView and backPress update these together. isAlwaysShow decides whether hiding input also
 * hides the panel, and the back key is intercepted through backPress before the input method sees
 * it.
 */
package com.fendevel.qmtt.widget.input;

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
import com.fendevel.qmtt.widget.custom.QTEditView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 功能描述 ：输入框面板，含表情功能
 * 项目名称 ：QMTT
 */
public class QTInputBoxView extends RelativeLayout implements View.OnTouchListener{

    // 参数配置
    private int COLUMN_SIZE = 7;// 表情列数

    /**
     * This is the view's own record, not a query of the input method: showKeyboard and onTouch set
     * it, and hideKeyboard, hideFaceView and backPress clear it.
     */
    private boolean mHasKeyboard;//输入框是否打开
    /**
     * When true, hideInputView does nothing, hideFaceView collapses the face area, and backPress
     * keeps the panel visible.
     */
    private boolean isAlwaysShow;//是否常驻
    /**
     * Set only when the face button switches away from the keyboard; showKeyboard and the button's
     * other branch clear it.
     */
    private boolean mShowFace;//是否切换到表情面板

    private final Context mContext;

    private LinearLayout inputBoxLayout;
    private QTEditView inputBoxEdit;
    private TextView inputBoxBtn;

    private ImageView inputFaceBtn;

    private View inputBoxFaceLayout;
    private LinearLayout inputBoxIndicator;
    private ViewPager inputBoxFacePager;

    private OnSendClickListener onSendClickListener;
    private OnFaceSelectedListener onFaceSelectedListener;

    /**
     * The cached keyboard height in pixels. A value of 0 means not yet measured, so showKeyboard
     * and hideKeyboard keep trying to measure it; face cells are a quarter of this height.
     */
    private int mImgHeight;//图片高度

    public QTInputBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // initFaceView needs the pager and the indicator container that initView looks up, so the
        // two calls must stay in this order.
        initView(context);
        initFaceView();
    }

    public QTInputBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QTInputBoxView(Context context) {
        this(context, null);
    }

    private void initFaceView() {
        //表情数据，获取表情列表
        List<List<Integer>> data = FaceImgUtils.getInstance().getGroup(COLUMN_SIZE);
        //页面数据
        List<View> views = new ArrayList<>();
        //生成每页表情数据
        for (List<Integer> pageData : data) {
            // Each group becomes a grid COLUMN_SIZE cells wide. Every grid gets its own click
            // listener, but all of them write into the same edit view.
            GridView gridView = createGridView(pageData);
            views.add(gridView);
            //表情点击事件
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The item is the Integer drawable id held by GridViewAdapter for that cell.
                    Integer resId = (Integer) adapterView.getItemAtPosition(i);
                    //判断是否为删除按钮
                    if (resId== R.drawable.ic_face_delete) {
                        // The delete cell is handled by the edit view's back() instead of
                        // inserting anything.
                        inputBoxEdit.back();
                    } else {
                        // 根据资源id获取表情名称
                        final String faceName = FaceImgUtils.getInstance().getImgNameById(resId);
                        // The face content is inserted at the cursor: with the cursor after "abc"
                        // in "abcdef", it lands between c and d.
                        final int index = inputBoxEdit.getSelectionStart();//获取当前光标位置
                        inputBoxEdit.getEditableText().insert(index, inputBoxEdit.getEmotionContent(faceName));
                    }
                    // The listener is told about every cell tap, including the delete cell, and
                    // gets the raw drawable id.
                    if (onFaceSelectedListener!=null)
                        onFaceSelectedListener.onFaceSelected(resId);
                }
            });
        }
        //表情适配器
        FacePagerAdapter adapter = new FacePagerAdapter(views);
        inputBoxFacePager.setAdapter(adapter);
        // One dot is created per page, so dot i matches page i in onPageSelected.
        initIndicatorContainer(data.size());
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_input_box, this);

        inputBoxLayout = (LinearLayout) findViewById(R.id.inputBoxLayout);
        inputBoxEdit = (QTEditView) findViewById(R.id.inputBoxEdit);
        inputBoxBtn = (TextView) findViewById(R.id.inputBoxBtn);
        inputFaceBtn = (ImageView) findViewById(R.id.inputFaceBtn);

        inputBoxFaceLayout = findViewById(R.id.inputBoxFaceLayout);
        inputBoxFacePager = (ViewPager) findViewById(R.id.inputBoxFacePager);
        inputBoxIndicator = (LinearLayout) findViewById(R.id.inputBoxIndicator);

        //最外层布局点击事件
        inputBoxLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the outer layout hides the whole panel and the keyboard, unless the
                // panel is set to stay shown.
                hideInputView();
            }
        });

        //发送按钮
        inputBoxBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed untrimmed, unlike getText(), and the field is not cleared
                // here.
                if (onSendClickListener!=null)
                    onSendClickListener.onSendClick(QTInputBoxView.this,inputBoxEdit.getText().toString());
            }
        });

        //表情按钮
        inputFaceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision uses the stored flag. When it is set, the keyboard closes,
                // hideKeyboard shows the face area, and the button shows a keyboard icon for
                // switching back.
                if (isKeyboardOpen()){//表情与键盘切换
                    mShowFace = true;
                    hideKeyboard();
                    inputFaceBtn.setImageResource(R.drawable.ic_input_keyboard);
                }else {//键盘与表情切换
                    mShowFace = false;
                    showKeyboard();
                    inputFaceBtn.setImageResource(R.drawable.ic_input_img);
                }
            }
        });

        //切换表情，指示器跟随变化
        inputBoxFacePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //循环切换表情时，设置对应的指示器
                for (int i = 0;i<inputBoxIndicator.getChildCount();i++){
                    // Only ImageView children count as dots, matched by child index: position 2
                    // turns the third dot black and all others gray.
                    if (inputBoxIndicator.getChildAt(i) instanceof ImageView){
                        ImageView view = (ImageView) inputBoxIndicator.getChildAt(i);
                        if (position==i){
                            view.setImageResource(R.drawable.bg_circle_black);
                        }else {
                            view.setImageResource(R.drawable.bg_circle_gray);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //点击输入框，表情切换为图片
        inputBoxEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the edit field turns the face button back to its image icon;
                // returning false lets the edit view handle the touch as usual.
                inputFaceBtn.setImageResource(R.drawable.ic_input_img);
                return false;
            }
        });
        //输入框获取焦点，软键盘出现
        inputBoxEdit.setOnTouchListener(this);
    }

    //初始化指示器
    private void initIndicatorContainer(int length) {
        // Clearing the old dots first keeps the dot count equal to the page count if this runs
        // again.
        inputBoxIndicator.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView img = new ImageView(mContext);
            // Each dot is 8 dp square with 4 dp margin on each side, so each one takes 16 dp of
            // width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(8), DensityUtil.dip2px(8));
            params.leftMargin = DensityUtil.dip2px(4);
            params.rightMargin = DensityUtil.dip2px(4);
            //第一个点为选中状态
            if (i==0)
                img.setImageResource(R.drawable.bg_circle_black);
            else
                img.setImageResource(R.drawable.bg_circle_gray);
            //设置false，禁掉按钮事件
            img.setEnabled(false);
            inputBoxIndicator.addView(img,params);
        }
    }

    private GridView createGridView(List<Integer> res) {
        GridView gridView = new GridView(getContext());
        gridView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setGravity(13);
        gridView.setAdapter(new GridViewAdapter(getContext(), res));
        // This is the same COLUMN_SIZE that initFaceView passes to getGroup.
        gridView.setNumColumns(COLUMN_SIZE);
        return gridView;
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    public void setOnFaceSelectedListener(OnFaceSelectedListener onFaceSelectedListener) {
        this.onFaceSelectedListener = onFaceSelectedListener;
    }

    public interface OnSendClickListener{
        public void onSendClick(View view,String message);
    }

    public interface OnFaceSelectedListener{
        public void onFaceSelected(int faceResId);
    }

    //判断输入框是否展开
    public boolean isKeyboardOpen(){
        return mHasKeyboard;
    }

    public boolean isWantShowFace() {
        return mShowFace;
    }

    //设置弹出框是否常驻
    public void setAlwaysShow(boolean alwaysShow){
        this.isAlwaysShow = alwaysShow;
    }

    /*
    输入库软键盘相关方法
     */
    // 显示系统软键盘
    public void showKeyboard() {
        // The panel becomes visible, and the face area is given the keyboard height only if its
        // height is still 0, so a later switch to faces does not resize it.
        mShowFace = false;
        if(this.getVisibility() != VISIBLE){
            this.setVisibility(VISIBLE);
        }

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
        if (mImgHeight==0){
            // The measurement can give 0 while the keyboard is not yet up; mImgHeight then stays 0
            // and is measured again on the next call.
            mImgHeight = getSupportSoftInputHeight();
        }
        if (linearParams.height==0){
            linearParams.height = mImgHeight;
        }

        // This is needed again because backPress calls setFocusable(false), which also clears
        // focusability in touch mode.
        inputBoxEdit.setFocusableInTouchMode(true);// 使得按键可以获取到焦点
        inputBoxEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputBoxEdit, 0);

        mHasKeyboard = true;
    }

    // 隐藏软件盘
    public void hideKeyboard() {
        ((Activity)getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 隐藏SoftInputView
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputBoxEdit.getWindowToken(), 0);
        // The face area is shown as the keyboard leaves, and takes the space the keyboard used.
        inputBoxFaceLayout.setVisibility(View.VISIBLE);

        //获取当前软键盘高度，设置支持表情高度一致
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
        // This uses the same lazy measurement as showKeyboard; the input method closes
        // asynchronously, so its frame may still be readable right after the hide request.
        if (mImgHeight==0)
            mImgHeight = getSupportSoftInputHeight();
        if (linearParams.height == 0) {
            linearParams.height = mImgHeight;
        }
        mHasKeyboard = false;
    }

    //输入界面隐藏，包括键盘和表情
    public void hideInputView(){
        if (!isAlwaysShow) {
            // INVISIBLE keeps the panel's space in the parent, whereas backPress uses GONE.
            this.setVisibility(INVISIBLE);
            hideKeyboard();
        }
    }

    //点击其他位置隐藏表情框
    public void hideFaceView(){
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputBoxEdit.getWindowToken(), 0);

        // The face area height is left as it is unless the panel is always shown, so the next
        // hideKeyboard reuses the stored height.
        mHasKeyboard = false;
        //设置间距为0
        if (isAlwaysShow) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
            linearParams.height = 0;
            inputBoxFaceLayout.requestLayout();
        }
    }

    //点击返回键，隐藏表情框
    public boolean backPress() {
        //是否处理了返回键
        boolean isDo = false;
        // Focus is dropped so the edit field stops holding the keyboard; showKeyboard restores
        // focusability later.
        inputBoxEdit.clearFocus();
        inputBoxEdit.setFocusable(false);

        //输入面板是否显示
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
        // The face area counts as open whenever its height is positive, whatever its visibility
        // is.
        if (params.height > 0) {
            params.height = 0;
            inputBoxFaceLayout.requestLayout();
            isDo = true;
        }
        //隐藏键盘
        if (mHasKeyboard) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputBoxEdit.getWindowToken(), 0);
            mHasKeyboard = false;
            isDo = true;
        }
        //设置弹出框消失
        if (!isAlwaysShow){
            this.setVisibility(GONE);
            isDo = true;
        }
        // Returns true if any of the three steps acted, and the key is then consumed. Example:
        // always shown, height 0 and no keyboard returns false, so the back key goes on to the
        // Activity.
        return isDo;
    }

    //表情适配器
    private class FacePagerAdapter extends PagerAdapter {
        /**
         * The pages are built once in initFaceView; this adapter adds and removes those same views
         * and never creates new ones.
         */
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
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key object returned by instantiateItem is the page view itself, so an identity
            // check is enough.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
            // existing ones.
            return PagerAdapter.POSITION_NONE;
        }
    }

    public void setText(String text) {
        this.inputBoxEdit.setImageText(text);
    }
    public void setHint(String text){
        this.inputBoxEdit.setHint(text);
    }

    public String getText() {
        // The text is trimmed, unlike the text handed to OnSendClickListener.
        return this.inputBoxEdit.getText().toString().trim();
    }

    /**
     * 输入库相关方法
     */
    // 获取软盘盘高度
    private int getSupportSoftInputHeight() {
        // A context that is not an Activity returns -1 without any measurement.
        if (!(getContext() instanceof Activity)) {
            return -1;
        }
        Activity activity = (Activity) getContext();
        // The height is the decor view height minus the bottom of the visible frame. Example: a
        // decor height of 1920 px and a visible bottom of 1100 px give 820 px, and a 126 px
        // navigation bar then brings that to 694 px.
        Rect r = new Rect();
        /**
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
         */
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 获取屏幕的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        // 计算软键盘的高度
        int softInputHeight = screenHeight - r.bottom;

        // 兼容虚拟键高度
        if (Build.VERSION.SDK_INT >= 18) {
            // A navigation bar also cuts into the visible frame, so its height is subtracted; when
            // that drives the value below zero, 0 is taken next, so no height is cached.
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }

        if (softInputHeight < 0) {//结果可能为负数，无键盘时取0
            softInputHeight = 0;
        }
        return softInputHeight;
    }

    /**
     * getRealMetrics needs API 17, and the only caller reaches this method on SDK 18 or later.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // 这个方法获取可能不是真实屏幕的高度, 因为有虚拟导航栏
        Activity activity = (Activity) getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        // 获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // The navigation bar height is the real height minus the usable height: 2040 minus 1920
        // gives 120, and equal heights give 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    //输入库点击返回键获取当前输入面板状态
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The back key is checked before the input method gets it, so one press both closes the
        // keyboard and collapses the panel; if backPress reports nothing done, normal dispatch
        // continues.
        if (mContext != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (backPress()) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    //点击输入框时获取焦点，并标记键盘已打开
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only the first touch while the keyboard is flagged closed changes anything: the field
        // takes focus and the flag is set. Returning false lets the edit view go on to open the
        // keyboard itself.
        if (!isKeyboardOpen()) {
            inputBoxEdit.setFocusableInTouchMode(true);
            inputBoxEdit.requestFocus();
            mHasKeyboard = true;
        }
        return false;
    }

    /**
     * 适配器
     */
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
        public Object getItem(int i) {
            return drawables.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new ImageView is built on every call and the recycled view is ignored, so each
            // cell's size follows the current mImgHeight.
            ImageView imageView = createImageView();
            imageView.setImageResource(drawables.get(i));

            return imageView;
        }

        private ImageView createImageView() {
            ImageView imageView = new ImageView(context);
            // The cell height is a quarter of the face area: an mImgHeight of 800 gives 200 px
            // rows. Before any measurement, the face layout's own height is used instead.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (mImgHeight != 0 ? mImgHeight : inputBoxFaceLayout.getLayoutParams().height)/4);

            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setClickable(false);

            return imageView;
        }
    }
}
