/*
 * Shows the license screen and makes its text view scroll on its own through
 * ScrollingMovementMethod.
 */
package com.fendevel.qmtt.core.activity.setting;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;

public class ShowLicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_license);

        TextView licenseTv = (TextView) findViewById(R.id.show_license_content);
        // Without this movement method, text longer than the view's bounds cannot be scrolled by
        // touch.
        licenseTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
