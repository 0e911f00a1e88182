/*
 * A bottom-anchored, full-width menu that lets the user pick one of four lyric sizes on a
 * LimbSeekBar. Callers set the change listener and the starting position, then call showDialog to
 * inflate the layout. The overridden setContentView wires the seek bar from those stored values,
 * so the setters take effect only if they are called before showDialog. The cancel view dismisses
 * the menu.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.widget.custom.LimbSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 歌词尺寸设置弹窗
 */
public class LrcSizeMenu extends Dialog implements View.OnClickListener {

    private Context mContext;
    private LimbSeekBar mSizeSb;
    private LimbSeekBar.OnChangedListener mListener;
    private int mPos;

    public LrcSizeMenu(@NonNull Context context) {
        super(context, R.style.MyDialog);
        // requestWindowFeature has to run before any content is set, which is why it sits in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    /**
     * Overriding this method means any content view set here is wired, not only the one from
     * showDialog. That view must contain the seek bar and cancel ids.
     */
    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        init(view);
    }

    private void init(View view) {
        // The order of this list defines which label each seek bar position refers to, from 小号
        // first to 超大 last.
        List<String> arr = new ArrayList<>();
        arr.add("小号");
        arr.add("标准");
        arr.add("大号");
        arr.add("超大");

        mSizeSb = (LimbSeekBar) view.findViewById(R.id.menu_lrc_size_sb);
        mSizeSb.setOnChangedListener(mListener);
        mSizeSb.setLimbs(arr);
        mSizeSb.setCurPos(mPos);

        view.findViewById(R.id.menu_cancel).setOnClickListener(this);
    }

    public void showDialog() {
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.view_lrc_size, null));
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menuAnimation);
            show();
            // The decor padding is cleared so the content can reach the window edges once the
            // width below is applied.
            window.getDecorView().setPadding(0, 0, 0, 0);
            final WindowManager.LayoutParams WMLP = window.getAttributes();
            // The width of the default display gives the full screen width in pixels, so the menu
            // spans edge to edge.
            WMLP.width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth();
            window.setAttributes(WMLP);
        }
    }

    public void setOnChangedListener(LimbSeekBar.OnChangedListener mListener) {
        this.mListener = mListener;
    }

    public void setPos(int pos) {
        this.mPos = pos;
    }

    /**
     * Only the cancel view is registered with this listener, so any click that arrives here closes
     * the menu.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
