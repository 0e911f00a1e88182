/*
 * Shows a read-only profile for the QTUser passed in the "intent_user" extra: avatar, VIP mark,
 * name with a level drawable, numeric id and introduction text. The fields are bound by xUtils
 * injection before any of them is used.
 */
package com.fendevel.qmtt.main.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.head.QTHeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的介绍
 */
@ContentView(R.layout.activity_user_intro)
public class QTMyIntroductionActivity extends QTBaseActivity {

    /**
     * 顶部
     */
    @ViewInject(R.id.user_intro_head)
    private QTHeadView mHead;
    /**
     * 头像
     */
    @ViewInject(R.id.user_intro_avatar_iv)
    private QTAvatarView mAvatarIv;
    /**
     * VIP
     */
    @ViewInject(R.id.user_intro_avatar_vip_iv)
    private ImageView mVipIv;
    /**
     * 用户名
     */
    @ViewInject(R.id.user_intro_name_tv)
    private QTFaceView mNameTv;
    /**
     * 用户ID
     */
    @ViewInject(R.id.user_intro_id_tv)
    private QTFaceView mIdTv;
    /**
     * 用户内容
     */
    @ViewInject(R.id.user_intro_content_tv)
    private QTFaceView mContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);

        mHead.setBackgroundColor(0x00000000);

        // The caller must supply this extra; without it the lines below fail on a null user.
        QTUser user = getIntent().getParcelableExtra("intent_user");
        mAvatarIv.setUser(user);
        // The avatar's built-in VIP badge is turned off, and VIP status is shown by mVipIv
        // instead.
        mAvatarIv.showVip(false);

        mVipIv.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        mNameTv.setImageText(user.getShowName());
        // The value of getAnchorLevel is used as a drawable resource id and placed above the name,
        // in the top compound-drawable slot.
        mNameTv.setCompoundDrawablesWithIntrinsicBounds(0, user.getAnchorLevel(), 0, 0);
        mIdTv.setImageText("启蒙ID：" + user.getUserLongId());
        mContentTv.setImageText(user.getIntro());
    }
}
