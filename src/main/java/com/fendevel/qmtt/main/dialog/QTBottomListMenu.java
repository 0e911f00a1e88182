package com.fendevel.qmtt.main.dialog;

import android.content.Context;

import com.fendevel.qmtt.core.dialog.BottomListMenu;

/**
 * 底部文字列表菜单：与{@link BottomListMenu}相同
 */
public class QTBottomListMenu extends BottomListMenu {

    public QTBottomListMenu(Context context, String[] data) {
        super(context, data);
    }
}
