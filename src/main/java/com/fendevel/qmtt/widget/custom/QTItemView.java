/*
 * Inflates a fixed row layout into this RelativeLayout and hands its child views to callers, who
 * fill them in directly through the getters. Each constructor inflates only outside the layout
 * editor preview, so in edit mode every child field stays null and the getters return null.
 * Enabling delete is passed on to the slide container found inside the inflated layout.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.widget.slidemenu.QTSlideItemView;

/**
 * 自定义的ItemView <br><strong>功能说明：</strong>通用的ItemView<br>
 */
public class QTItemView extends RelativeLayout {
    private ImageView iconImageView;
    private TextView descTextView;
    private TextView frontSmallTextView;
    private TextView behindSmallTextView;
    private ImageView moreView;
    private TextView deleteView;
    private ImageView behindView;
    /**
     * Slide container taken from the inflated layout; setDeleteEnable depends on it, so that call
     * would fail in edit mode, where inflation is skipped.
     */
    private QTSlideItemView parentLayout;

    public QTItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(context);
        }
        // Only the three-argument constructor sets visibility explicitly; the other two keep the
        // default.
        setVisibility(VISIBLE);
    }

    public QTItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public QTItemView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout as children, so the findViewById
        // calls below search the newly added tree.
        inflate(context, R.layout.item_view_qmtt, this);
        parentLayout = (QTSlideItemView) findViewById(R.id.qmtt_item_view_parent_layout);
        iconImageView = (ImageView) findViewById(R.id.qmtt_item_view_icon);
        descTextView = (TextView) findViewById(R.id.qmtt_item_view_desc);
        frontSmallTextView = (TextView) findViewById(R.id.qmtt_item_view_front);
        behindSmallTextView = (TextView) findViewById(R.id.qmtt_item_view_behind);
        behindView = (ImageView) findViewById(R.id.qmtt_item_view_behind_icon);
        moreView = (ImageView) findViewById(R.id.qmtt_item_view_more_icon);
        deleteView = (TextView) findViewById(R.id.qmtt_item_view_delete);
    }

    /**
     * 设置删除是否可用
     *
     * @param isDeleteEnable true 可用false 不可用
     */
    public void setDeleteEnable(boolean isDeleteEnable) {
        parentLayout.setDeleteEnable(isDeleteEnable);
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public TextView getDescTextView() {
        return descTextView;
    }

    public TextView getFrontSmallTextView() {
        return frontSmallTextView;
    }

    public TextView getBehindSmallTextView() {
        return behindSmallTextView;
    }

    public ImageView getMoreView() {
        return moreView;
    }

    public TextView getDeleteView() {
        return deleteView;
    }

    public ImageView getBehindView() {
        return behindView;
    }
}
