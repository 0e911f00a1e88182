/*
 * Task-completion popup whose single button returns the user to the main screen on its book tab.
 * The click first posts a MainTabEvent asking for the home book tab, then starts MainActivity and
 * finishes the activity that opened the dialog.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.event.MainTabEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务完成情况弹窗
 *
 */

public class TaskFinishDialog extends Dialog {

    /**
     * Host activity, used to start MainActivity and then finished.
     */
    private Activity mActivity;

    public TaskFinishDialog(@NonNull Activity activity) {
        super(activity, R.style.MyDialog);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_task_done);

        findViewById(R.id.dialog_task_done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainBookTab();

                Intent intent = new Intent(mActivity, MainActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });
    }

    /**
     * Posted on the default EventBus for whichever subscriber switches the main tabs.
     */
    private void showMainBookTab() {
        EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_HOME_BOOK));
    }

}
