/*
 * Builds a screen entirely in code: a vertical layout with a header, a search row showing a
 * group-number label, and a scan row. Tapping the scan row starts CaptureActivity for a result.
 * When that returns RESULT_OK with extras, the string stored under "intent_qrcode_result_str" is
 * shown in a short toast. createContentView returns the finished view tree, and onCreate hands it
 * to setContentView.
 */
package com.fendevel.qmtt.module.machine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.qrcode.CaptureActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.custom.QMTTItemView;

public class MachineGroupAddActivity extends BaseActivity
{

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
    }

    private View createContentView()
    {
        LinearLayout contentView = new LinearLayout(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));

        HeadView head = new HeadView(this);
        head.setTitleText("加入家庭圈");
        head.setLeftDrawable(R.drawable.icon_back);
        head.setRightIconVisibility(View.GONE);

        // Rows are 50dp tall with a 10dp gap above each. dip2px converts these dp values to pixels
        // for the device's density.
        LinearLayout.LayoutParams itemViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HelpTools.dip2px(this, 50));
        itemViewLP.topMargin = HelpTools.dip2px(this, 10);

        QMTTItemView search = new QMTTItemView(this);
        search.setLayoutParams(itemViewLP);
        search.getIconImageView().setImageResource(R.drawable.icon_group_search);
        search.getIconImageView().setScaleType(ImageView.ScaleType.CENTER);
        search.getDescTextView().setText("家庭圈号");
        search.getDescTextView().setTextColor(getResources().getColor(R.color.black_a0a0a0));
        // INVISIBLE hides the arrow but still reserves its space in the row, whereas GONE would
        // let the other children take that space.
        search.getMoreView().setVisibility(View.INVISIBLE);
        search.setDeleteEnable(false);

        // A separate params object is used because setLayoutParams keeps a reference, so a shared
        // object would make later margin changes to one row move the other.
        LinearLayout.LayoutParams scanLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HelpTools.dip2px(this, 50));
        scanLP.topMargin = HelpTools.dip2px(this, 10);

        QMTTItemView scan = new QMTTItemView(this);
        scan.setLayoutParams(scanLP);
        scan.getIconImageView().setImageResource(R.drawable.icon_group_scan);
        scan.getDescTextView().setText("扫一扫");
        scan.getFrontSmallTextView().setText("扫描二维码");
        scan.setDeleteEnable(false);
        scan.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The request code is 0, but onActivityResult never checks requestCode, so any
                // returning result is handled the same way.
                startActivityForResult(new Intent(MachineGroupAddActivity.this, CaptureActivity.class), 0);
            }
        });

        contentView.addView(head);
        contentView.addView(search);
        contentView.addView(scan);

        return contentView;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or any other result code, is ignored. So is a result with no Intent or
        // no extras.
        if (resultCode == RESULT_OK)
        {
            if (data != null && data.getExtras() != null)
            {
                String result = data.getExtras().getString("intent_qrcode_result_str");
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
