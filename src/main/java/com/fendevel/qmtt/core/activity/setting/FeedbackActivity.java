/*
 * Collects user feedback: a required type, a description of at least 10 characters after trimming,
 * up to four photos and optional contact text, then submits it through FeedbackPresenter.
 * mImgPaths and the image children of mPhotoLl are kept in the same order, so a child index is
 * also a path index. Without photos the form is uploaded at once. With photos the presenter
 * uploads them first, firing one callback per photo to update the progress dialog, then
 * onUploadPhotoSuccess sends the form with the returned keys. Leaving with entered data asks for
 * confirmation first.
 */
package com.fendevel.qmtt.core.activity.setting;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fendevel.qmtt.core.presenter.settings.FeedbackPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.core.view.settings.IFeedbackView;
import com.fendevel.qmtt.utils.DeviceUtils;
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
 * 说明：意见反馈
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements TextWatcher, ISelectPhotoView, IFeedbackView {

    /**
     * Type codes. 0 means nothing is chosen yet and blocks submission; the chosen code is passed
     * to uploadData as-is.
     */
    private final int TYPE_NONE = 0;
    private final int TYPE_ADVICE = 1;
    private final int TYPE_BUG = 2;
    private final int TYPE_OTHER = 3;

    /**
     * Starts unselected, so refreshByType in onCreate draws all three type buttons in the neutral
     * style.
     */
    private int mType = TYPE_NONE;

    /**
     * Created anew each time the add-photo menu opens, and null until then; onActivityResult
     * relies on that null.
     */
    private SelectPhotoPresenter mPhotoPresenter;

    private FeedbackPresenter mPresenter;


    @ViewInject(R.id.feedback_head)
    private HeadView mHead;            // 头部

    @ViewInject(R.id.feedback_type_advice_tv)
    private TextView mTypeAdviceTv;    // 意见建议

    @ViewInject(R.id.feedback_type_bug_tv)
    private TextView mTypeBugTv;       // 软件bug

    @ViewInject(R.id.feedback_type_other_tv)
    private TextView mTypeOtherTv;     // 其他

    @ViewInject(R.id.feedback_content_et)
    private LimitEditText mContentEt;  // 内容

    @ViewInject(R.id.feedback_photo_ll)
    private LinearLayout mPhotoLl;

    @ViewInject(R.id.feedback_photo_limit_tv)
    private TextView mPhotoLimitTv;

    @ViewInject(R.id.feedback_photo_add_iv)
    private ImageView mPhotoAddIv;     // 添加照片

    @ViewInject(R.id.feedback_photo_check_rl)
    private RelativeLayout mPhotoCheckRl;

    @ViewInject(R.id.feedback_photo_check_sdv)
    private ImageView mPhotoCheckSdv;

    @ViewInject(R.id.feedback_contact_et)
    private EditText mContactEt;

    @ViewInject(R.id.feedback_submit_tv)
    private TextView mSubmitTv;

    /**
     * Index of the photo open in the preview. Set by displayPhoto and read by onDeleteClick to
     * remove the matching path and view.
     */
    private int mPhotoIndex;

    private final List<String> mImgPaths = new ArrayList<String> ();
    /**
     * Set after the user confirms leaving, so the re-entrant onBackPressed call skips the
     * unsaved-data check.
     */
    private boolean mDoFinish;
    /**
     * 菊花
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mPresenter = new FeedbackPresenter(this);

        refreshByType();
    }

    @Event(R.id.feedback_type_advice_tv)
    private void onAdviceClick(View view) {
        mType = TYPE_ADVICE;
        refreshByType();
    }

    @Event(R.id.feedback_type_bug_tv)
    private void onBugClick(View view) {
        mType = TYPE_BUG;
        refreshByType();
    }

    @Event(R.id.feedback_type_other_tv)
    private void onOtherClick(View view) {
        mType = TYPE_OTHER;
        refreshByType();
    }

    @Event(R.id.title_back)
    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The preview overlay takes priority: back first closes it, then the form is considered.
        if (mPhotoCheckRl.getVisibility() == View.VISIBLE) {
            mPhotoCheckRl.setVisibility(View.GONE);
        } else if (mDoFinish || (mType == TYPE_NONE && TextUtils.isEmpty(mContactEt.getText().toString().trim()) &&
                mImgPaths.size() == 0 && TextUtils.isEmpty(mContentEt.getText().trim()))) {
            super.onBackPressed();
        } else {
            // The OK callback sets mDoFinish and calls onBackPressed again, which then takes the
            // second branch and leaves.
            ConfirmDialog dialog = new ConfirmDialog(this, "提示", "填写的信息还未保存，确认现在返回吗？");
            dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    mDoFinish = true;
                    onBackPressed();
                }
            });
            dialog.show();
        }
    }

    /**
     * 选择照片
     *
     * @param view view
     */
    @Event(R.id.feedback_photo_add_iv)
    private void onAddPhotoClick(View view) {

        // Four is the cap, matching the "/4" counter and the five-child check in showPhoto (four
        // images plus the add button).
        if (mImgPaths.size() == 4) {
            mHead.showFail("您已经选择了4张图片");
            return;
        }

        mPhotoPresenter = new SelectPhotoPresenter(this);
        // Cropping is turned off. The chosen photo reaches showPhoto through the ISelectPhotoView
        // callback.
        mPhotoPresenter.setCanCut(false);

        final BottomMenu mMenu = new BottomMenu(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        Window window = mMenu.getWindow();

        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.menuAnimation);

        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);

        mMenu.setFirstMenuItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.pickPhoto(FeedbackActivity.this);
                mMenu.dismiss();
            }
        });

        mMenu.setSecondMenuItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.takePhoto(FeedbackActivity.this);
                mMenu.dismiss();
            }
        });

        mMenu.setCancelMenuItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
            }
        });

        mMenu.setMenuEnabled(true, true, false, false);

        // Padding and width are adjusted after show(). With the window width set to the screen
        // width and no decor padding, the bottom menu spans the full width.
        mMenu.show();

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
    }

    /**
     * 关闭相片
     *
     * @param view view
     */
    @Event(R.id.feedback_photo_check_dismiss)
    private void onPhotoDimissClick(View view) {
        mPhotoCheckRl.setVisibility(View.GONE);
    }

    /**
     * 删除照片
     *
     * @param view view
     */
    @Event(R.id.feedback_photo_check_delete)
    private void onDeleteClick(View view) {
        // Confirmation text buttons are given explicitly, and the removal happens only in the OK
        // callback.
        final ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.delete), "确定要删除这张图片？",
                "确认", "取消");
        dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                // The path and the view are removed at the same index, which keeps the list and
                // the layout aligned for later index lookups.
                mImgPaths.remove(mPhotoIndex);
                mPhotoLl.removeViewAt(mPhotoIndex);
                mPhotoLimitTv.setText(String.valueOf(mImgPaths.size()) + "/4");
                // After any deletion fewer than four photos remain, so adding is always possible
                // again.
                mPhotoAddIv.setVisibility(View.VISIBLE);
                mPhotoCheckRl.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }

    @Event(R.id.feedback_submit_tv)
    private void onSubmit(View view) {
        // A non-empty result means validation failed. The checks run in order, so a missing type
        // is reported before a short description.
        String result = null;

        String content = mContentEt.getText().trim();
        // 判断信息
        if (mType == TYPE_NONE) {
            result = "请选择问题类型";
        }

        // The length is measured after trimming, so nine letters plus spaces still fail. For
        // example, "  abcdefghi  " trims to 9 characters and is rejected.
        if (TextUtils.isEmpty(result) && content.length() < 10) {
            result = "字数不能低于10个字哦，请再多描述一下吧";
        }

        if (!TextUtils.isEmpty(result)) {
            mHead.showFail(result);
        } else {

            // No photos: the form goes up directly with an empty image-key string. With photos,
            // only the paths go up, and the form follows in onUploadPhotoSuccess.
            if (mImgPaths.size() == 0) {
                mPresenter.uploadData(UserViewModel.getLoginUserId(), mType, content,
                        mContactEt.getText().toString().trim(), "", DeviceUtils.getSystemModel());
            } else {
                mPresenter.uploadData(mImgPaths);
            }
        }
    }

    /**
     * 根据信息类别刷新界面
     */
    private void refreshByType() {
        // Exactly one button is highlighted pink with white text for the chosen type; the other
        // two get the grey border and dark text. TYPE_NONE resets all three.
        switch (mType) {
            case TYPE_NONE:
                mTypeAdviceTv.setBackgroundResource(R.drawable.border_conner_d2d2d2);
                mTypeAdviceTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                mTypeBugTv.setBackgroundResource(R.drawable.border_conner_d2d2d2);
                mTypeBugTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                mTypeOtherTv.setBackgroundResource(R.drawable.border_conner_d2d2d2);
                mTypeOtherTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                break;

            case TYPE_ADVICE:
                mTypeAdviceTv.setBackgroundResource(R.drawable.sharp_rect_corner_pink);
                mTypeAdviceTv.setTextColor(Color.WHITE);
                mTypeBugTv.setBackgroundResource(R.drawable.border_conner_d2d2d2);
                mTypeBugTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                mTypeOtherTv.setBackgroundResource(R.drawable.border_conner_d2d2d2);
                mTypeOtherTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                break;

            case TYPE_BUG:
                mTypeBugTv.setBackgroundResource(R.drawable.sharp_rect_corner_pink);
                mTypeBugTv.setTextColor(Color.WHITE);
                mTypeAdviceTv.setBackgroundResource(R.drawable.border_conner_d2d2d2);
                mTypeAdviceTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                mTypeOtherTv.setBackgroundResource(R.drawable.border_conner_d2d2d2);
                mTypeOtherTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                break;

            case TYPE_OTHER:
                mTypeOtherTv.setBackgroundResource(R.drawable.sharp_rect_corner_pink);
                mTypeOtherTv.setTextColor(Color.WHITE);
                mTypeAdviceTv.setBackgroundResource(R.drawable.border_conner_d2d2d2);
                mTypeAdviceTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                mTypeBugTv.setBackgroundResource(R.drawable.border_conner_d2d2d2);
                mTypeBugTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                break;
        }
    }

    /**
     * 显示指定照片
     *
     * @param pos pos
     */
    private void displayPhoto(int pos) {
        // The preview path is read from mImgPaths with the same index as the clicked child, which
        // relies on the parallel ordering.
        mPhotoIndex = pos;

        Uri uri = Uri.parse("file:///" + mImgPaths.get(mPhotoIndex));
        mPhotoCheckSdv.setImageURI(uri);

        mPhotoCheckRl.setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();

        // Both axes scale from 0 to full size together over 300 ms, so the preview grows out of a
        // point.
        ObjectAnimator x = ObjectAnimator.ofFloat(mPhotoCheckSdv, "scaleX", 0f, 1.0f);
        ObjectAnimator y = ObjectAnimator.ofFloat(mPhotoCheckSdv, "scaleY", 0f, 1.0f);

        set.playTogether(x, y);

        set.setDuration(300).start();
    }

    /**
     * The TextWatcher callbacks are empty, so this activity does nothing on text changes.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void showPhoto(Uri uri) {
        // The path is appended, so its index equals the position of the image view inserted below.
        mImgPaths.add(uri.getPath());

        // 添加图片
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(45), DensityUtil.dip2px(45));
        params.leftMargin = DensityUtil.dip2px(25);
        params.gravity = Gravity.CENTER_VERTICAL;
        NetImageView img = new NetImageView(this);
        // The view gets an id derived from its hash code.
        img.setId(img.hashCode());
        img.setLayoutParams(params);
        img.setCornerRadius(DensityUtil.dip2px(3));
        img.setImageURI(uri);

        // Inserting at childCount - 1 keeps the last child, the add button, at the end. Example:
        // with one photo the layout has 2 children, so the second photo goes in at index 1 and the
        // button moves to index 2.
        mPhotoLl.addView(img, mPhotoLl.getChildCount() - 1);
        // Five children means four photos plus the add button, so the button is hidden at the cap.
        if (mPhotoLl.getChildCount() == 5) {
            mPhotoAddIv.setVisibility(View.GONE);
        } else {
            mPhotoLl.setVisibility(View.VISIBLE);
        }

        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up when the click happens, not captured at creation,
                // because deletions shift the indices of the remaining photos.
                for (int i = 0; i < mPhotoLl.getChildCount(); i++) {
                    View view = mPhotoLl.getChildAt(i);
                    if (view == v) {
                        displayPhoto(i);
                        break;
                    }
                }
            }
        });

        // 显示数量
        mPhotoLimitTv.setText(String.valueOf(mImgPaths.size()) + "/4");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter exists only once the photo menu has been opened. Before that, results are
        // not forwarded.
        if (mPhotoPresenter != null) {
            mPhotoPresenter.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onUploadStart() {
        if (!isFinishing()) {
            // Skips creating a second dialog while one is already showing. The first message
            // depends on whether photos will be uploaded.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                if (mImgPaths.size() == 0) {
                    mProgressDialog = new ProgressDialog(this, "正在提交数据，请稍候...");
                } else {
                    mProgressDialog = new ProgressDialog(this, "正在提交第一张图片,请稍候...");
                }
                mProgressDialog.show();
            }
        }
    }

    @Override
    public void onUploadFinish() {
        if (!isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onUploadError(String string) {
        mHead.showFail(string);
    }

    /**
     * The photo callbacks advance the dialog text in order, one photo at a time. The fourth moves
     * on to the form submission message.
     */
    @Override
    public void onFirstPhotoUploadSuccess() {
        mProgressDialog.setMessage("正在提交第二张图片,请稍候...");
    }

    @Override
    public void onSecondPhotoUploadSuccess() {
        mProgressDialog.setMessage("正在提交第三张图片,请稍候...");
    }

    @Override
    public void onThirdPhotoUploadSuccess() {
        mProgressDialog.setMessage("正在提交第四张图片,请稍候...");
    }

    @Override
    public void onForthPhotoUploadSuccess() {
        mProgressDialog.setMessage("正在提交表单数据，请稍候...");
    }

    @Override
    public void onUploadPhotoSuccess(List<String> imgKeys) {
        StringBuilder builder = new StringBuilder();
        // Joins the keys with ';' and no trailing separator. For example, keys [a, b, c] give
        // "a;b;c": the loop appends "a;" and "b;", then the last key is appended alone.
        for (int i = 0; i < imgKeys.size() - 1; i++) {
            builder.append(imgKeys.get(i));
            builder.append(";");
        }
        builder.append(imgKeys.get(imgKeys.size() - 1));

        String content = mContentEt.getText().toString().trim();

        // The user id here comes from getLoginUser().getUserId(), while the no-photo path uses
        // getLoginUserId().
        mPresenter.uploadData(UserViewModel.getLoginUser().getUserId(), mType, content,
                mContactEt.getText().toString().trim(), builder.toString(), DeviceUtils.getSystemModel());
    }

    @Override
    public void onUploadSuccess() {
        if (!isFinishing()) {
            // On success the completion screen opens and this activity closes, so back does not
            // return to the filled form.
            startActivity(new Intent(this, FeedbackCptActivity.class));
            finish();
        }
    }
}
