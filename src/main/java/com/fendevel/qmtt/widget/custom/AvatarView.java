/*
 * Round avatar with a verification badge and a membership crown, filled from a User. Tapping the
 * whole view opens that user's home page through MusicUtils. setUser drives the image and both
 * badges, while showVip, setImageURI and setImageResource adjust them directly without changing
 * the stored user.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.MusicUtils;

public class AvatarView extends RelativeLayout implements View.OnClickListener {

    private NetImageView mAvatarSdv;
    private ImageView mVipIv;
    private ImageView mCrownIv;

    private User mUser;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        setOnClickListener(this);
    }

    private void initView(Context context) {
        // In layout preview nothing is inflated and the child fields stay null, so the setters are
        // only usable at runtime.
        if (!isInEditMode()) {
            inflate(context, R.layout.view_user_avatar, this);
            mAvatarSdv = (NetImageView) findViewById(R.id.view_user_avatar_sdv);
            mVipIv = (ImageView) findViewById(R.id.view_user_avatar_v_iv);
            mCrownIv = (ImageView) findViewById(R.id.view_user_avatar_crown_iv);
        }
    }

    public void setUser(User user) {
        // A null user is ignored, which keeps the previous user, image and badges.
        if (user != null) {
            mUser = user;
            // "6": 个人认证, "7": 机构认证
            if (user.getTitle().equals("6")) {
                mVipIv.setImageResource(R.drawable.ic_auth_user_v);
                mVipIv.setVisibility(VISIBLE);
            } else if (user.getTitle().equals("7")) {
                mVipIv.setImageResource(R.drawable.ic_auth_organization_v);
                mVipIv.setVisibility(VISIBLE);
            } else {
                mVipIv.setVisibility(GONE);
            }
            if (user.isBuyMember()) {
                mCrownIv.setVisibility(VISIBLE);
            } else {
                mCrownIv.setVisibility(GONE);
            }
            mAvatarSdv.setImageURI(user.getAvatar());
        }
    }

    /**
     * 设置是否显示vip图标
     *
     * @param isShow 是否显示vip图标
     */
    public void showVip(boolean isShow) {
        // Toggles the verification badge and the crown together, overriding what setUser chose for
        // each.
        mVipIv.setVisibility(isShow ? VISIBLE : GONE);
        mCrownIv.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setImageURI(Uri uri) {
        // Changes only the picture; a later tap still uses the user stored by setUser.
        mAvatarSdv.setImageURI(uri);
    }

    public void setImageResource(int resId) {
        mAvatarSdv.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until setUser has stored a user, and a user id of 0 is also skipped.
        if (mUser != null &&
                mUser.getUserId() != 0) {
            MusicUtils.toHomePageActivity(getContext(), mUser);
        }
    }
}
