/*
 * Bottom-anchored dialog that lists either plain strings or MenuImageText entries in a ListView
 * built in code. The constructor used fixes mType, and init picks the matching adapter. Both
 * adapters recycle a single TextView per row. Tapping a row dismisses the dialog and reports the
 * position and the item's toString to the OnMyItemClickListener. setShowPos marks one row pink,
 * but only the text adapter reads it.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.conf.MenuImageText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * listview model menu
 */
public class BottomListMenu extends Dialog implements AdapterView.OnItemClickListener {

    private final int TYPE_TEXT = 1;
    private final int TYPE_IMAGE_TEXT = 2;
    /**
     * Only the two constructors set this, so it is always TYPE_TEXT or TYPE_IMAGE_TEXT. Exactly
     * one of mData or mImgData is non-null to match.
     */
    private int mType = TYPE_TEXT;

    private List<String> mData;
    private List<MenuImageText> mImgData;

    //for record the current select pos
    private int mShowPos = -1;
    private OnMyItemClickListener onMyItemClickListener;

    public BottomListMenu(Context context, String[] data) {
        super(context, R.style.MyDialog);
        mType = TYPE_TEXT;
        // The array is copied into a new list, so later writes to the caller's array do not reach
        // the menu.
        mData = new ArrayList<>(Arrays.asList(data));
    }

    public BottomListMenu(Context context, MenuImageText[] data) {
        super(context, R.style.MyDialog);
        mType = TYPE_IMAGE_TEXT;
        mImgData = new ArrayList<>(Arrays.asList(data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    private void init(Context context) {
        ListView listView = new ListView(context);
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                .MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.setBackgroundColor(Color.WHITE);
        listView.setSelector(R.drawable.selector_white_bg);
        // The divider is a color resource loaded as a drawable and drawn 0.5dp high once converted
        // by dip2px.
        listView.setDivider(context.getResources().getDrawable(R.color.black_eff0f7));
        listView.setDividerHeight(DensityUtil.dip2px(0.5f));
        listView.setOnItemClickListener(this);
        setContentView(listView);

        // Each adapter receives the list that matches mType; the other list stays null and is
        // never touched.
        switch (mType) {
            case TYPE_TEXT:
                listView.setAdapter(new MyTextAdapter(context, mData));
                break;
            case TYPE_IMAGE_TEXT:
                listView.setAdapter(new MyImageTextAdapter(context, mImgData));
                break;
        }

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        // Clearing the decor padding and setting the full display width below let the list span
        // edge to edge at the bottom of the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth gives the whole display width in pixels, independent of the list's
        // content.
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    /**
     * The adapter for text menu
     */
    private class MyTextAdapter extends BaseAdapter {

        private Context context;
        private List<String> data;

        MyTextAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. The color must therefore be set on every bind,
            // not only at creation, or a reused highlighted row would stay pink.
            if (convertView == null) {
                convertView = createTextView(context);
            }
            TextView tv = (TextView) convertView;
            String content = getItem(position).toString();
            tv.setText(content);
            // The initial mShowPos of -1 matches no position, so no row is highlighted until
            // setShowPos is called.
            if (mShowPos == position){
                tv.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
            }

            return convertView;
        }

        private TextView createTextView(Context context) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                    .MATCH_PARENT, DensityUtil.dip2px(50)));
            textView.setTextColor(context.getResources().getColor(R.color.black_2d3037));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setGravity(Gravity.CENTER);
            return textView;
        }
    }

    /**
     * The adapter for image_text menu
     */
    private class MyImageTextAdapter extends BaseAdapter {

        private Context context;
        private List<MenuImageText> data;

        MyImageTextAdapter(Context context, List<MenuImageText> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createTextView(context);
            }
            MenuImageText content = (MenuImageText) getItem(position);
            ((TextView) convertView).setText(content.getContent());
            ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(content.getResId(), 0, 0, 0);
            return convertView;
        }

        private TextView createTextView(Context context) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                    .MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(context.getResources().getColor(R.color.black_2d3037));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(DensityUtil.dip2px(15f), DensityUtil.dip2px(15f), 0
                    , DensityUtil.dip2px(15f));
            textView.setCompoundDrawablePadding(DensityUtil.dip2px(10f));
            return textView;
        }
    }

    public interface OnMyItemClickListener {
        void onItemClick(int position, String content);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismiss runs before the callback, so the listener is called with the menu already
        // closing.
        dismiss();
        if (onMyItemClickListener != null) {
            // In text mode this is the string itself; in image-text mode it is whatever
            // MenuImageText.toString returns.
            onMyItemClickListener.onItemClick(position, parent.getItemAtPosition(position).toString());
        }
    }

    /**
     * The text adapter reads this each time a row is bound, so it applies to rows drawn after the
     * call. It has no effect in image-text mode.
     */
    public void setShowPos(int pos){
        mShowPos = pos;
    }
}
