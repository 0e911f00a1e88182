package com.fendevel.audioeditor.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog of the audio editor (spinner or bar, as the caller sets).
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }
}
