package com.fendevel.qmtt.main.activity;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.fendevel.qmtt.widget.banner.QTConvenientBanner;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTBottomTabView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.custom.QTItemImageView;
import com.fendevel.qmtt.widget.custom.QTItemTextView;
import com.fendevel.qmtt.widget.custom.QTSeekBarDiverView;
import com.fendevel.qmtt.widget.head.QTHeadSearchView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.fendevel.qmtt.widget.input.QTInputBoxView;
import com.fendevel.qmtt.widget.input.QTInputImgView;
import com.fendevel.qmtt.widget.slidemenu.QTSlideItemView;

/**
 * The QT screens share their layouts with the core screens, and a shared layout names the core's
 * view where the QT code casts to its QT twin. In the QT screens this factory builds the QT twin for
 * those tags; every other tag goes to AppCompat as usual.
 */
class QTViewFactory implements LayoutInflater.Factory2 {

    private static final String WIDGET_PACKAGE = "com.fendevel.qmtt.widget.";

    private final AppCompatDelegate mDelegate;

    QTViewFactory(AppCompatDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View twin = createTwin(name, context, attrs);
        return twin != null ? twin : mDelegate.createView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private static View createTwin(String name, Context context, AttributeSet attrs) {
        if (!name.startsWith(WIDGET_PACKAGE)) {
            return null;
        }
        switch (name.substring(WIDGET_PACKAGE.length())) {
            case "custom.AvatarView":
                return new QTAvatarView(context, attrs);
            case "custom.BottomTabView":
                return new QTBottomTabView(context, attrs);
            case "custom.ItemTextView":
                return new QTItemTextView(context, attrs);
            case "item.ItemImageView":
                return new QTItemImageView(context, attrs);
            case "custom.SeekBarDiverView":
                return new QTSeekBarDiverView(context, attrs);
            case "custom.FaceView":
            case "face.FaceTextView":
                return new QTFaceView(context, attrs);
            case "head.HeadView":
            case "head.HeadShareView":
                return new QTHeadView(context, attrs);
            case "head.HeadSearchView":
                return new QTHeadSearchView(context, attrs);
            case "input.InputBoxView":
                return new QTInputBoxView(context, attrs);
            case "face.InputImgView":
                return new QTInputImgView(context, attrs);
            case "banner.ConvenientDispatchBanner":
                return new QTConvenientBanner(context, attrs);
            case "slidemenu.SlideItemView":
                return new QTSlideItemView(context, attrs);
            default:
                return null;
        }
    }
}
