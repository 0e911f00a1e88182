package com.fendevel.qmtt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.fendevel.qmtt.view.QMTTImageView;

/**
 * The old screens share layouts with the core screens, and a shared layout names the core's view
 * where the old code casts to its own (view_bottom_tab's image, which view.BottomTabView casts to
 * QMTTImageView). In the old screens this factory builds the old view for those tags; every other
 * tag is inflated as usual.
 */
class QMTTViewFactory implements LayoutInflater.Factory2 {

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("com.fendevel.qmtt.widget.custom.NetImageView".equals(name)) {
            return new QMTTImageView(context, attrs);
        }
        return null;
    }
}
