/*
 * Collects an organization certification application, made of text fields, one required license
 * image and up to four optional extra images, and submits it through AuthOrganizationPresenter.
 * Images come from SelectPhotoPresenter through a bottom menu, and mTag records which slot the
 * next image returned to showPhoto fills. Submission runs in two stages: uploadData(path, photos)
 * uploads the images and reports progress through the per-image callbacks, then
 * onUploadPhotoSuccess receives the image keys and calls the second uploadData with the form text.
 * On success the header plays an animation, and its end sets RESULT_OK and finishes the screen.
 * mPhotoIndex is shared by the preview overlay and the delete dialog: 0 is the license, and 1 to n
 * are the extra images.
 */
package com.fendevel.qmtt.core.activity.anchor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.presenter.anchor.AuthOrganizationPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.core.view.anchor.IAuthOrganizationView;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.StringUtils;
import com.fendevel.qmtt.widget.custom.LimitEditText;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:  定义了申请机构认证界面的功能
 */

@ContentView(R.layout.activity_auth_organization)
public class AuthOrganizationApplyActivity extends BaseActivity implements ISelectPhotoView,
        IAuthOrganizationView, HeadView.OnAnimationCallback {

    /**
     * Header widget that shows every validation and upload error and plays the success animation
     * that closes the screen.
     */
    @ViewInject(R.id.auth_organization_head)
    private HeadView mHead;

    @ViewInject(R.id.auth_organization_name_et)
    private EditText mCompanyNameEt;

    @ViewInject(R.id.auth_organization_addr_et)
    private EditText mCompanyAddrEt;

    @ViewInject(R.id.auth_organization_license_et)
    private EditText mLicenseNumEt;

    @ViewInject(R.id.auth_organization_license_photo_sdv)
    private NetImageView mLicensePhotoSdv;

    @ViewInject(R.id.auth_organization_photo_add_iv)
    private ImageView mPhotoAddIv;

    /**
     * Row that refreshPhotos clears and refills with thumbnails and an add button; the row itself
     * is also bound to onPhotoAddClick.
     */
    @ViewInject(R.id.auth_organization_photo_add_ll)
    private LinearLayout mPhotoAddLl;

    @ViewInject(R.id.auth_organization_photo_add_limit_tv)
    private TextView mPhotoLimitTv;

    /**
     * Full-screen preview overlay; while it is visible, back presses and taps on it only hide it.
     */
    @ViewInject(R.id.auth_organization_photo_check_rl)
    private RelativeLayout mPhotoCheckRl;

    @ViewInject(R.id.auth_organization_photo_check_sdv)
    private ImageView mPhotoCheckSdv;

    @ViewInject(R.id.auth_organization_manger_et)
    private EditText mBusinessNameEt;

    @ViewInject(R.id.auth_organization_wx_et)
    private EditText mBusinessWxEt;

    @ViewInject(R.id.auth_organization_agree_tv)
    private TextView mAgreeTv;

    @ViewInject(R.id.auth_organization_submit_tv)
    private TextView mSubmitTv;

    @ViewInject(R.id.auth_organization_intro_et)
    private LimitEditText mCompanyIntroEt;

    /**
     * Recreated by every call to takePhoto, so onActivityResult always forwards to the latest
     * instance; it stays null until the menu is first opened.
     */
    private SelectPhotoPresenter mPhotoPresenter;
    private AuthOrganizationPresenter mAuthPresenter;
    /**
     * mTag is set to one of these two values before the menu opens; its initial 0 matches neither
     * case in showPhoto, so an image arriving then is ignored.
     */
    private final int TAG_LICENSE = 1;
    private final int TAG_PHOTO = 2;
    private int mTag;

    /**
     * Local paths of the extra images in display and upload order; onPhotoAddClick caps the list
     * at four.
     */
    private final List<String> mPhotos = new ArrayList<>();
    /**
     * Null until a license image is chosen, and reset to null when it is deleted.
     */
    private String mLicensePath;

    /**
     * Starts true; while false, onSubmitClick does nothing and the submit button is drawn at half
     * alpha.
     */
    private boolean mAgree = true;//是否同意认证协议
    /**
     * Set once the user confirms discarding input, so a later tap on the back icon skips the
     * confirmation.
     */
    private boolean mDoFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills the @ViewInject fields and binds the @Event handlers, so it must run
        // before mHead is passed to setHeadAnimCallBack.
        x.view().inject(this);

        setHeadAnimCallBack(mHead);
        mAuthPresenter = new AuthOrganizationPresenter(this);
    }

    @Event(R.id.auth_organization_license_ll)
    private void onLicenseClick(View view) {
        mTag = TAG_LICENSE;
        // Without a license image the picker opens; once one is set, a tap only previews it at
        // index 0, and a new one can be chosen only after deleting it.
        if (TextUtils.isEmpty(mLicensePath)) {
            takePhoto();
        } else {
            displayPhoto(0);
        }
    }

    @Event(R.id.auth_organization_photo_add_ll)
    private void onPhotoAddClick(View view) {
        // Stops at four extra images, matching the "n/4" counter and the add button that
        // refreshPhotos hides at four.
        if (mPhotos.size() >= 4) {
            return;
        }
        mTag = TAG_PHOTO;
        takePhoto();
    }

    @Event(R.id.auth_organization_back_iv)
    private void onBackClick(View view) {
        // Confirmation is asked only when any text field or image holds content and the user has
        // not already confirmed; otherwise the screen closes directly.
        if (!mDoFinish && (!TextUtils.isEmpty(mCompanyNameEt.getText().toString().trim())
                || !TextUtils.isEmpty(mCompanyAddrEt.getText().toString().trim())
                || !TextUtils.isEmpty(mLicenseNumEt.getText().toString().trim())
                || !TextUtils.isEmpty(mBusinessNameEt.getText().toString().trim())
                || !TextUtils.isEmpty(mBusinessWxEt.getText().toString().trim())
                || !TextUtils.isEmpty(mLicensePath)
                || mPhotos.size() != 0
                || !TextUtils.isEmpty(mCompanyIntroEt.getText().trim()))) {

            final ConfirmDialog dialog = new ConfirmDialog(this, "提示", "填写的信息还未保存，确认现在返回吗？");
            dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    mDoFinish = true;
                    onBackPressed();
                }
            });
            dialog.show();
        } else {
            onBackPressed();
        }
    }

    @Event(R.id.auth_organization_photo_delete_sdv)
    private void onDeleteClick(View view) {
        final ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.delete),
                "确定要删除这张图片？", "确认", "取消");
        dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                // mPhotoIndex comes from the last displayPhoto call: 0 clears the license, any
                // other index removes mPhotos[index - 1], e.g. index 2 removes the second extra
                // image.
                switch (mPhotoIndex) {
                    case 0://删除营业执照
                        mLicensePath = null;
                        mLicensePhotoSdv.setImageResource(R.drawable.ic_add_id_card);
                        break;
                    default://删除加分项图片
                        mPhotos.remove(mPhotoIndex - 1);
                        // Rebuilding the row is needed because each thumbnail's click handler
                        // captured its old position.
                        refreshPhotos();
                        break;
                }
                dialog.dismiss();
                // The overlay is hidden because the image it shows has just been removed.
                mPhotoCheckRl.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }

    @Event(R.id.auth_organization_agreement_tv)
    private void onAgreementClick(View view) {
        startActivity(new Intent(this, AuthLicenseActivity.class));
    }

    @Event(R.id.auth_organization_agree_tv)
    private void onAgreeClick(View view) {
        mAgree = !mAgree;
        mAgreeTv.setCompoundDrawablesWithIntrinsicBounds(mAgree ? R.drawable.ic_anchor_agree : R.drawable.ic_anchor_disagree, 0, 0, 0);
        // Half alpha marks the submit button as inactive while the agreement is unchecked.
        mSubmitTv.setAlpha(mAgree ? 1 : 0.5f);
    }

    @Event(R.id.auth_organization_photo_check_rl)
    private void onDisplayPhotoClick(View view) {
        mPhotoCheckRl.setVisibility(View.GONE);
    }

    @Event(R.id.auth_organization_submit_tv)
    private void onSubmitClick(View view) {
        if (mAgree) {
            // Fields are checked in form order and the first empty one reports its hint text; the
            // license path is checked next, and files on disk only after that.
            if (TextUtils.isEmpty(mCompanyNameEt.getText().toString().trim())) {
                mHead.showFail(mCompanyNameEt.getHint().toString());
            } else if (TextUtils.isEmpty(mCompanyAddrEt.getText().toString().trim())) {
                mHead.showFail(mCompanyAddrEt.getHint().toString());
            } else if (TextUtils.isEmpty(mLicenseNumEt.getText().toString().trim())) {
                mHead.showFail(mLicenseNumEt.getHint().toString());
            } else if (TextUtils.isEmpty(mBusinessNameEt.getText().toString().trim())) {
                mHead.showFail(mBusinessNameEt.getHint().toString());
            } else if (TextUtils.isEmpty(mBusinessWxEt.getText().toString().trim())) {
                mHead.showFail(mBusinessWxEt.getHint().toString());
            } else if (TextUtils.isEmpty(mLicensePath)) {
                mHead.showFail("请上传公司营业执照");
            } else {
                // Every path must still exist before uploading; if the second extra image is
                // missing, for example, the message names image 2 and nothing is sent.
                if (FileUtils.isFileExists(mLicensePath)) {
                    for (int i = 0; i < mPhotos.size(); i++) {
                        if (!FileUtils.isFileExists(mPhotos.get(i))) {
                            mHead.showFail("您的第" + (i + 1) + "张加分项图片不存在，请检查路径是否正确");
                            return;
                        }
                    }
                    //一切正常，开始上传图片，提交数据
                    mAuthPresenter.uploadData(mLicensePath, mPhotos);
                } else {
                    mHead.showFail("营业执照图片不存在，请检查文件路径是否正确");
                }
            }
        }
    }

    /**
     * 弹出拍照选择框
     */
    private void takePhoto() {

        // A new presenter per menu means results of an earlier selection no longer reach this
        // screen.
        mPhotoPresenter = new SelectPhotoPresenter(this);
        mPhotoPresenter.setCanCut(false);

        final BottomMenu mMenu = new BottomMenu(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = mInflater.inflate(R.layout.view_new_songs_menu, null);
        mMenu.setContentView(view);

        Window window = mMenu.getWindow();
        WindowManager.LayoutParams lp;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);

        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.pickPhoto(AuthOrganizationApplyActivity.this);
                mMenu.dismiss();
            }
        });
        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.takePhoto(AuthOrganizationApplyActivity.this);
                mMenu.dismiss();
            }
        });
        mMenu.setCancelMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
            }
        });

        mMenu.setMenuEnabled(true, true, false, false);
        mMenu.show();
        // Once the dialog is shown, its padding is removed and its width is set to the screen
        // width so the menu spans the whole bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before any menu was opened are ignored.
        if (mPhotoPresenter != null) {
            mPhotoPresenter.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void showPhoto(Uri fileUri) {
        switch (mTag) {
            case TAG_LICENSE:
                mLicensePath = fileUri.getPath();
                mLicensePhotoSdv.setImageURI(fileUri.getPath());
                break;
            case TAG_PHOTO:
                mPhotos.add(fileUri.getPath());
                refreshPhotos();
                break;
        }
    }

    /**
     * 刷新加分项显示列表
     */
    private void refreshPhotos() {
        // The row is rebuilt from scratch on each call: with two images it shows "2/4", two 45dp
        // thumbnails with 25dp left margins and an add button; with none it shows only the add
        // button; at four the add button is left out.
        mPhotoAddLl.removeAllViews();
        mPhotoLimitTv.setText(mPhotos.size() + "/4");
        if (mPhotos.size() == 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dip2px(25);
            ImageView addIv = new ImageView(this);
            addIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPhotoAddClick(v);
                }
            });
            addIv.setLayoutParams(params);
            addIv.setImageResource(R.drawable.ic_feedback_add);
            addIv.setScaleType(ImageView.ScaleType.CENTER);
            mPhotoAddLl.setGravity(Gravity.CENTER_VERTICAL);
            mPhotoAddLl.addView(addIv);
        } else {
            mPhotoAddLl.setGravity(Gravity.CENTER_VERTICAL);
            for (int i = 0; i < mPhotos.size(); i++) {
                // Final copy of the loop index captured by the click listener, which opens the
                // preview at pos + 1 because index 0 is reserved for the license.
                final int pos = i;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(45), DensityUtil.dip2px(45));
                params.leftMargin = DensityUtil.dip2px(25);
                NetImageView img = new NetImageView(this);
                // Gives each created thumbnail a view id taken from its hash code.
                img.setId(img.hashCode());
                img.setLayoutParams(params);
                img.setCornerRadius(DensityUtil.dip2px(3));
                img.setImageURI(Uri.parse("file:///" + mPhotos.get(pos)));
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displayPhoto(pos + 1);
                    }
                });
                mPhotoAddLl.addView(img);
            }
            if (mPhotos.size() < 4) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtil.dip2px(25);
                ImageView addIv = new ImageView(this);
                addIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPhotoAddClick(v);
                    }
                });
                addIv.setScaleType(ImageView.ScaleType.CENTER);
                addIv.setLayoutParams(params);
                addIv.setImageResource(R.drawable.ic_feedback_add);
                mPhotoAddLl.addView(addIv);
            }
        }
    }

    private int mPhotoIndex;

    /**
     * 显示图片
     *
     * @param pos 0为营业执照，加分项图片从1开始
     */
    private void displayPhoto(int pos) {
        // Stored so the delete dialog knows which image the overlay is showing.
        mPhotoIndex = pos;
        Uri uri;
        switch (mPhotoIndex) {
            case 0://查看营业执照
                uri = Uri.parse("file:///" + mLicensePath);
                break;
            default://查看加分项图片
                uri = Uri.parse("file:///" + mPhotos.get(mPhotoIndex - 1));
                break;
        }
        mPhotoCheckSdv.setImageURI(uri);
        mPhotoCheckRl.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // The preview grows from zero to full size on both axes over 300 ms.
        set.playTogether(ObjectAnimator.ofFloat(mPhotoCheckSdv, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(mPhotoCheckSdv, "scaleY", 0, 1));
        set.setDuration(300).start();
    }

    @Override
    public void onBackPressed() {
        // A visible preview is closed first, so one back press hides it and the next one leaves
        // the screen.
        if (mPhotoCheckRl.getVisibility() == View.VISIBLE) {
            mPhotoCheckRl.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    //一开始上传图片，弹出progressDialog，文字提示正在上传图片
    private ProgressDialog mProgressDialog;

    @Override
    public void onUploadStart() {
        // Creates at most one progress dialog at a time and none while the activity is finishing.
        if (!isFinishing() && (mProgressDialog == null || !mProgressDialog.isShowing())) {
            mProgressDialog = new ProgressDialog(this, "正在提交营业执照图片,请稍候...");
            mProgressDialog.show();
        }
    }

    //所有图片上传完毕，或者是上传失败，关闭progressDialog
    @Override
    public void onUploadFinish() {
        // The dialog is dismissed only if it exists and is still showing, and not while the
        // activity is finishing.
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    //上传失败，显示上传失败原因
    @Override
    public void onUploadError(String message) {
        mHead.showFail(message);
    }

    /**
     * The progress callbacks form a chain: each picks the next message from mPhotos.size(), so
     * with two extra images the license step announces image one, image one announces image two,
     * and image two announces data submission. They dereference mProgressDialog, so they rely on
     * onUploadStart having created it.
     */
    @Override
    public void onFirstPhotoUploadSuccess() {
        if (mPhotos.size() == 1) {
            mProgressDialog.setMessage("正在提交数据,请稍候...");
        } else {
            mProgressDialog.setMessage("正在提交第二张加分项图片,请稍候...");
        }
    }

    @Override
    public void onSecondPhotoUploadSuccess() {
        if (mPhotos.size() == 2) {
            mProgressDialog.setMessage("正在提交数据,请稍候...");
        } else {
            mProgressDialog.setMessage("正在提交第三张加分项图片,请稍候...");
        }
    }

    @Override
    public void onThirdPhotoUploadSuccess() {
        if (mPhotos.size() == 3) {
            mProgressDialog.setMessage("正在提交数据,请稍候...");
        } else {
            mProgressDialog.setMessage("正在提交第四张加分项图片,请稍候...");
        }
    }

    /**
     * The fourth image is always the last one, so the next step is always data submission.
     */
    @Override
    public void onForthPhotoUploadSuccess() {
        mProgressDialog.setMessage("正在提交数据,请稍候...");
    }

    @Override
    public void onLicensePhotoUploadSuccess() {
        // With no extra images, data submission follows the license upload directly.
        if (mPhotos.size() == 0) {
            mProgressDialog.setMessage("正在提交数据,请稍候...");
        } else {
            mProgressDialog.setMessage("正在提交第一张加分项图片,请稍候...");
        }
    }

    /**
     * 全部图片上传完毕，开始提交数据
     *
     * @param imgKeys 所有图片的key（第一个为营业执照key）
     */
    @Override
    public void onUploadPhotoSuccess(List<String> imgKeys) {
        // The first key is the license; it is removed from the list passed in, and the rest are
        // joined with ";", e.g. [L, A, B] gives licenseKey L and photoKeys "A;B".
        String licenseKey = imgKeys.get(0);
        imgKeys.remove(0);
        String photoKeys = StringUtils.list2String(imgKeys, ";");
        // Second stage of the submission: the logged-in user's id and the trimmed text fields are
        // sent with the keys, while the introduction is sent as returned by getText, untrimmed.
        mAuthPresenter.uploadData(UserViewModel.getLoginUser().getUserId().longValue(),
                mBusinessNameEt.getText().toString().trim(),
                mBusinessWxEt.getText().toString().trim(),
                mCompanyNameEt.getText().toString().trim(),
                mCompanyAddrEt.getText().toString().trim(),
                mLicenseNumEt.getText().toString().trim(),
                licenseKey,
                mCompanyIntroEt.getText(),
                photoKeys);
    }

    @Override
    public void onUploadSuccess() {
        // The callback is registered only here, so only the success animation leads to
        // onAnimationEnd closing the screen.
        mHead.setOnAnimationCallback(this);
        mHead.showSuccess("提交申请成功");
    }

    @Override
    public void onAnimationEnd() {
        // RESULT_OK tells the calling screen that the application was submitted.
        setResult(RESULT_OK);
        finish();
    }
}
