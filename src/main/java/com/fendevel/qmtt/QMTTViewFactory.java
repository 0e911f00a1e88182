package com.fendevel.qmtt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.fendevel.qmtt.view.BottomTabView;
import com.fendevel.qmtt.view.QMTTImageView;

/**
 * The old screens share layouts with the core screens, and a shared layout names the core's view
 * where the old code casts to its own: the bottom tabs (core BottomTabView, QT QTBottomTabView) are
 * view.BottomTabView in the old screens, and view_bottom_tab's image, a NetImageView, is the
 * QMTTImageView that view.BottomTabView casts it to. In the old screens this factory builds the old
 * views for those; every other view is inflated as usual.
 */
class QMTTViewFactory implements LayoutInflater.Factory2 {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("com.fendevel.qmtt.widget.custom.BottomTabView".equals(name)
                || "com.fendevel.qmtt.widget.custom.QTBottomTabView".equals(name)) {
            return new BottomTabView(context, attrs);
        }
        if ("com.fendevel.qmtt.widget.custom.NetImageView".equals(name)
                && attrs.getAttributeResourceValue(ANDROID, "id", 0) == R.id.bottom_tab_image) {
            return new QMTTImageView(context, attrs);
        }
        return null;
    }
}
