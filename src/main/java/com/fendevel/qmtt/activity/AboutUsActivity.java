/*
 * Fills the about screen's version label with the app's version name and opens the contact screen
 * or the license screen when the matching view is tapped.
 */
package com.fendevel.qmtt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.core.activity.setting.ContactUsActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;

/**
 *
 * @ClassName AboutUsActivity
 *
 * @Description 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAppVersion;
    private RelativeLayout mContactUs;
    private TextView mLicense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        init();
    }

    private void init() {
        mAppVersion = (TextView)findViewById(R.id.about_us_app_version);
        mContactUs = (RelativeLayout)findViewById(R.id.about_us_contact_us);
        mLicense = (TextView)findViewById(R.id.about_us_license);

        // The string resource is used as a format pattern, and the version name from HelpTools is
        // its argument.
        mAppVersion.setText(String.format(getResources().getString(R.string.about_us_app_version), HelpTools.getVersionName(this)));

        // Both views share this activity's onClick, which tells them apart by view id.
        mContactUs.setOnClickListener(this);
        mLicense.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no action.
        switch(v.getId()) {
        case R.id.about_us_contact_us:
            Intent contactIntent = new Intent(this, ContactUsActivity.class);
            startActivity(contactIntent);
            break;
        case R.id.about_us_license:
            Intent licenseIntent = new Intent(this, ShowLicenseActivity.class);
            startActivity(licenseIntent);
            break;
        }
    }
}
