/*
 * Shows the license text in a TextView whose movement method lets the text scroll by touch within
 * its own view, with no surrounding scroll container.
 */
package com.fendevel.qmtt.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;

public class ShowLicenseActivity extends BaseActivity {

	private TextView license;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_license);
		license = (TextView) findViewById(R.id.show_license_content);
		license.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
}
