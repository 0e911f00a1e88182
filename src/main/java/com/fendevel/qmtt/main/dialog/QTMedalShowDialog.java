package com.fendevel.qmtt.main.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.dialog.MedalShowDialog;
import com.fendevel.qmtt.entity.task.QTTaskMedal;

/**
 * 勋章展示（QT版）：同 MedalShowDialog，分享转到 QTMedalShareDialog
 */
public class QTMedalShowDialog extends MedalShowDialog {

    public QTMedalShowDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Share opens the QT share dialog; the medal must be a QTTaskMedal, as QTTaskMedalActivity sets it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_medal_show_share_tv) {
            QTMedalShareDialog shareDialog = new QTMedalShareDialog(mContext);
            shareDialog.setData((QTTaskMedal) mMedal);
            shareDialog.show();
            dismiss();
        } else {
            super.onClick(v);
        }
    }
}
