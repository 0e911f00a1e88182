/*
 * Hosts an emoji-face picker panel that swaps with the soft keyboard beneath an edit field
 * supplied from outside. The constructors inflate the layout and build one grid page per group
 * from FaceImgUtils; a tap on a face inserts its token at the cursor, and a tap on the delete icon
 * erases backwards. The face button flips between showKeyboard and hideKeyboard according to
 * mHasKeyboard, and both methods size the panel once from the measured keyboard height held in
 * mImgsHeight. setInputBoxEdit must be called before any face tap or showKeyboard, because both
 * read inputBoxEdit directly.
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
import com.fendevel.qmtt.help.FaceImgUtils;
import com.fendevel.qmtt.help.HelpTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入图片输入框控件
 */
public class InputImgView extends RelativeLayout {
    /**
     * Used for system services and dp conversion, and cast to Activity when the keyboard height is
     * measured.
     */
    private final Context mContext;
    /**
     * Height of the face panel in pixels, measured once from the soft keyboard; 0 means not yet
     * measured, and the panel keeps its layout height until then.
     */
    private int mImgsHeight;
    private ImageView inputFaceBtn;
    private LinearLayout inputBoxLayout;
    private LinearLayout inputBoxIndicator;
    private QMTTEditView inputBoxEdit;
    private ViewPager inputBoxFacePager;
    private View inputBoxFaceLayout;

    /**
     * Columns per grid page; the same number is passed to FaceImgUtils.getGroup when the faces are
     * split into pages.
     */
    private int COLUMN_SIZE = 7;

    /**
     * Reports the mode this view last switched to, not a query of the system input method.
     */
    public boolean isKeyboardOpen() {
        return mHasKeyboard;
    }

    /**
     * Starts true, so the first tap on the face button hides the keyboard and shows the faces.
     */
    private boolean mHasKeyboard = true;

