/*
 * Shows the About screen. The version label comes from a string resource template filled with a
 * fixed version text. Two click handlers, bound through xUtils @Event, open the contact screen and
 * the open-source license screen.
 */
package com.fendevel.qmtt.core.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 说明：关于
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.about_us_app_version)
    private TextView mAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mAppVersion = (TextView) findViewById(R.id.about_us_app_version);
        // The resource string is used as a String.format template, so it must contain exactly one
        // string placeholder for the version.
        mAppVersion.setText(String.format(getResources().getString(R.string.about_us_app_version), "3.6.0"));
    }

    @Event(R.id.about_us_contact)
    private void onContactClick(View view) {
        Intent contactIntent = new Intent(this, ContactUsActivity.class);
        startActivity(contactIntent);
    }

    /**
     * 开源许可
     *
     * @param view view
     */
    @Event(R.id.about_us_license)
    private void onLicenseClick(View view) {
        Intent contactIntent = new Intent(this, ShowLicenseActivity.class);
        startActivity(contactIntent);
    }

}
