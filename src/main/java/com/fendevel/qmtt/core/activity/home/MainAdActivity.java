/*
 * Shows a single ad image taken from an AdMessage Parcelable passed as the "data" extra. Tapping
 * the image opens the message URL in a web view and finishes. The close button and the back key
 * both finish with no transition animation.
 */
package com.fendevel.qmtt.core.activity.home;

import android.os.Bundle;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.entity.conf.AdMessage;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * app广告界面
 */
@ContentView(R.layout.activity_main_ad)
public class MainAdActivity extends BaseActivity {

    @ViewInject(R.id.dialog_ad_img_sdv)
    private NetImageView mImgSdv;

    private AdMessage mMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(MainAdActivity.this);

        mMessage = getIntent().getParcelableExtra("data");
        // The image comes from the AdMessage passed in, and onImgClick later reads the target URL
        // from the same object.
        mImgSdv.setImageURI(mMessage.getMsgImg());
    }

    @Event(R.id.dialog_ad_img_sdv)
    private void onImgClick(View v) {
        ActivityUtils.toWebViewActivity(MainAdActivity.this, mMessage.getMsgUrl(), "");
        finish();
    }

    @Event(R.id.dialog_ad_close_iv)
    private void onCloseClick(View v) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Passing 0 for both resources turns off the exit animation.
        overridePendingTransition(0,0);
    }
}
