package com.fendevel.qmtt.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.task.TaskMedal;
import com.fendevel.qmtt.widget.custom.NetImageView;

/**
 * 勋章展示：图片、名称、获得人数，可转到分享
 */
public class MedalShowDialog extends Dialog implements View.OnClickListener {

    protected TaskMedal mMedal;

    protected Context mContext;

    public MedalShowDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    /**
     * Must be called before show(), because onCreate reads the medal.
     */
    public void setTaskMedal(TaskMedal medal) {
        mMedal = medal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_medal_show, null);
        setContentView(view);

        NetImageView niv = (NetImageView) view.findViewById(R.id.dialog_medal_show_img_sdv);
        niv.setImageURI(mMedal.getImgUrl());

        TextView nameTv = (TextView) view.findViewById(R.id.dialog_medal_show_name_tv);
        nameTv.setText(mMedal.getMedalName());

        TextView countTv = (TextView) view.findViewById(R.id.dialog_medal_show_count_tv);
        countTv.setText("已有" + mMedal.getMedalCount() + "人获得");

        view.findViewById(R.id.dialog_medal_show_share_tv).setOnClickListener(this);
        view.findViewById(R.id.dialog_medal_show_close_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_medal_show_share_tv:
                MedalShareDialog shareDialog = new MedalShareDialog(mContext);
                shareDialog.setData(mMedal);
                shareDialog.show();
                dismiss();
                break;
            case R.id.dialog_medal_show_close_iv:
                dismiss();
                break;
        }
    }
}
