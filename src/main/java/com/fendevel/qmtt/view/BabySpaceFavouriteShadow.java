/*
 * Inflates the favourite shadow layout into itself as children when built from code, and does
 * nothing beyond that.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fendevel.qmtt.R;

public class BabySpaceFavouriteShadow extends RelativeLayout {
    public BabySpaceFavouriteShadow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_babyspace_favourite_shadow, this);
    }

}
