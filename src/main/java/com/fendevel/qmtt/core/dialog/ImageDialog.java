/*
 * Shows a single image resource in a dialog styled with MyDialog. setmImgRes must be called before
 * the dialog is first shown, because the image is applied only in onCreate.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.fendevel.qmtt.R;

public class ImageDialog extends Dialog {

    private int mImgRes;
    private Activity mActivity;

    public ImageDialog(@NonNull Activity activity) {
        super(activity, R.style.MyDialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        ImageView iv = (ImageView) inflater.inflate(R.layout.dialog_image, null);
        setContentView(iv);
        // 0 is treated as no image, so the ImageView keeps whatever its layout declares.
        if (mImgRes != 0) {
            iv.setImageResource(mImgRes);
        }
    }

    public void setmImgRes(int imgRes) {
        mImgRes = imgRes;
    }
}
