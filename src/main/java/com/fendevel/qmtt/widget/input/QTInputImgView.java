/*
 * An emoji panel that sits under an external QTEditView, supplied through setInputBoxEdit, and
 * swaps between the soft keyboard and pages of emoji grids. The constructor inflates
 * view_input_box, hides that layout's own edit box and button, then builds one GridView page per
 * group from FaceImgUtils, with a row of indicator dots kept in step with the ViewPager. Tapping a
 * grid cell inserts emoji text at the cursor or deletes through the edit view. The face button
 * flips the mHasKeyboard flag through showKeyboard and hideKeyboard, and both size the panel to a
 * cached keyboard height so the two modes take the same space. setInputBoxEdit must be called
 * before any of these run.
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

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.help.FaceImgUtils;
import com.fendevel.qmtt.widget.custom.QTEditView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 表情View
 */
public class QTInputImgView extends RelativeLayout {
    private final Context mContext;//上下文
    private LinearLayout inputBoxLayout;//表情和键盘+Edit的ContentView
    private QTEditView inputBoxEdit;//自定义Edit控件
    private ImageView inputFaceBtn;//表情键盘切换按钮
    private View inputBoxFaceLayout;//视图添加布局
    private ViewPager inputBoxFacePager;//表情List
    private LinearLayout inputBoxIndicator;//显示指定点
    /**
     * Cached keyboard height in pixels; 0 means not yet measured.
     */
    private int mImgHeight;//表情View的高
    /**
     * Starts true, so the first press of the face button hides the keyboard and shows the emoji
     * pages.
     */
    private boolean mHasKeyboard=true;//是否打开键盘
    /**
     * Used both to split the emoji ids into pages and as the grid column count, so the two always
     * agree.
     */
    private int COLUMN_SIZE=7;//每页表情的列数
    /**
     * Records which mode the user last chose with the face button, read through isWantShowFace.
     */
    private boolean mShowFace;

