package com.fendevel.qmtt.core.activity.setting;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 加入家长群：复制群号
 */
@ContentView(R.layout.activity_setting_group)
public class AddGroupActivity extends BaseActivity {

    @ViewInject(R.id.setting_group_head)
    private HeadView mHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Event(R.id.setting_group_copy_btn_tv)
    private void onCopyClick(View view) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(getResources().getString(R.string.qqgruop_number));
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink,
                getResources().getString(R.string.qqgroup_copy_to_clipboard));
    }
}