    /**
     * initView must run before initFaceView, because building the pages uses the pager and
     * indicator found in initView.
     */
    public InputImgView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        initView(context);
        initFaceView();
    }

    public InputImgView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InputImgView(final Context context) {
        this(context, null);
    }

    /**
     * Each page of face ids becomes a GridView, the pager shows these views in order, and one
     * indicator dot is made per page.
     */
    private void initFaceView() {
        List<List<Integer>> data = FaceImgUtils.getInstance().getGroup(COLUMN_SIZE);
        List<View> views = new ArrayList<View>();

        for (List<Integer> pageData : data) {
            GridView gv = createGridView(pageData);
            views.add(gv);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The item is the Integer drawable id returned by GridViewAdapter.getItem.
                    Integer resId = (Integer) adapterView.getItemAtPosition(i);
                    // The delete icon works as a backspace through back(), which removes a whole
                    // face token when the cursor sits just after one.
                    if (resId == R.drawable.icon_face_delete) {
                        inputBoxEdit.back();
                    } else {
                        String faceName = FaceImgUtils.getInstance().getImgNameById(resId);
                        // The token is wrapped by getEmotionContent in an ImageSpan, so it shows
                        // as an image while the text stays in brackets.
                        int index = inputBoxEdit.getSelectionStart();
                        inputBoxEdit.getEditableText().insert(index, inputBoxEdit.getEmotionContent(faceName));
                    }
                }
            });
        }
        FacePagerAdapter adapter = new FacePagerAdapter(views);
        inputBoxFacePager.setAdapter(adapter);
        initIndicatorContainer(data.size());
    }

    private void initView(final Context context) {
        // The layout's own edit field and send button are hidden; the field used is the one passed
        // to setInputBoxEdit.
        View.inflate(context, R.layout.view_input_box, this);
        inputBoxLayout = (LinearLayout) findViewById(R.id.inputBoxLayout);
        findViewById(R.id.inputBoxEdit).setVisibility(View.GONE);
        findViewById(R.id.inputBoxBtn).setVisibility(View.GONE);
        inputFaceBtn = (ImageView) findViewById(R.id.inputFaceBtn);
        inputBoxFaceLayout = findViewById(R.id.inputBoxFaceLayout);
        inputBoxFacePager = (ViewPager) findViewById(R.id.inputBoxFacePager);
        inputBoxIndicator = (LinearLayout) findViewById(R.id.inputBoxIndicator);

        // Tapping the box area dismisses the whole view together with the keyboard.
        inputBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputView();
            }
        });

        // In keyboard mode the tap shows the faces and changes the icon to a keyboard; otherwise
        // it brings the keyboard back and shows the face icon.
        inputFaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isKeyboardOpen()) {
                    hideKeyboard();
                    inputFaceBtn.setImageResource(R.drawable.icon_input_keyboard);
                } else {
                    showKeyboard();
                    inputFaceBtn.setImageResource(R.drawable.icon_input_img);

                }
            }
        });

        inputBoxFacePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                for (int j = 0; j < inputBoxIndicator.getChildCount(); j++) {
                    if (inputBoxIndicator.getChildAt(j) instanceof ImageView) {
                        ImageView imageView = (ImageView) inputBoxIndicator.getChildAt(j);
                        if (i == j) {
                            imageView.setImageResource(R.drawable.bg_circle_black);
                        } else {
                            imageView.setImageResource(R.drawable.bg_circle_gray);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Clearing first means a repeat call does not duplicate dots. Each dot is 8dp square with 4dp
     * on each side, and dot 0 starts black to match the pager's first page.
     */
    private void initIndicatorContainer(int length) {
        inputBoxIndicator.removeAllViews();

        for (int i = 0; i < length; i++) {
            ImageView img = new ImageView(mContext);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(HelpTools.dip2px(mContext, 8), HelpTools.dip2px(mContext, 8));
            params.leftMargin = HelpTools.dip2px(mContext, 4);
            params.rightMargin = HelpTools.dip2px(mContext, 4);
            if (i == 0) {
                img.setImageResource(R.drawable.bg_circle_black);
            } else {
                img.setImageResource(R.drawable.bg_circle_gray);
            }
            // Disabled so the dots do not react to touches.
            img.setEnabled(false);
            inputBoxIndicator.addView(img, params);
        }
    }

    /**
     * Makes the view visible, sizes the panel if no height is known yet, then focuses the edit
     * field and asks the input method to show.
     */
    public void showKeyboard() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // Measured until a keyboard height is read (a closed keyboard gives 0); a later keyboard
        // height change does not resize the panel.
        if (mImgsHeight == 0) {
            // A non-Activity context yields -1, which is nonzero, so it is stored and no further
            // measuring happens.
            android.widget.LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)
                    inputBoxFaceLayout.getLayoutParams();
            mImgsHeight = getSupportSoftInputHeight();
            if (mImgsHeight != 0) {
                linearParams.height = mImgsHeight;
            }
        }
        // Focus in touch mode must be allowed before requestFocus, or the field cannot take focus
        // from a touch.
        inputBoxEdit.setFocusableInTouchMode(true);
        inputBoxEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputBoxEdit, 0);

        mHasKeyboard = true;
    }

    /**
     * Returns early while the pager or edit field is null, for example before setInputBoxEdit.
     * Otherwise it switches the window to pan mode, asks the keyboard to hide and shows the face
     * panel in its place.
     */
    private void hideKeyboard() {
        if (getContext() == null || inputBoxFacePager == null || inputBoxEdit == null) {
            return;
        }
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        inputBoxFacePager.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputBoxEdit.getWindowToken(), 0);

        inputBoxFaceLayout.setVisibility(View.VISIBLE);
        // Measured right after the hide request; hiding is asynchronous, so the visible frame can
        // still include the keyboard at this point.
        if (mImgsHeight == 0) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)
                    inputBoxFaceLayout.getLayoutParams();
            mImgsHeight = getSupportSoftInputHeight();
            if (mImgsHeight != 0) {
                linearParams.height = mImgsHeight;
            }
        }

        mHasKeyboard = false;
    }

    /**
     * INVISIBLE keeps the view's space in the layout, and hideKeyboard leaves mHasKeyboard false,
     * so the next tap on the face button calls showKeyboard.
     */
    public void hideInputView() {
        setVisibility(View.INVISIBLE);
        inputFaceBtn.setImageResource(R.drawable.icon_input_img);
        hideKeyboard();
    }

    public void setText(String text) {
        inputBoxEdit.setImageText(text);
    }

    public void setHint(String text) {
        inputBoxEdit.setHint(text);
    }

    /**
     * Face tokens come back as their bracketed text, because the ImageSpans only cover the text
     * and do not replace it.
     */
    public String getText() {
        return inputBoxEdit.getText().toString().trim();
    }

    /**
     * Keyboard height is the decor view height minus the bottom of the visible frame. Example:
     * 1920 minus 1100 gives 820, and on API 18 and above a 96 px navigation bar brings it to 724.
     * A non-Activity context returns -1.
     */
    private int getSupportSoftInputHeight() {
        if (!(getContext() instanceof Activity)) {
            return -1;
        }
        Activity activity = (Activity) getContext();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        int softInputHeight = screenHeight - r.bottom;

        if (Build.VERSION.SDK_INT >= 18) {
            // When SDK Level >= 18, the softInputHeight will contains the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }

        // The difference may come out negative when no keyboard is open, so 0 is returned then.
        return Math.max(softInputHeight, 0);
    }

    @TargetApi(17)
    private int getSoftButtonsBarHeight() {
        Activity activity = (Activity) getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }

    }

    /**
     * Serves pre-built grid views; each page view is also its own key, so isViewFromObject
     * compares identity.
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
            // The view is added at child index 0, and the same view is returned as the page key.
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

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page when the data set changes.
            return POSITION_NONE;
        }
    }

    /**
     * The host must call this before faces are tapped or the keyboard is shown.
     */
    public void setInputBoxEdit(QMTTEditView inputBoxEdit) {
        this.inputBoxEdit = inputBoxEdit;
    }

    private GridView createGridView(List<Integer> drawableList) {
        GridView gridView = new GridView(getContext());
        gridView.setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setGravity(13);
        gridView.setAdapter(new GridViewAdapter(getContext(), drawableList));
        gridView.setNumColumns(COLUMN_SIZE);

        return gridView;
    }

    /**
     * Each item is a drawable id, and its item id is simply its position.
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
        public Object getItem(int i) {
            return drawables.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // convertView is ignored, so a new ImageView is built for every cell.
            View view = createImageView();
            ((ImageView) view).setImageResource(drawables.get(i));
            return view;
        }

        private ImageView createImageView() {
            ImageView imageView = new ImageView(context);
            // Row height is a quarter of the panel's height when the cell is built, for example
            // 724 px gives 181 px. The panel therefore needs its measured height before the grids
            // lay out.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, inputBoxFaceLayout.getLayoutParams().height / 4));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setClickable(false);
            return imageView;
        }
    }
}
