/*
 * Shows the status of the user's two anchor certification applications, personal and organization,
 * and acts on taps on each apply button according to that status. AnchorAuthViewModel loads both
 * states for the logged-in user and publishes them as LiveData. Each observer passes every update
 * to refreshStatusView, which restyles both buttons from the current values. The click handlers
 * and onActivityResult read and change the same view-model state, so the button styles and the
 * allowed actions come from one shared pair of integer states.
 */
package com.fendevel.qmtt.core.activity.anchor;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.model.AnchorAuthViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_auth_anchor_state)
public class AuthAnchorStateActivity extends BaseActivity {

    @ViewInject(R.id.auth_anchor_audio_head)
    private HeadView mHead;

    @ViewInject(R.id.auth_state_user_title_tv)
    private TextView mUserTitleTv;
    @ViewInject(R.id.auth_state_organization_title_tv)
    private TextView mOrganizationTitleTv;

    @ViewInject(R.id.auth_anchor_user_apply_tv)
    private TextView mUserApplyTv;

    @ViewInject(R.id.auth_anchor_organization_tv)
    private TextView mOrganizationApplyTv;

    /**
     * Scoped to this activity through ViewModelProviders. It holds both application states, which
     * the observers, the click handlers and onActivityResult all share.
     */
    private AnchorAuthViewModel mViewModel;

