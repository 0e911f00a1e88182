/*
 * Shows the group screen. Its copy button puts the group number string resource on the clipboard
 * and confirms with the header's success animation. The xUtils injection in onCreate binds the
 * layout, the header and the click handler.
 */
package com.fendevel.qmtt.main.activity.setting;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.head.QTHeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting_group)
public class QTGroupActivity extends QTBaseActivity {

    @ViewInject(R.id.setting_group_head)
    private QTHeadView mHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Event(R.id.setting_group_copy_btn_tv)
    private void onCopyClick(View view) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // This replaces whatever the clipboard held with the group number as plain text.
        clip.setText(getResources().getString(R.string.qqgruop_number));

        String displayText = getResources().getString(R.string.qqgroup_copy_to_clipboard);
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, displayText);
    }
}
