/*
 * A list row made of an icon, a description, two small texts and three trailing views, all
 * inflated from view_qmtt_item. Each constructor inflates and caches these child views, and
 * callers then fill them in through the getters. Delete mode is passed on to the ItemMenuView
 * parent.
 */
package com.fendevel.qmtt.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.view.slidemenu.ItemMenuView;

public class QMTTItemView extends RelativeLayout {

    // 需要外部调用的view
    private ItemMenuView parentLayout;
    private ImageView iconImageView;
    private TextView descTextView;
    private TextView frontSmallTextView;
    private TextView behindSmallTextView;

    private ImageView moreView;
    private ImageView behindView;
    private TextView deleteView;


    public QMTTItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Skipped in layout editor previews, where isInEditMode is true, so the child fields stay
        // null there: the getters return null and setDeleteEnable would throw
        // NullPointerException.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public QMTTItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public QMTTItemView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    /**
     * Inflating with this as the root puts the layout inside this view, so the lookups below
     * search the newly added children. Each cast assumes the id in view_qmtt_item has the matching
     * widget type.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.view_qmtt_item, this);

        parentLayout = (ItemMenuView) this.findViewById(R.id.qmtt_item_view_parent_layout);

        iconImageView = (ImageView) this.findViewById(R.id.qmtt_item_view_icon);
        descTextView = (TextView) this.findViewById(R.id.qmtt_item_view_desc);

        frontSmallTextView = (TextView) this.findViewById(R.id.qmtt_item_view_front);
        behindSmallTextView = (TextView) this.findViewById(R.id.qmtt_item_view_behind);

        behindView = (ImageView) this.findViewById(R.id.qmtt_item_view_behind_icon);
        moreView = (ImageView) this.findViewById(R.id.qmtt_item_view_more_icon);
        deleteView = (TextView) this.findViewById(R.id.qmtt_item_view_delete);
    }


    /**
     * Only forwards the flag to parentLayout, so initView must have run first.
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
