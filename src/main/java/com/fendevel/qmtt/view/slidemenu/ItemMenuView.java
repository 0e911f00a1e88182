package com.fendevel.qmtt.view.slidemenu;

import android.content.Context;
import android.util.AttributeSet;

import com.fendevel.qmtt.widget.slidemenu.SlideItemView;

/**
 * 左滑露出删除菜单的列表项；系统文件夹不能删除
 */
public class ItemMenuView extends SlideItemView {

    public ItemMenuView(Context context) {
        super(context);
    }

    public ItemMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 系统文件夹不能左滑删除
     */
    public void setIsSystemFolder(boolean isSystemFolder) {
        setDeleteEnable(!isSystemFolder);
    }
}
