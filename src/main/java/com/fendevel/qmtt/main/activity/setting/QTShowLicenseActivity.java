/*
 * Shows the license text in a TextView given ScrollingMovementMethod, so long text scrolls inside
 * the view instead of being cut off.
 */
package com.fendevel.qmtt.main.activity.setting;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;

public class QTShowLicenseActivity extends QTBaseActivity {
    private TextView license;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_license);
        license = (TextView) findViewById(R.id.show_license_content);
        license.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
