/*
 * A bottom-anchored input panel that switches between the soft keyboard and a paged grid of face
 * images, and inserts a tapped face into a FaceEditView supplied from outside. The constructor
 * inflates the layout, builds one GridView page per group that FaceImgUtils returns for
 * COLUMN_SIZE, and adds one indicator dot per page, which onPageSelected recolours as pages
 * change. mShowFace records the current mode, and the face button reads it to call either
 * showFaceView or showKeyboard. Both methods resize the panel from the static
 * Constant.KEYBOARD_HEIGHT, which is measured once from the window's visible frame. The face
 * clicks, the text methods and showKeyboard all use inputBoxEdit, which only setInputBoxEdit
 * assigns.
 */
package com.fendevel.qmtt.widget.face;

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
import com.fendevel.qmtt.constant.Constant;
import com.fendevel.qmtt.utils.FaceImgUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class InputImgView extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Sets the number of columns in each grid and is also passed to getGroup, which splits the
     * faces into pages.
     */
    private int COLUMN_SIZE = 7;

    private final Context mContext;

    private LinearLayout inputBoxLayout;

    private ImageView inputFaceBtn;

    private View inputBoxFaceLayout;

    private ViewPager inputBoxFacePager;

    private LinearLayout inputBoxIndicator;

    private FaceEditView inputBoxEdit;

    /**
     * Starts false, so isKeyboardOpen reports true until showFaceView first runs.
     */
    private boolean mShowFace; // 当前是否是表情页显示


    public InputImgView(Context context) {
        this(context, null);
    }

    public InputImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initFaceView, because initFaceView uses the pager and the indicator
     * container that initView looks up.
     */
    public InputImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        initFaceView();
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_input_box_img, this);
        inputBoxLayout = (LinearLayout) findViewById(R.id.inputBoxLayout);
        inputFaceBtn = (ImageView) findViewById(R.id.inputFaceBtn);
        inputBoxFaceLayout = findViewById(R.id.inputBoxFaceLayout);
        inputBoxFacePager = (ViewPager) findViewById(R.id.inputBoxFacePager);
        inputBoxIndicator = (LinearLayout) findViewById(R.id.inputBoxIndicator);

        // A tap on the outer box layout hides the panel through hideInputView.
        inputBoxLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputView();
            }
        });

        inputFaceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In keyboard mode the button switches to faces; in face mode it brings the
                // keyboard back.
                if (isKeyboardOpen()) {
                    showFaceView();
                } else {
                    showKeyboard();
                }
            }
        });
        // The view listens to its own pager so that onPageSelected can move the highlighted dot.
        inputBoxFacePager.addOnPageChangeListener(this);
    }

    private void initFaceView() {

        // Each inner list holds the drawable ids for one page, and each page becomes one GridView.
        List<List<Integer>> data = FaceImgUtils.INSTANCE.getGroup(COLUMN_SIZE);

        List<View> views = new ArrayList<View>();

        for (List<Integer> item : data) {
            GridView gridView = createGridView(item);
            views.add(gridView);


            // 单击表情执行的操作
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The item is the drawable id that GridViewAdapter.getItem returns; the
                    // comparison below unboxes it to an int.
                    Integer resId = (Integer) adapterView.getItemAtPosition(position);
                    // 如果点击了删除按钮,则调用删除键事件
                    if (resId == R.drawable.ic_face_delete) {
                        // The delete tile calls the edit view's back instead of inserting a face.
                        inputBoxEdit.back();
                    } else {
                        // The drawable id is mapped back to the face name, and getEmotionContent
                        // turns that name into the content inserted at the cursor.
                        String faceName = FaceImgUtils.INSTANCE.getImgNameById(resId);

                        // 如果不是，就在当前光标位置插入相应的表情
                        int currentPosition = inputBoxEdit.getSelectionStart();
                        inputBoxEdit.getEditableText().insert(currentPosition, inputBoxEdit.getEmotionContent(faceName));
                    }
                }
            });

        }

        // The adapter serves the prebuilt grid views, so each page's adapter and click listener
        // are set only once.
        FacePagerAdapter adapter = new FacePagerAdapter(views);
        inputBoxFacePager.setAdapter(adapter);

        // One dot per page, so the dot count always matches the pager's page count.
        initIndicatorContainer(data.size());
    }

    //初始化导航器
    private void initIndicatorContainer(int length) {
        // Clearing first keeps the dots from doubling if the container is rebuilt.
        inputBoxIndicator.removeAllViews();

        for (int i = 0; i < length; i++) {
            ImageView img = new ImageView(mContext);

            // Each dot is 8dp square with 4dp on each side, so it takes 16dp of row width.
            LayoutParams params = new LayoutParams(DensityUtil.dip2px(8), DensityUtil.dip2px(8));
            params.leftMargin = DensityUtil.dip2px(4);
            params.rightMargin = DensityUtil.dip2px(4);

            // Dot 0 starts black because the pager opens on page 0 before any onPageSelected call.
            if (i == 0) {
                //第一个点显示点（选中状态）
                img.setImageResource(R.drawable.bg_circle_black);
            } else {
                //其他的点显示点（没选中状态）
                img.setImageResource(R.drawable.bg_circle_gray);
            }
            // enable设置为false，禁用点击效果
            img.setEnabled(false);
            inputBoxIndicator.addView(img, params);
        }
    }

    /**
     * This is derived only from the mode flag and does not query the input method.
     */
    public boolean isKeyboardOpen() {
        return !mShowFace;
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // The keyboard is requested first, and the panel update runs 300 ms later, so any height
        // measured there comes from the visible frame at that later moment.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputBoxEdit, 0);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // This restores visibility after hideInputView made the panel INVISIBLE.
                if (getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }

                // The keyboard height is measured once and cached in a shared static, so every
                // later panel reuses the first reading. A closed keyboard measures 0, which is not
                // a reading: the face layout's own height stands in until one is taken.
                if (Constant.KEYBOARD_HEIGHT == 0) {
                    Constant.KEYBOARD_HEIGHT = getSupportSoftInputHeight();
                }

                // 按键盘高度设置面板高度
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        facePanelHeight() + DensityUtil.dip2px(50));

                // Built as RelativeLayout params with ALIGN_PARENT_BOTTOM, so the panel sits at
                // the bottom when its parent is a RelativeLayout.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(params);

                inputBoxEdit.setFocusableInTouchMode(true);
                inputBoxEdit.requestFocus();

                // In keyboard mode the button shows the face icon, marking what a tap will switch
                // to.
                inputFaceBtn.setImageResource(R.drawable.ic_input_img);
                mShowFace = false;
                // 刷新表情适配器
                inputBoxFacePager.getAdapter().notifyDataSetChanged();
            }
        }, 300);

    }

    /**
     * 显示表情页面
     */
    public void showFaceView() {
        // Returns before any change, leaving the mode flag as it is, when the pager or the edit
        // view is missing.
        if (getContext() == null || inputBoxFacePager == null || inputBoxEdit == null) {
            return;
        }

        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        inputBoxFacePager.setVisibility(View.VISIBLE);

        // The keyboard is hidden here so the face grid can take its place.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputBoxEdit.getWindowToken(), 0);

        inputBoxFaceLayout.setVisibility(View.VISIBLE);


        // Unlike showKeyboard, this measures right away, just after asking for the keyboard to
        // hide.
        if (Constant.KEYBOARD_HEIGHT == 0) {
            Constant.KEYBOARD_HEIGHT = getSupportSoftInputHeight();
        }

        // This uses the same height formula as showKeyboard, so switching modes does not change
        // the panel size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                facePanelHeight() + DensityUtil.dip2px(50));

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(params);

        // In face mode the button shows the keyboard icon, and mShowFace becomes true.
        inputFaceBtn.setImageResource(R.drawable.ic_input_keyboard);
        mShowFace = true;
        // 刷新表情适配器
        inputBoxFacePager.getAdapter().notifyDataSetChanged();
    }

    /**
     * 隐藏视图
     */
    public void hideInputView() {
        // Hiding leaves the panel in face mode, so the next face-button tap goes to showKeyboard,
        // whose delayed step makes the panel visible again.
        setVisibility(View.INVISIBLE);
        showFaceView();
    }

    /**
     * 设置Text
     */
    public void setText(String text) {
        inputBoxEdit.setImageText(text);
    }

    /**
     * 设置hint
     */
    public void setHint(String text) {
        inputBoxEdit.setHint(text);
    }

    /**
     * 获取输入框中的文字
     *
     * @return 输入框中的文字
     */
    public String getText() {
        // Leading and trailing whitespace is trimmed from the returned text.
        return inputBoxEdit.getText().toString().trim();
    }

    /** The cached keyboard height, or the face layout's own height while none is cached. */
    private int facePanelHeight() {
        return Constant.KEYBOARD_HEIGHT != 0 ? Constant.KEYBOARD_HEIGHT : inputBoxFaceLayout.getLayoutParams().height;
    }

    /**
     * 获取软件盘的高度
     *
     * @return 返回软件盘高度
     */
    private int getSupportSoftInputHeight() {
        // Once a height is cached it is returned without measuring again.
        if (Constant.KEYBOARD_HEIGHT != 0) {
            return Constant.KEYBOARD_HEIGHT;
        } else if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();

            Rect r = new Rect();
            // r.bottom is the lowest visible pixel, so the decor height minus r.bottom is the
            // covered strip; for example, 2000 − 1300 = 700 px.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
            int softInputHeight = screenHeight - r.bottom;

            // On API 18 and above the navigation-bar height is taken off; for example, 700 − 120 =
            // 580 px is left for the keyboard.
            if (Build.VERSION.SDK_INT >= 18) {
                softInputHeight = softInputHeight - getSoftButtonsBarHeight();
            }

            // A negative difference, when the bar height exceeds the measured gap, gives 0, so no
            // height is cached.
            return Math.max(softInputHeight, 0);
        } else {
            // A context that is not an Activity has no window to measure, so -1 is returned.
            return -1;
        }
    }

    /**
     * 底部虚拟模块的高度
     *
     * @return 返回虚拟模块高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // The usable height excludes the on-screen button bar and the real height includes it; for
        // example, 2160 − 2040 = 120 px of bar.
        Activity activity = (Activity) getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int usableHeight = metrics.heightPixels;

        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        int realHeight = metrics.heightPixels;

        // When the two heights are equal, there is no bar and 0 is returned.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * This must be called before faces are tapped or the keyboard is shown, since those paths use
     * inputBoxEdit; it also gives the field focus.
     */
    public void setInputBoxEdit(FaceEditView inputBoxEdit) {
        this.inputBoxEdit = inputBoxEdit;
        this.inputBoxEdit.setFocusableInTouchMode(true);
        this.inputBoxEdit.requestFocus();
    }

    /**
     * 返回表情层是否显示
     */
    public boolean isShowFace() {
        return mShowFace;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //遍历所有导航点
        for (int i = 0; i < inputBoxIndicator.getChildCount(); i++) {

            if(inputBoxIndicator.getChildAt(i) instanceof ImageView){
                ImageView view = (ImageView) inputBoxIndicator.getChildAt(i);

                //如果是当前选中的页面position就是i，那么我们就把这个点设置为选中状态，，反之则是未选中状态
                if (position == i) {
                    view.setImageResource(R.drawable.bg_circle_black);
                } else {
                    view.setImageResource(R.drawable.bg_circle_gray);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages are the prebuilt grid views, which are added to and removed from the pager as it needs
     * them.
     */
    private class FacePagerAdapter extends PagerAdapter {
        private final List<View> mViewPages;

        public FacePagerAdapter(List<View> viewPages) {
            mViewPages = viewPages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewPages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(mViewPages.get(position), 0);
            return mViewPages.get(position);
        }

        @Override
        public int getCount() {
            return mViewPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 返回 POSITION_NONE，使 notifyDataSetChanged 时重建页面。
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Each call builds one pager page holding a single group of faces.
     */
    private GridView createGridView(List<Integer> res) {
        // 创建GridView
        GridView view = new GridView(getContext());
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        // 创建Adapter
        GridViewAdapter adapter = new GridViewAdapter(getContext(), res);
        view.setAdapter(adapter);
        view.setNumColumns(COLUMN_SIZE);

        return view;
    }


    /**
     * Each item is a drawable resource id, shown as one face tile.
     */
    private class GridViewAdapter extends BaseAdapter {
        private final List<Integer> drawables;
        private final Context context;

        GridViewAdapter(Context context, List<Integer> data) {
            drawables = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return drawables.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads this Integer to decide between delete and insert.
            return drawables.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = createImageView();

            ((ImageView) view).setImageResource(drawables.get(position));

            return view;
        }

        private ImageView createImageView() {
            ImageView imageView = new ImageView(context);

            // 设置图片的宽高
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    facePanelHeight() / 4);
            imageView.setLayoutParams(layoutParams);

            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // A non-clickable tile lets the tap reach the GridView's item click listener.
            imageView.setClickable(false);

            return imageView;
        }
    }
}
