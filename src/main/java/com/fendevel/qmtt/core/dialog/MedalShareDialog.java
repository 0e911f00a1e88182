/*
 * Shows a medal's image, name and holder count, with five share targets and a close button.
 * setData must be called before the dialog is first shown, because init reads the medal during
 * onCreate. Each click builds a ShareFactory from the medal's name, a share text, a URL built from
 * its share id, and its image. It then hands off to the chosen target and dismisses the dialog.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.task.TaskMedal;
import com.fendevel.qmtt.manager.share.ShareFactory;
import com.fendevel.qmtt.widget.custom.NetImageView;

public class MedalShareDialog extends Dialog implements View.OnClickListener {

    private TaskMedal mMedal;

    /**
     * This context is cast to Activity on each click, so the dialog must be created with an
     * Activity.
     */
    private Context mContext;

    public MedalShareDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    public void setData(TaskMedal medal) {
        mMedal = medal;
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_medal_share, null);
        setContentView(view);

        NetImageView niv = (NetImageView) view.findViewById(R.id.dialog_medal_img_sdv);
        niv.setImageURI(mMedal.getImgUrl());

        TextView nameTv = (TextView) view.findViewById(R.id.dialog_medal_name_tv);
        nameTv.setText(mMedal.getMedalName());

        TextView countTv = (TextView) view.findViewById(R.id.dialog_medal_count_tv);
        // For example, a count of 12 displays "已有12人获得".
        countTv.setText("已有" + mMedal.getMedalCount() + "人获得");

        View closeIv = view.findViewById(R.id.dialog_medal_close_iv);
        closeIv.setOnClickListener(this);

        View wxTv = view.findViewById(R.id.dialog_medal_wx_tv);
        wxTv.setOnClickListener(this);
        View wxCircleTv = view.findViewById(R.id.dialog_medal_circle_tv);
        wxCircleTv.setOnClickListener(this);
        View qqTv = view.findViewById(R.id.dialog_medal_qq_tv);
        qqTv.setOnClickListener(this);
        View sinaTv = view.findViewById(R.id.dialog_medal_sina_tv);
        sinaTv.setOnClickListener(this);
        View zoneTv = view.findViewById(R.id.dialog_medal_zone_tv);
        zoneTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The share text and URL are built on every click, including close, from the current
        // mMedal.
        String shareTxt = mContext.getResources().getString(R.string.share_task_medal, mMedal.getMedalName());
        // The path comes from the url_medal string resource with the share id filled in, and is
        // appended to a fixed host.
        String shareUrl = "https://www.musicapp.example" + mContext.getResources().getString(R.string.url_medal, String.valueOf(mMedal.getMedalShareId()));
        ShareFactory shareFactory = new ShareFactory((Activity) mContext, mMedal.getMedalName(), shareTxt, shareUrl, mMedal.getImgUrl());

        switch (v.getId()) {
            case R.id.dialog_medal_wx_tv:
                shareFactory.shareOnWxFriend();
                this.dismiss();
                break;

            case R.id.dialog_medal_circle_tv:
                shareFactory.shareOnWxCircle();
                this.dismiss();
                break;

            case R.id.dialog_medal_qq_tv:
                shareFactory.shareOnQQ();
                this.dismiss();
                break;

            case R.id.dialog_medal_sina_tv:
                shareFactory.shareOnSina();
                this.dismiss();
                break;

            case R.id.dialog_medal_zone_tv:
                shareFactory.shareOnQZone();
                this.dismiss();
                break;

            // Close only dismisses, without sharing. Clicks on ids not listed here do nothing.
            case R.id.dialog_medal_close_iv:
                this.dismiss();
                break;
        }
    }
}
