/*
 * Shows a user's avatar with an optional badge overlay and opens that user's home page when
 * tapped. setUser stores the user for the click handler and fills in the image and badge. showVip
 * and setImageURI change the badge and image directly without touching the stored user. Until
 * setUser has received a non-null user, taps do nothing.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.utils.qt.MusicUtils;

/**
 * 个人头像显示，点击跳转个人主页
 */
public class QTAvatarView extends RelativeLayout implements View.OnClickListener {

    private SimpleDraweeView mAvatarSdv;

    private ImageView mVipIv;

    private QTUser mUser;

    public QTAvatarView(Context context) {
        this(context, null);
    }

    public QTAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QTAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setOnClickListener(this);
    }

    private void initView(Context context) {
        // In the layout editor preview nothing is inflated, so the child view fields stay null.
        if (isInEditMode()) {
            return;
        }
        View.inflate(context, R.layout.view_user_avatar, this);

        mAvatarSdv = (SimpleDraweeView) findViewById(R.id.view_user_avatar_sdv);

        mVipIv = (ImageView) findViewById(R.id.view_user_avatar_v_iv);
    }

    public void setUser(QTUser qtUser) {
        if (qtUser == null) {
            return;
        }

        mUser = qtUser;

        // This branch only ever makes the badge visible; any other title leaves its current
        // visibility, which showVip can change.
        if (qtUser.getTitle().equals("6")) {
            mVipIv.setVisibility(VISIBLE);
        }

        mAvatarSdv.setImageURI(qtUser.getAvatar());
    }

    public void showVip(boolean isShow) {
        mVipIv.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setImageURI(Uri uri) {
        mAvatarSdv.setImageURI(uri);
    }

    @Override
    public void onClick(View v) {
        if (mUser != null) {
            // The stored user, not the displayed image, decides which home page opens.
            MusicUtils.toHomePageActivity(getContext(), mUser);
        }
    }
}
