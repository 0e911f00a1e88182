package com.fendevel.qmtt.view.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 列表项可左滑删除的 ListView：按下时收起其他已展开的菜单
 */
public class MenuListView extends ListView {

    public MenuListView(Context context) {
        super(context);
    }

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int y = (int) ev.getY();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ItemMenuView && ((ItemMenuView) child).isMenuShown()
                        && (y < child.getTop() || y > child.getBottom())) {
                    ((ItemMenuView) child).hideMenu();
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
