/*
 * Shows one image resource in a dialog styled with MyDialog.
 */
package com.fendevel.qmtt.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.fendevel.qmtt.R;

public class QTImageDialog extends Dialog {
    private Activity mActivity;
    private int mImgRes;

    public QTImageDialog(@NonNull Activity activity) {
        super(activity, R.style.MyDialog);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.dialog_image, null);
        setContentView(iv);
        // onCreate runs when the dialog is first shown, so setmImgRes must be called before then;
        // a later call does not update the view. Zero keeps whatever image the layout itself sets.
        if (mImgRes != 0)
            iv.setImageResource(mImgRes);
    }

    public void setmImgRes(int mImgRes) {
        this.mImgRes = mImgRes;
    }
}