    public QTInputImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        // initView must run first, because initFaceView uses the pager and indicator that initView
        // looks up.
        initView(context);
        initFaceView();
    }

    public QTInputImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QTInputImgView(Context context) {
        this(context, null);
    }

    /**
     * 初始化表情view
     */
    private void initFaceView() {
        // Each inner list holds the drawable ids for one page; each becomes its own GridView, and
        // the page count also sets the number of indicator dots.
        List<List<Integer>> data=FaceImgUtils.getInstance().getGroup(COLUMN_SIZE);
        List<View> views=new ArrayList<>();
        for (List<Integer> pageData : data) {
            GridView gridView = createGridView(pageData);
            views.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The item is the Integer drawable id returned by GridViewAdapter.getItem.
                    Integer resId=(Integer)adapterView.getItemAtPosition(position);
                    // The delete icon removes through back(); any other id is mapped to its name
                    // and turned into emotion text by the edit view. inputBoxEdit is read at click
                    // time, so setting it after construction still works.
                    if(resId==R.drawable.ic_face_delete) {
                        inputBoxEdit.back();
                    }else {
                        String faceName = FaceImgUtils.getInstance()
                                .getImgNameById(resId);
                        // Inserts at the selection start; any selected text is kept, not replaced.
                        int index=inputBoxEdit.getSelectionStart();
                        inputBoxEdit.getEditableText().insert(index, inputBoxEdit.getEmotionContent(faceName));
                    }
                }
            });
        }
        FacePagerAdapter adapter=new FacePagerAdapter(views);
        inputBoxFacePager.setAdapter(adapter);
        initIndicatorContainer(data.size());
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // Inflates with this view as the parent, so the lookups below search the inflated
        // children.
        View.inflate(context, R.layout.view_input_box, this);
        inputBoxLayout = (LinearLayout) findViewById(R.id.inputBoxLayout);
        // The layout's own edit box and send button are hidden; text goes to the QTEditView given
        // by setInputBoxEdit instead.
        findViewById(R.id.inputBoxEdit).setVisibility(GONE);
        findViewById(R.id.inputBoxBtn).setVisibility(GONE);
        inputFaceBtn = (ImageView) findViewById(R.id.inputFaceBtn);
        inputBoxFaceLayout = findViewById(R.id.inputBoxFaceLayout);
        inputBoxFacePager = (ViewPager) findViewById(R.id.inputBoxFacePager);
        inputBoxIndicator = (LinearLayout) findViewById(R.id.inputBoxIndicator);

        // A tap on the container outside its children hides the whole input view.
        inputBoxLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputView();
            }
        });
        inputFaceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decides from the mHasKeyboard flag, not from the real IME state, so the flag
                // must stay in step with showKeyboard and hideKeyboard.
                if(isKeyboardOpen()){
                    mShowFace = true;
                    hideKeyboard();
                    inputFaceBtn.setImageResource(R.drawable.ic_input_keyboard);
                }else {
                    mShowFace = false;
                    showKeyboard();
                    inputFaceBtn.setImageResource(R.drawable.ic_input_img);
                }
            }
        });
        inputBoxFacePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dot i turns black only when i is the selected page; this relies on the dots
                // having been added in page order.
                for(int i=0;i<inputBoxIndicator.getChildCount();i++){
                    if(inputBoxIndicator.getChildAt(i) instanceof ImageView){
                        ImageView view=(ImageView)inputBoxIndicator.getChildAt(i);
                        if(position==i){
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

    }

    private void initIndicatorContainer(int length) {
        inputBoxIndicator.removeAllViews();
        for(int i=0;i<length;i++){
            ImageView img=new ImageView(mContext);
            // Each dot is 8dp square with 4dp on each side, so dot centers are 16dp apart.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(DensityUtil.dip2px(8),DensityUtil.dip2px(8));
            params.leftMargin=DensityUtil.dip2px(4);
            params.rightMargin=DensityUtil.dip2px(4);
            // The first dot starts black to match the pager's initial page 0.
            if(0 == i){
                img.setImageResource(R.drawable.bg_circle_black);
            }else {
                img.setImageResource(R.drawable.bg_circle_gray);
            }
            img.setEnabled(false);
            inputBoxIndicator.addView(img,params);
        }
    }

    /**
     * 刷新状态
     */
    public void refreshInputState(){
        // Two clicks flip the mode and flip it back, re-running show or hide so height and
        // visibility are re-applied. Example: with the flag true, the first click hides the
        // keyboard (false) and the second shows it again (true); the icon ends as it began.
        inputFaceBtn.performClick();
        inputFaceBtn.performClick();
    }

    /**
     * @return 是否打开键盘
     */
    public boolean isKeyboardOpen(){
        return mHasKeyboard;
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        //弹出键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The IME is asked for using the external edit view.
        imm.showSoftInput(inputBoxEdit, 0);
        //输入框出现
        if(getVisibility()!=View.VISIBLE)
            setVisibility(VISIBLE);
        // The pager is made INVISIBLE, not GONE, so the face panel keeps its space while the
        // keyboard covers it.
        inputBoxFacePager.setVisibility(INVISIBLE);
        // The height is measured once and cached; a zero value means not yet known (a closed
        // keyboard measures 0), and the panel keeps its own height meanwhile.
        if (mImgHeight == 0) {
            mImgHeight = getSupportSoftInputHeight();
        }
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
        if (mImgHeight != 0 && linearParams.height != mImgHeight) {
            linearParams.height = mImgHeight;
        }
        // Makes the edit view focusable and gives it focus, so typing goes there once the keyboard
        // appears.
        inputBoxEdit.setFocusableInTouchMode(true);
        inputBoxEdit.requestFocus();
        mHasKeyboard = true;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Returns early before the edit view is set, leaving mHasKeyboard unchanged.
        if (getContext() == null || inputBoxFacePager == null||inputBoxEdit==null)
            return;
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inputBoxFacePager.setVisibility(VISIBLE);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit view's window token to close the keyboard.
        imm.hideSoftInputFromWindow(inputBoxEdit.getWindowToken(), 0); //隐藏键盘
        inputBoxFaceLayout.setVisibility(VISIBLE);
        if (mImgHeight == 0) {
            mImgHeight = getSupportSoftInputHeight();
        }
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
        if (mImgHeight != 0 && linearParams.height != mImgHeight) {
            linearParams.height = mImgHeight;
        }
        mHasKeyboard=false;
    }

    /**
     * 隐藏整个输入View
     */
    public void hideInputView() {
        // After this call mHasKeyboard is false, so the next face-button press shows the keyboard
        // again.
        setVisibility(INVISIBLE);
        inputFaceBtn.setImageResource(R.drawable.ic_input_img);
        hideKeyboard();
    }

    /**
     * 设置输入框文字
     */
    public void setText(String text){
        inputBoxEdit.setImageText(text);
    }

    /**
     * 设置输入框提示文字
     */
    public void setHint(String text){
        inputBoxEdit.setHint(text);
    }

    /**
     * 获取输入框文字
     */
    public String getText(){
        // Leading and trailing whitespace is trimmed; an input of only spaces yields an empty
        // string.
        return inputBoxEdit.getText().toString().trim();
    }

    /**
     * 获取软键盘的高度
     */
    private int getSupportSoftInputHeight() {

        // A stored nonzero height takes precedence over measuring.
        if(QTConstant.KEYBOARD_HEIGHT!=0)
            return QTConstant.KEYBOARD_HEIGHT;

        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
            // Example: decor height 1920 and visible frame bottom 1100 give 820; on SDK 18+ a
            // 120px button bar then leaves 700.
            int softInputHeight = screenHeight - r.bottom;
            if (Build.VERSION.SDK_INT >= 18) {
                // When SDK Level >= 18, the softInputHeight will contains the height of softButtonsBar (if has)
                softInputHeight = softInputHeight - getSoftButtonsBarHeight();
            }

            // A negative difference, when the bar height exceeds the measured gap, gives 0, so no
            // height is cached; -1 below is returned only for a non-Activity context.
            return Math.max(softInputHeight, 0);
        } else {
            // -1 is nonzero, so callers cache it and apply it as the panel height; -1 is the
            // MATCH_PARENT value.
            return -1;
        }
    }

    /**
     * 底部虚拟按键栏的高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // The button-bar height is the real display height minus the usable height: with a real
        // height of 1920 and a usable height of 1800, it is 120.
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * Must be called before any face-button press, show/hide call or text accessor, all of which
     * use this field.
     */
    public void setInputBoxEdit(QTEditView inputBoxEdit) {
        this.inputBoxEdit = inputBoxEdit;
    }

    public boolean isWantShowFace(){
        return mShowFace;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped on the first layout (oldh 0). On any later size change, such as a window resize,
        // the panel collapses to 0; the next showKeyboard or hideKeyboard restores the cached
        // height, because 0 differs from it.
        if (oldh != 0) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) inputBoxFaceLayout.getLayoutParams();
            linearParams.height=0;
            inputBoxFaceLayout.requestLayout();
        }
    }
    /**
     * Pages are built in advance. instantiateItem adds the stored view and returns that view as
     * its key, which isViewFromObject then compares by identity. POSITION_NONE makes
     * notifyDataSetChanged rebuild every page.
     */
    private class FacePagerAdapter extends PagerAdapter{
        private final List<View> mViewPages;

        public FacePagerAdapter(List<View> viewPages) {
            this.mViewPages = viewPages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.mViewPages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.mViewPages.get(position), 0);
            return this.mViewPages.get(position);
        }

        @Override
        public int getCount() {
            return mViewPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
    /**
     * Backs one emoji page. getItem returns the Integer drawable id that the click listener casts.
     * getView builds a new ImageView on every call and does not reuse the recycled view.
     */
    private class GridViewAdapter extends BaseAdapter {

        private final Context context;
        private final List<Integer> drawables;

        public GridViewAdapter(Context context, List<Integer> drawables) {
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ImageView imageView = createImageView();
            imageView.setImageResource(drawables.get(position));
            return imageView;
        }

        private ImageView createImageView() {
            ImageView imageView = new ImageView(context);
            // Each cell is a quarter of the face panel's height, so a page fits four rows; until a
            // keyboard height is measured the panel keeps its layout height.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, inputBoxFaceLayout.getLayoutParams().height / 4));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // Left non-clickable so that touches reach the GridView and fire its item click
            // listener.
            imageView.setClickable(false);
            return imageView;
        }
    }
    /**
     * WRAP_CONTENT height and COLUMN_SIZE columns; the number of rows follows from how many ids
     * the page holds.
     */
    private GridView createGridView(List<Integer> res) {
        GridView gridView = new GridView(getContext());
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setGravity(CENTER_IN_PARENT);
        gridView.setAdapter(new GridViewAdapter(getContext(),res));
        gridView.setNumColumns(COLUMN_SIZE);
        return gridView;
    }
}
