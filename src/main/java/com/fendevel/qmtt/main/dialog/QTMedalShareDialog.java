/*
 * Shows a medal, with its image, name and holder count, in a dialog whose buttons share it to one
 * of several platforms or close it. setData must supply the medal before the dialog is first
 * shown, because onCreate builds the view from it. Each share click builds a ShareFactory from the
 * medal and string resources, starts that share and dismisses the dialog.
 */
package com.fendevel.qmtt.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.task.QTTaskMedal;
import com.fendevel.qmtt.share.ShareFactory;

public class QTMedalShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be an Activity, because onClick casts it when creating the ShareFactory.
     */
    private Context mContext;
    private QTTaskMedal mMedal;

    public QTMedalShareDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void setData(QTTaskMedal medal) {
        mMedal = medal;
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_medal_share, null);
        setContentView(view);

        SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.dialog_medal_img_sdv);
        // The Fresco view loads the image from the medal's URL string.
        imgSdv.setImageURI(mMedal.getImgUrl());

        TextView nameTv = (TextView) view.findViewById(R.id.dialog_medal_name_tv);
        nameTv.setText(mMedal.getMedalName());

        TextView countTv = (TextView) view.findViewById(R.id.dialog_medal_count_tv);
        // The count is joined straight into the fixed wording. For example, a count of 12 puts the
        // digits 12 in the middle of the text.
        countTv.setText("已有" + mMedal.getMedalCount() + "人获得");

        view.findViewById(R.id.dialog_medal_close_iv).setOnClickListener(this);
        view.findViewById(R.id.dialog_medal_wx_tv).setOnClickListener(this);
        view.findViewById(R.id.dialog_medal_circle_tv).setOnClickListener(this);
        view.findViewById(R.id.dialog_medal_qq_tv).setOnClickListener(this);
        view.findViewById(R.id.dialog_medal_sina_tv).setOnClickListener(this);
        view.findViewById(R.id.dialog_medal_zone_tv).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Text and link are rebuilt on every click from the current medal. The address resource
        // takes the medal's share id as its only argument.
        String content = mContext.getResources().getString(R.string.share_task_medal, mMedal.getMedalName());
        String address = mContext.getResources().getString(R.string.share_medal_address, String.valueOf(mMedal.getMedalShareId()));

        ShareFactory mShareFactory = new ShareFactory((Activity) mContext, mMedal.getMedalName(), content, address, mMedal.getImgUrl());

        switch (v.getId()) {
            case R.id.dialog_medal_wx_tv:
                mShareFactory.shareOnWxFriend();
                dismiss();
                break;
            case R.id.dialog_medal_circle_tv:
                mShareFactory.shareOnWxCircle();
                dismiss();
                break;
            case R.id.dialog_medal_qq_tv:
                mShareFactory.shareOnQQ();
                dismiss();
                break;
            case R.id.dialog_medal_sina_tv:
                mShareFactory.shareOnSina();
                dismiss();
                break;
            case R.id.dialog_medal_zone_tv:
                mShareFactory.shareOnQZone();
                dismiss();
                break;
            // Close only dismisses. Every click, close included, still builds a ShareFactory
            // first, because that happens before the switch.
            case R.id.dialog_medal_close_iv:
                dismiss();
                break;
        }
    }
}
