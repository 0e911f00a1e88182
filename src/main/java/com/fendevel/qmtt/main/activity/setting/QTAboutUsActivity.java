/*
 * Shows the about screen: it fills the version label from a format string and the application's
 * version name, and its two buttons open the contact and license screens. xUtils binds the layout,
 * the label field and the click handlers, so inject must run before the label is used.
 */
package com.fendevel.qmtt.main.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_about_us)
public class QTAboutUsActivity extends QTBaseActivity {

    @ViewInject(R.id.about_us_app_version)
    private TextView mAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // This gets the same view that the injection has already bound, so the field ends up
        // pointing at the same label.
        mAppVersion=(TextView)findViewById(R.id.about_us_app_version);
        mAppVersion.setText(String.format(getResources().getString(R.string.about_us_app_version),QTApplication.VERSION_NAME));
    }

    @Event(R.id.about_us_contact_btn)
    private void onContactClick(View view) {
        Intent contactIntent = new Intent(this, QTContactUsActivity.class);
        this.startActivity(contactIntent);
    }
    @Event(R.id.about_us_license_btn)
    private void onLicenseClick(View view){
        Intent contactIntent=new Intent(this,QTShowLicenseActivity.class);
        startActivity(contactIntent);
    }
}
