package com.fendevel.qmtt.widget.recycler;

import java.util.List;

/**
 * 带头部、尾部的 RecyclerView 适配器（QT 各页使用，实现见 BaseRecyclerAdapter）
 */
public abstract class QTBaseRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public QTBaseRecyclerAdapter(List<T> datas) {
        super(datas);
    }
}
