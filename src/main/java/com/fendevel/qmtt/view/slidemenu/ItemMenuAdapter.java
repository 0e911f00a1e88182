package com.fendevel.qmtt.view.slidemenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 列表项为 ItemMenuView（左滑删除）的适配器
 */
public abstract class ItemMenuAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemMenuView itemView = convertView instanceof ItemMenuView ? (ItemMenuView) convertView : null;
        if (itemView != null && itemView.isMenuShown()) {
            // 复用的列表项收起上次展开的菜单
            itemView.scrollTo(0, 0);
        }
        return getItemView(position, itemView, parent);
    }

    public abstract ItemMenuView getItemView(int position, ItemMenuView convertView, ViewGroup parent);

    /**
     * 删除某一项（子类可在此做删除动画，结束后调用 onDeleteItem）
     */
    public abstract void deleteItem(int pos, ItemMenuView view);

    /**
     * 某一项删除完成
     */
    public void onDeleteItem(int pos) {
    }
}
