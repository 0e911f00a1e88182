/*
 * Shows a task-completed dialog whose button opens the book category screen and finishes the
 * Activity that created the dialog, so the new screen replaces it.
 */
package com.fendevel.qmtt.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.book.QTBookCategoriesActivity;

public class QTTaskFinishDialog extends Dialog {
    private Activity mActivity;

    public QTTaskFinishDialog(@NonNull Activity activity) {
        super(activity, R.style.MyDialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_done);
        findViewById(R.id.dialog_task_done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owning Activity starts the new screen, and that same Activity is then
                // finished.
                Intent intent = new Intent(mActivity, QTBookCategoriesActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });

    }
}