    /**
     * Request codes for the two apply screens. onActivityResult uses them to tell which state to
     * update.
     */
    private final int REQUEST_CODE_USER = 1001;
    private final int REQUEST_CODE_ORGANIZATION = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);

        // The observers are attached before the loads start, so each loaded result reaches
        // refreshStatusView. The observers are field initialisers that run at construction, so
        // they already exist when onCreate registers them here.
        mViewModel = ViewModelProviders.of(this).get(AnchorAuthViewModel.class);
        mViewModel.getAnchorState().observe(this, mAnchorStateObs);
        mViewModel.getOrganizationState().observe(this, mOrganizationStateObs);

        mViewModel.loadAnchorState(UserViewModel.getLoginUserId());
        mViewModel.loadOrganizationStateState(UserViewModel.getLoginUserId());

        // Each description gets an 18dp icon placed over one character of its string resource:
        // offsets 55 to 56 here, and 67 to 68 for the organization text. The offsets are fixed, so
        // editing either string moves the icon. A string shorter than the end offset makes setSpan
        // throw IndexOutOfBoundsException.
        String content = getResources().getString(R.string.anchor_auth_user_desc);
        SpannableString userSpannable = new SpannableString(content);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_auth_user_v);
        // ImageSpan measures and draws the drawable at its bounds. Without this call, the drawable
        // from getDrawable would take up no space in the text.
        drawable.setBounds(0, DensityUtil.dip2px(0), DensityUtil.dip2px(18), DensityUtil.dip2px(18));
        ImageSpan userImageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        userSpannable.setSpan(userImageSpan, 55, 56, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mUserTitleTv.setText(userSpannable);

        content = getResources().getString(R.string.anchor_auth_organization_desc);
        SpannableString organizationSpannable = new SpannableString(content);
        drawable = getResources().getDrawable(R.drawable.ic_auth_organization_v);
        drawable.setBounds(0, DensityUtil.dip2px(0), DensityUtil.dip2px(18), DensityUtil.dip2px(18));
        ImageSpan organizationImageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        organizationSpannable.setSpan(organizationImageSpan, 67, 68, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mOrganizationTitleTv.setText(organizationSpannable);
    }

    /***************************************************************************************
     * Data
     ***************************************************************************************/
    private Observer<ResultData<Integer>> mAnchorStateObs = new Observer<ResultData<Integer>>() {
        @Override
        public void onChanged(@Nullable ResultData<Integer> resultData) {
            // On a failed load, the state is replaced with 0 when the result's own state is 2, and
            // with -1 otherwise. No case in refreshStatusView or the click handlers matches -1, so
            // that button's branch does nothing. Successful results are rendered as loaded.
            switch (resultData.getNetStatus()) {
                case ERROR:
                    mViewModel.setAnchorState(resultData.getState() == 2 ? 0 : -1);
                    refreshStatusView();
                    break;
                case SUCCESS:
                    refreshStatusView();
                    break;
            }
        }
    };

    private Observer<ResultData<Integer>> mOrganizationStateObs = new Observer<ResultData<Integer>>() {
        @Override
        public void onChanged(@Nullable ResultData<Integer> resultData) {
            switch (resultData.getNetStatus()) {
                case ERROR:
                    // Same mapping as the personal observer, applied to the organization state.
                    mViewModel.setOrganizationState(resultData.getState() == 2 ? 0 : -1);
                    refreshStatusView();
                    break;
                case SUCCESS:
                    refreshStatusView();
                    break;
            }
        }
    };

    /***************************************************************************************
     * Event
     ***************************************************************************************/
    @Event(R.id.auth_anchor_user_apply_tv)
    private void onUserApplyClick(View v) {
        // Taps do nothing unless the view model permits the action. States 0 and 3 open the apply
        // form, 2 opens the verified page with share data, and 1 and 4 do nothing.
        if (mViewModel.canAnchorState()) {
            switch (mViewModel.getAnchorState().getValue().getData()) {
                case 0:
                case 3:
                    // A personal application needs at least 50 songs on the cached login user.
                    // With 49, only the tip dialog appears and no form opens.
                    if (UserViewModel.getLoginUser().getSongCount() < 50) {
                        TipDialog dialog = new TipDialog(this, "你的亲子秀数量低于50个，暂时没有申请资格哦！", "确定");
                        dialog.show();
                    } else {
                        Intent intent = new Intent(this, AuthUserApplyActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_USER);
                    }
                    break;
                case 2:
                    // The URL is a fixed host followed by the url_anchor_verified path, filled in
                    // with the user id. The same URL is both the page to load and the link to
                    // share, and the fourth share field is empty.
                    String url = "https://www.kids-audio.example" + getResources().getString(R.string.url_anchor_verified, String.valueOf(UserViewModel.getLoginUser().getUserId()));
                    ShareData data = new ShareData(
                            getResources().getString(R.string.share_anchor_verified_title),
                            getResources().getString(R.string.share_anchor_verified_user_content),
                            url,
                            ""
                    );
                    ActivityUtils.toWebViewActivity(this, url, getResources().getString(R.string.share_anchor_verified_title), data);
                    break;
                case 1:
                case 4:
                    break;
            }
        }
    }

    @Event(R.id.auth_anchor_organization_tv)
    private void onOrgApplyClick(View v) {
        if (mViewModel.canOrganizationState()) {
            // Follows onUserApplyClick, but has no song-count requirement and shares the
            // organization text instead of the personal text.
            switch (mViewModel.getOrganizationState().getValue().getData()) {
                case 0:
                case 3:
                    Intent intent = new Intent(this, AuthOrganizationApplyActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ORGANIZATION);
                    break;
                case 2:
                    String url = "https://www.kids-audio.example" + getResources().getString(R.string.url_anchor_verified, String.valueOf(UserViewModel.getLoginUser().getUserId()));
                    ShareData data = new ShareData(
                            getResources().getString(R.string.share_anchor_verified_title),
                            getResources().getString(R.string.share_anchor_verified_org_content),
                            url,
                            ""
                    );
                    ActivityUtils.toWebViewActivity(this, url, getResources().getString(R.string.share_anchor_verified_title), data);
                    break;
                case 1:
                case 4:
                    break;
            }
        }
    }

    /***************************************************************************************
     * Logic
     ***************************************************************************************/
    private void refreshStatusView() {

        // Each block is skipped until its LiveData holds a result with non-null data. So the first
        // observer callback can render one button while the other still waits for its load.
        if (mViewModel.getAnchorState().getValue() != null && mViewModel.getAnchorState().getValue().getData() != null) {
            // States 0 and 3 get the active apply style, 1 and 4 the grey applying style, and 2
            // the pink bold success style. States 1, 2 and 4 also dim the organization button to
            // half opacity, and no code in this class restores full opacity.
            switch (mViewModel.getAnchorState().getValue().getData()) {
                case 0:
                    mUserApplyTv.setVisibility(View.VISIBLE);
                    mUserApplyTv.setText(getResources().getString(R.string.anchor_apply));
                    mUserApplyTv.setBackgroundResource(R.drawable.bg_baby_space_login_button);
                    mUserApplyTv.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 1:
                    mUserApplyTv.setVisibility(View.VISIBLE);
                    mUserApplyTv.setText(getResources().getString(R.string.anchor_applying));
                    mUserApplyTv.setBackgroundResource(R.drawable.sharp_corner_solid_e3e3e3);
                    mUserApplyTv.setTextColor(getResources().getColor(R.color.black_7e8497));
                    mOrganizationApplyTv.setAlpha(0.5f);
                    break;
                case 2:
                    mUserApplyTv.setVisibility(View.VISIBLE);
                    mUserApplyTv.setText(getResources().getString(R.string.anchor_apply_success));
                    mUserApplyTv.setBackgroundResource(R.drawable.sharp_corner_stroke_ff325a);
                    mUserApplyTv.setTextColor(getResources().getColor(R.color.pink));
                    mUserApplyTv.setTypeface(Typeface.DEFAULT_BOLD);
                    mOrganizationApplyTv.setAlpha(0.5f);
                    break;
                case 3:
                    mUserApplyTv.setVisibility(View.VISIBLE);
                    mUserApplyTv.setText(getResources().getString(R.string.anchor_apply));
                    mUserApplyTv.setBackgroundResource(R.drawable.bg_baby_space_login_button);
                    mUserApplyTv.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 4:
                    mUserApplyTv.setVisibility(View.VISIBLE);
                    mUserApplyTv.setText(getResources().getString(R.string.anchor_applying));
                    mUserApplyTv.setBackgroundResource(R.drawable.sharp_corner_solid_e3e3e3);
                    mUserApplyTv.setTextColor(getResources().getColor(R.color.black_7e8497));
                    mOrganizationApplyTv.setAlpha(0.5f);
                    break;
            }
        }

        if (mViewModel.getOrganizationState().getValue() != null && mViewModel.getOrganizationState().getValue().getData() != null) {
            // Same mapping for the organization button, with states 1, 2 and 4 dimming the
            // personal button instead. When both applications are in one of those states, both
            // buttons end up dimmed.
            switch (mViewModel.getOrganizationState().getValue().getData()) {
                case 0:
                    mOrganizationApplyTv.setVisibility(View.VISIBLE);
                    mOrganizationApplyTv.setText(getResources().getString(R.string.anchor_apply));
                    mOrganizationApplyTv.setBackgroundResource(R.drawable.bg_baby_space_login_button);
                    mOrganizationApplyTv.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 1:
                    mOrganizationApplyTv.setVisibility(View.VISIBLE);
                    mOrganizationApplyTv.setText(getResources().getString(R.string.anchor_applying));
                    mOrganizationApplyTv.setBackgroundResource(R.drawable.sharp_corner_solid_e3e3e3);
                    mOrganizationApplyTv.setTextColor(getResources().getColor(R.color.black_7e8497));
                    mUserApplyTv.setAlpha(0.5f);
                    break;
                case 2:
                    mOrganizationApplyTv.setVisibility(View.VISIBLE);
                    mOrganizationApplyTv.setText(getResources().getString(R.string.anchor_apply_success));
                    mOrganizationApplyTv.setBackgroundResource(R.drawable.sharp_corner_stroke_ff325a);
                    mOrganizationApplyTv.setTextColor(getResources().getColor(R.color.pink));
                    mOrganizationApplyTv.setTypeface(Typeface.DEFAULT_BOLD);
                    mUserApplyTv.setAlpha(0.5f);
                    break;
                case 3:
                    mOrganizationApplyTv.setVisibility(View.VISIBLE);
                    mOrganizationApplyTv.setText(getResources().getString(R.string.anchor_apply));
                    mOrganizationApplyTv.setBackgroundResource(R.drawable.bg_baby_space_login_button);
                    mOrganizationApplyTv.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 4:
                    mOrganizationApplyTv.setVisibility(View.VISIBLE);
                    mOrganizationApplyTv.setText(getResources().getString(R.string.anchor_applying));
                    mOrganizationApplyTv.setBackgroundResource(R.drawable.sharp_corner_solid_e3e3e3);
                    mOrganizationApplyTv.setTextColor(getResources().getColor(R.color.black_7e8497));
                    mUserApplyTv.setAlpha(0.5f);
                    break;
            }
        }

    }

    /***************************************************************************************
     * Callback
     ***************************************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result except cancel records state 1 for the matching application. This class does
        // not call the load methods again.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_USER:
                    mViewModel.setAnchorState(1);
                    break;
                case REQUEST_CODE_ORGANIZATION:
                    mViewModel.setOrganizationState(1);
                    break;
            }
        }
    }
}
