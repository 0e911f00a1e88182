/*
 * Shows another user's profile from the User parcelable passed under "intent_user". It fills the
 * avatar, a verification badge chosen by the user's title, the display name with a level drawable
 * above it, the ID line and the intro text. xUtils injects the views first, so every field is set
 * before it is used.
 */
package com.fendevel.qmtt.core.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 查看他人资料信息
 */
@ContentView(R.layout.activity_user_intro)
public class UserIntroductionActivity extends BaseActivity {
    @ViewInject(R.id.user_intro_head)
    private HeadView mHead;
    @ViewInject(R.id.user_intro_avatar_iv)
    private AvatarView mAvatarIv;
    @ViewInject(R.id.user_intro_avatar_vip_iv)
    private ImageView mVipIv;
    @ViewInject(R.id.user_intro_name_tv)
    private FaceTextView mNameTv;
    @ViewInject(R.id.user_intro_id_tv)
    private FaceTextView mIdTv;
    @ViewInject(R.id.user_intro_content_tv)
    private FaceTextView mContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before any field access; until then every @ViewInject field is
        // still null.
        x.view().inject(this);

        mHead.setBackgroundColor(Color.TRANSPARENT);

        Intent intent = getIntent();
        User user = intent.getParcelableExtra("intent_user");
        mAvatarIv.setUser(user);
        // The avatar's own VIP mark is switched off; the separate mVipIv badge below is the only
        // mark shown.
        mAvatarIv.showVip(false);

        // Title "6" shows the ic_auth_user_v badge and "7" shows the ic_auth_organization_v badge.
        // Any other title hides the badge with GONE, so it takes no layout space.
        switch (user.getTitle()) {
            case "6":
                mVipIv.setVisibility(View.VISIBLE);
                mVipIv.setImageResource(R.drawable.ic_auth_user_v);
                break;
            case "7":
                mVipIv.setVisibility(View.VISIBLE);
                mVipIv.setImageResource(R.drawable.ic_auth_organization_v);
                break;
            default:
                mVipIv.setVisibility(View.GONE);
                break;
        }

        mNameTv.setImageText(user.getShowName());
        // getAnchorLevel is used directly as a drawable resource id and placed above the name. A 0
        // in the other three positions means no drawable there.
        mNameTv.setCompoundDrawablesWithIntrinsicBounds(0, user.getAnchorLevel(), 0, 0);

        mIdTv.setImageText("启蒙ID：" + user.getUserId());
        mContentTv.setImageText(user.getIntro());
    }
}
