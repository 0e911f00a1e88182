/*
 * Drives a single-screen application form that collects name, phone, WeChat id, region, an
 * 18-character ID number, front and back ID photos, an intro text, up to three chosen songs and up
 * to four optional extra photos. Taps on the photo slots set mTag, and the photo presenter later
 * reports the picked image through showPhoto, which uses mTag to decide where the path goes;
 * mPhotoIndex links the full-screen preview to the delete dialog. On submit, the fields are
 * checked in a fixed order, and then AuthUserPresenter uploads the images first. Its step
 * callbacks update one progress dialog, and onUploadPhotoSuccess turns the returned image keys
 * into the final data upload. A successful result plays the head view's success animation, whose
 * end sets RESULT_OK and closes the screen.
 */
package com.fendevel.qmtt.core.activity.anchor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.manage.AuthAudiosSelectActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.presenter.anchor.AuthUserPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.core.view.anchor.IAuthUserView;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.utils.StringUtils;
import com.fendevel.qmtt.widget.custom.LimitEditText;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the click listener for the dynamically built add buttons, as the view for both
 * presenters, as the address picker's listener, and as the head view's animation callback, which
 * is registered only after a successful submit.
 */
@ContentView(R.layout.activity_auth_user)
public class AuthUserApplyActivity extends BaseActivity implements View.OnClickListener,
        ISelectPhotoView, IAuthUserView, AddressPicker.OnAddressPickListener, HeadView.OnAnimationCallback {

    @ViewInject(R.id.auth_anchor_name_et)
    private EditText mNameEt; // 姓名输入框
    @ViewInject(R.id.auth_anchor_phone_et)
    private EditText mPhoneEt; // 手机号码输入框
    @ViewInject(R.id.auth_anchor_wx_et)
    private EditText mWeiXinEt; // 微信输入框
    @ViewInject(R.id.auth_anchor_addr_tv)
    private TextView mAddrTv; // 地址选择
    @ViewInject(R.id.auth_anchor_id_et)
    private EditText mIdCardEt; // 身份证号码输入框


    @ViewInject(R.id.auth_anchor_audio_intro_et)
    private LimitEditText mIntroEt; // 简介
    @ViewInject(R.id.auth_anchor_audio_add_ll)
    private LinearLayout mAudioAddLl; // 音频添加容器
    @ViewInject(R.id.auth_anchor_audio_add_repick_tv)
    private TextView mReSelectAddTv; // 重新选择
    @ViewInject(R.id.auth_anchor_audio_add_limit_tv)
    private TextView mAudioLimitTvl; // 音频数量限制
    @ViewInject(R.id.auth_anchor_audio_photo_check_sdv)
    private ImageView mPhotoCheckSdv; // 照片显示
    @ViewInject(R.id.auth_anchor_photo_check_rl)
    private RelativeLayout mPhotoCheckRl; // 照片显示
    @ViewInject(R.id.auth_anchor_photo_add_ll)
    private LinearLayout mPhotoAddLl; // 加分项添加容器
    @ViewInject(R.id.auth_anchor_photo_add_limit_tv)
    private TextView mPhotoLimitTvl; // 照片限制
    @ViewInject(R.id.auth_anchor_audio_id_1_iv)
    private NetImageView mIdCardPhotoFirSdv; // 第一张身份证照片
    @ViewInject(R.id.auth_anchor_audio_id_2_iv)
    private NetImageView mIdCardPhotoSecSdv; // 第二张身份证照片
    @ViewInject(R.id.auth_anchor_submit_tv)
    private TextView mSubmitTv; // 提交
    @ViewInject(R.id.auth_anchor_photo_check_delete_iv)
    private ImageView mPhotoCheckIv;
    /**
     * Shows validation and error messages; its success animation, once finished, ends the activity
     * via onAnimationEnd.
     */
    @ViewInject(R.id.auth_anchor_audio_head)
    private HeadView mHead;

    /**
     * Stored on views under R.id.tag_anchor_user; onClick reads the tag back and copies it into
     * mTag so that later photo results can be routed.
     */
    private static final int TAG_VIEW_ID_FRONT = 1; // 身份证正面
    private static final int TAG_VIEW_ID_BEHIND = 2; // 身份证反面
    private static final int TAG_VIEW_AUDIO = 3; // 作品
    private static final int TAG_VIEW_PHOTO = 4; // 加分项

    /**
     * Separates the song-selection result from results forwarded to the photo presenter in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_AUDIO = 20001;

    /**
     * Replaced as a whole on each song-selection result; rows are laid out in list order, so the
     * row index equals the list index in onMusicPrepare.
     */
    private final List<Song> mAudios = new ArrayList<>();
    /**
     * Local file paths of the optional extra photos; refreshPhotos offers an add button only while
     * there are fewer than four.
     */
    private final List<String> mPhotos = new ArrayList<>();
    /**
     * Slot 0 holds the front path and slot 1 the back path; an empty or null slot means not
     * chosen, so a tap opens the picker instead of the preview.
     */
    private final String[] mIdCardsPhotos = new String[2];
    private int mTag; // 点击的标记，用于区分是哪个控件被点击了
    /**
     * Values 0 and 1 stand for the ID slots, and 2 or more map to mPhotos[index - 2]; for example,
     * 4 refers to mPhotos[2].
     */
    private int mPhotoIndex; // 当前被点击的照片的index

    /**
     * Created again on every takePhoto call and null before the first one, which is why
     * onActivityResult checks it.
     */
    private SelectPhotoPresenter mPhotoPresenter;
    private AuthUserPresenter mAuthPresenter;

    /**
     * The three fields are set together in onAddressPicked; a null mProvince means no region has
     * been picked, which the back and submit checks rely on.
     */
    private City mCity;
    private County mCounty;
    private Province mProvince;
    /**
     * Cache of parsed city.json, filled at most once in the background so later picker openings
     * skip parsing and the progress dialog.
     */
    private final ArrayList<Province> mProvinces = new ArrayList<>();
    private boolean mDoFinish; // 是否强制返回
    /**
     * Left margin in pixels for each song row, computed once in onCreate before any rows are
     * built.
     */
    private int mAudioMargin;

    /**
     * Created in onUploadStart; the step callbacks call setMessage on it directly, so they depend
     * on onUploadStart having run first.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Starts true; while false the submit button is dimmed and onSubmitClick does nothing.
     */
    private boolean mAgree = true; // 是否同意协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handlers; every later step touches those views,
        // so it has to come first.
        x.view().inject(this);
        setHeadAnimCallBack(mHead);
        // The margin is computed before the song rows can be built; with empty lists the two
        // refresh calls only place the add buttons.
        calculateMargin();
        refreshAudios();
        refreshPhotos();
        mAuthPresenter = new AuthUserPresenter(this);
    }

    @Event(R.id.auth_anchor_audio_add_repick_tv)
    private void onAudioReselectClick(View view) {
        // Tags the re-pick link as the audio target and reuses onClick, which opens the song
        // selector.
        view.setTag(R.id.tag_anchor_user, TAG_VIEW_AUDIO);
        onClick(view);
    }

    @Event(R.id.auth_anchor_photo_check_delete_iv)
    private void onDeleteClick(View view) {
        // Confirming the delete clears the photo that displayPhoto last set in mPhotoIndex. An ID
        // slot is emptied and its placeholder restored; any other index removes mPhotos[index - 2]
        // and rebuilds the row. For example, index 3 removes mPhotos[1], and later thumbnails
        // shift down one position.
        ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.delete),
                "确定要删除这张图片？", "确认", "取消");
        dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                switch (mPhotoIndex) {
                    case 0:
                        mIdCardsPhotos[0] = null;
                        mIdCardPhotoFirSdv.setImageResource(R.drawable.ic_add_id_card);
                        break;
                    case 1:
                        mIdCardsPhotos[1] = null;
                        mIdCardPhotoSecSdv.setImageResource(R.drawable.ic_add_id_card);
                        break;
                    default:
                        mPhotos.remove(mPhotoIndex - 2);
                        refreshPhotos();
                        break;
                }
                dialog.dismiss();
                mPhotoCheckRl.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }

    @Event(R.id.auth_anchor_audio_id_1_iv)
    private void onFirstIdPhotoClick(View view) {
        // With an empty front slot, onClick opens the picker menu; once the slot is filled, it
        // opens the preview instead.
        view.setTag(R.id.tag_anchor_user, TAG_VIEW_ID_FRONT);
        onClick(view);
    }

    @Event(R.id.auth_anchor_audio_id_2_iv)
    private void onSecondIdPhotoClick(View view) {
        // Same as the front slot, but for slot 1 and preview index 1.
        view.setTag(R.id.tag_anchor_user, TAG_VIEW_ID_BEHIND);
        onClick(view);
    }

    @Event(R.id.auth_anchor_addr_tv)
    private void onAddrClick(View view) {
        showAddress();
    }

    @Event(R.id.auth_anchor_agreement_tv)
    private void onAgreementClick(View view) {
        startActivity(new Intent(this, AuthLicenseActivity.class));
    }

    private void calculateMargin() {
        // Spreads three 65dp items across the screen with four equal gaps. For example, at 1080px
        // wide and density 3: (1080 - 3 * 195) / 4 = 123px per gap.
        int width = DensityUtil.getScreenWidth();
        mAudioMargin = (width - DensityUtil.dip2px(65) * 3) / 4;
    }

    @Event(R.id.auth_anchor_agree_tv)
    private void onAgreeClick(View view) {
        // Flips the agreement flag, switches the check icon and dims the submit button to half
        // opacity while it is unchecked.
        mAgree = !mAgree;
        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
                mAgree ? R.drawable.ic_anchor_agree : R.drawable.ic_anchor_disagree, 0, 0, 0);
        mSubmitTv.setAlpha(mAgree ? 1 : 0.5f);
    }

    @Event(R.id.auth_anchor_photo_check_sdv)
    private void onDisplayPhotoClick(View view) {
        // Tapping the enlarged photo closes the preview overlay.
        mPhotoCheckRl.setVisibility(View.GONE);
    }

    @Event(R.id.iv_back)
    private void onBackClick(View view) {
        // Asks for confirmation only if the leave has not already been confirmed and at least one
        // field, photo or song has content. An empty form leaves at once.
        if (!mDoFinish
                && (!TextUtils.isEmpty(mNameEt.getText().toString().trim())
                    || !TextUtils.isEmpty(mPhoneEt.getText().toString().trim())
                    || !TextUtils.isEmpty(mWeiXinEt.getText().toString().trim())
                    || mProvince != null
                    || !TextUtils.isEmpty(mIdCardEt.getText().toString().trim())
                    || !TextUtils.isEmpty(mIdCardsPhotos[0])
                    || !TextUtils.isEmpty(mIdCardsPhotos[1])
                    || !TextUtils.isEmpty(mIntroEt.getText().trim())
                    || mAudios.size() != 0
                    || mPhotos.size() != 0)) {
            ConfirmDialog dialog = new ConfirmDialog(this, "提示", "填写的信息还未保存，确认现在返回吗？");
            dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    // Marks the leave as confirmed. If onBackPressed only closes an open preview,
                    // the next back tap then skips this dialog.
                    mDoFinish = true;
                    onBackPressed();
                }
            });
            dialog.show();
        } else {
            onBackPressed();
        }
    }

    @Event(R.id.auth_anchor_submit_tv)
    private void onSubmitClick(View view) {
        if (mAgree) {
            // Checks run in order and only the first failure is shown, using the field's hint as
            // the message where one exists.
            if (TextUtils.isEmpty(mNameEt.getText().toString().trim())) {
                mHead.showFail(mNameEt.getHint().toString());
            } else if (TextUtils.isEmpty(mPhoneEt.getText().toString().trim())) {
                mHead.showFail(mPhoneEt.getHint().toString());
            } else if (TextUtils.isEmpty(mWeiXinEt.getText().toString().trim())) {
                mHead.showFail(mWeiXinEt.getHint().toString());
            } else if (mProvince == null){
                mHead.showFail("请选择地区");
            } else if (TextUtils.isEmpty(mIdCardEt.getText().toString().trim())) {
                mHead.showFail(mIdCardEt.getHint().toString());
            } else if (mIdCardEt.getText().toString().trim().length() != 18) {
                mHead.showFail("身份证号码不正确");
            } else if (TextUtils.isEmpty(mIdCardsPhotos[0]) || TextUtils.isEmpty(mIdCardsPhotos[1])) {
                mHead.showFail("您还没有选择身份证照片");
            } else if (!FileUtils.isFileExists(mIdCardsPhotos[0])) {
                mHead.showFail("正面身份证照片的文件不存在，请重新选择上传");
            } else if (!FileUtils.isFileExists(mIdCardsPhotos[1])) {
                mHead.showFail("反面身份证照片的文件不存在，请重新选择上传");
            } else if (TextUtils.isEmpty(mIntroEt.getText())) {
                mHead.showFail(mIntroEt.getHint());
            } else if (mIntroEt.getText().length() < 10) {
                mHead.showFail("简介内容少于10个字");
            } else if (mAudios.size() == 0) {
                mHead.showFail("请选择代表作");
            } else {
                // Extra photos are optional, but each listed path must still exist; the first
                // missing one is reported with its 1-based position, for example "第2张" for
                // mPhotos[1].
                for (int i = 0; i < mPhotos.size(); i++) {
                    if (!FileUtils.isFileExists(mPhotos.get(i))) {
                        mHead.showFail("您的第" + (i + 1) + "张加分项图片不存在，请检查路径是否正确");
                        return;
                    }
                }
                // Starts only the image upload; the text fields are sent later from
                // onUploadPhotoSuccess, once the image keys are known.
                mAuthPresenter.uploadData(mIdCardsPhotos, mPhotos);
            }
        }
    }

    private void takePhoto() {
        // A fresh presenter with cropping turned off; its result returns through onActivityResult
        // and then showPhoto.
        mPhotoPresenter = new SelectPhotoPresenter(this);
        mPhotoPresenter.setCanCut(false);

        final BottomMenu mMenu = new BottomMenu(this);

        LayoutInflater mInflater = LayoutInflater.from(this);

        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View menuView = mInflater.inflate(R.layout.view_new_songs_menu, null);
        mMenu.setContentView(menuView);

        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
        // First item picks from the gallery and second opens the camera; each dismisses the menu
        // after handing off to the presenter.
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.pickPhoto(AuthUserApplyActivity.this);
                mMenu.dismiss();
            }
        });
        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.takePhoto(AuthUserApplyActivity.this);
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

        // Once the menu is shown, its decor padding is removed and its width set to the screen
        // width, so the sheet spans edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
    }

    private void refreshAudios() {
        // Rebuilds the song area from scratch and shows the counter as "count/3".
        mAudioAddLl.removeAllViews();
        mAudioLimitTvl.setText(mAudios.size() + "/" + 3);
        mReSelectAddTv.setVisibility(View.GONE);
        // With no songs, only an add icon tagged for audio is shown; its clicks reach onClick
        // through this activity.
        if (mAudios.size() == 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dip2px(25);

            ImageView addIv = new ImageView(this);
            addIv.setId(addIv.hashCode());
            addIv.setTag(R.id.tag_anchor_user, TAG_VIEW_AUDIO);
            addIv.setScaleType(ImageView.ScaleType.CENTER);
            addIv.setLayoutParams(params);
            addIv.setImageResource(R.drawable.ic_auth_audio_add);
            addIv.setOnClickListener(this);
            mAudioAddLl.setGravity(Gravity.CENTER_VERTICAL);
            mAudioAddLl.addView(addIv);
        } else {
            // With songs present, the re-pick link appears and each song gets an inflated row with
            // a cover, a name and a play button.
            mReSelectAddTv.setVisibility(View.VISIBLE);
            mAudioAddLl.setGravity(Gravity.TOP);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < mAudios.size(); i++) {
                final Song song = mAudios.get(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = mAudioMargin;
                params.topMargin = DensityUtil.dip2px(10);
                View view = inflater.inflate(R.layout.view_auth_audio, null);
                view.setLayoutParams(params);
                NetImageView audioSdv = (NetImageView) view.findViewById(R.id.auth_anchor_audio_sdv);
                ImageView playIv = (ImageView) view.findViewById(R.id.auth_anchor_audio_iv);
                TextView audioNameTv = (TextView) view.findViewById(R.id.auth_anchor_audio_tv);
                audioNameTv.setText(song.getSongName());
                audioSdv.setImageURI(song.getSongImg());
                playIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts or pauses that song; the play and pause icons are then updated by
                        // onMusicPrepare and onMusicPause.
                        MusicUtils.startOrPause(song);
                    }
                });
                mAudioAddLl.addView(view);
            }
        }
    }

    private void refreshPhotos() {
        // Rebuilds the extra-photo row and shows the counter as "count/4".
        mPhotoAddLl.removeAllViews();
        mPhotoLimitTvl.setText(mPhotos.size() + "/" + 4);
        if (mPhotos.size() == 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dip2px(25);
            ImageView addIv = new ImageView(this);
            addIv.setTag(R.id.tag_anchor_user, TAG_VIEW_PHOTO);
            addIv.setLayoutParams(params);
            addIv.setImageResource(R.drawable.ic_feedback_add);
            addIv.setScaleType(ImageView.ScaleType.CENTER);
            addIv.setOnClickListener(this);
            mPhotoAddLl.setGravity(Gravity.CENTER_VERTICAL);
            mPhotoAddLl.addView(addIv);
        } else {
            mPhotoAddLl.setGravity(Gravity.CENTER_VERTICAL);
            for (int i = 0; i < mPhotos.size(); i++) {
                final int pos = i;
                // Thumbnails are 45dp squares; a tap opens the preview at pos + 2, because preview
                // indexes 0 and 1 belong to the ID photos.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(45),
                        DensityUtil.dip2px(45));
                params.leftMargin = DensityUtil.dip2px(25);
                NetImageView img = new NetImageView(this);
                img.setId(img.hashCode());
                img.setLayoutParams(params);
                img.setCornerRadius(DensityUtil.dip2px(3));
                // The stored value is a plain path, so a file URI is built from it for display.
                img.setImageURI(Uri.parse("file:///" + mPhotos.get(pos)));
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displayPhoto(pos + 2);
                    }
                });
                mPhotoAddLl.addView(img);
            }

            // The add button follows the thumbnails only below four photos. For example, with 2
            // photos the row is two thumbnails plus the add button and the counter reads "2/4";
            // with 4 there is no add button.
            if (mPhotos.size() < 4) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtil.dip2px(25);
                ImageView addIv = new ImageView(this);
                addIv.setTag(R.id.tag_anchor_user, TAG_VIEW_PHOTO);
                addIv.setScaleType(ImageView.ScaleType.CENTER);
                addIv.setLayoutParams(params);
                addIv.setImageResource(R.drawable.ic_feedback_add);
                addIv.setOnClickListener(this);
                mPhotoAddLl.addView(addIv);
            }
        }
    }

    private void showAddress() {
        // Loads the province tree off the main thread and then opens the three-column picker.
        AsyncTask<Void, Void, ArrayList<Province>> task = new AsyncTask<Void, Void, ArrayList<Province>>() {

            private ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                // The progress dialog appears only when the cache is empty and parsing is actually
                // needed.
                if (mProvinces.size() == 0) {
                    dialog = new ProgressDialog(AuthUserApplyActivity.this, "正在初始化数据...");
                    dialog.show();
                }
            }

            @Override
            protected ArrayList<Province> doInBackground(Void... params) {
                if (mProvinces.size() > 0) {
                    return mProvinces;
                }
                // A parse or read failure is only printed, so the list stays empty and
                // onPostExecute reports that initialisation failed.
                try {
                    String json = ConvertUtils.toString(getAssets().open("city.json"));
                    List<Province> temp = JSON.parseArray(json, Province.class);
                    mProvinces.addAll(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mProvinces;
            }

            @Override
            protected void onPostExecute(ArrayList<Province> provinces) {
                // Skips the dialog and the picker if the activity is already finishing when
                // loading completes.
                if (!isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (provinces.size() > 0) {
                        AddressPicker picker = new AddressPicker(AuthUserApplyActivity.this, provinces);
                        picker.setHideProvince(false);
                        picker.setHideCounty(false);
                        picker.setSubmitTextColor(getResources().getColor(R.color.black_2d3037));
                        picker.setCancelTextColor(getResources().getColor(R.color.black_2d3037));
                        picker.setTopLineColor(getResources().getColor(R.color.black_7e8497));
                        picker.setCycleDisable(true);
                        picker.setDividerVisible(false);
                        // Preselects a default province, city and county; columns are weighted
                        // 0.8:1:1 below.
                        picker.setSelectedItem("北京", "北京", "海淀");
                        picker.setTextColor(getResources().getColor(R.color.black_2d3037));
                        picker.setColumnWeight(0.8f, 1, 1);
                        picker.setOnAddressPickListener(AuthUserApplyActivity.this);
                        picker.show();
                    } else {
                        mHead.showFail("初始化地址数据失败");
                    }
                }
            }
        };
        // Each call runs the task on a newly created cached thread pool rather than the default
        // executor.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void displayPhoto(int pos) {
        // Records the index so that the delete dialog knows which photo to remove.
        mPhotoIndex = pos;
        Uri uri;
        switch (mPhotoIndex) {
            case 0:
                // Indexes 0 and 1 read the ID slots; anything larger reads mPhotos, offset by two.
                uri = Uri.parse("file:///" + mIdCardsPhotos[0]);
                break;
            case 1:
                uri = Uri.parse("file:///" + mIdCardsPhotos[1]);
                break;
            default:
                uri = Uri.parse("file:///" + mPhotos.get(mPhotoIndex - 2));
                break;
        }
        mPhotoCheckSdv.setImageURI(uri);
        mPhotoCheckRl.setVisibility(View.VISIBLE);
        // The preview image scales from 0 to full size on both axes over 300 ms.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mPhotoCheckSdv, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(mPhotoCheckSdv, "scaleY", 0f, 1f)
        );
        set.setDuration(300).start();
    }

    @Override
    public void showPhoto(Uri uri) {
        String path = uri.getPath();
        // mTag still holds the target of the last tapped slot. ID results fill their slot and
        // thumbnail, extra photos are appended and the row rebuilt, and any other tag ignores the
        // result.
        switch (mTag) {
            case TAG_VIEW_ID_FRONT:
                mIdCardPhotoFirSdv.setImageURI(uri.getPath());
                mIdCardsPhotos[0] = uri.getPath();
                break;
            case TAG_VIEW_ID_BEHIND:
                mIdCardPhotoSecSdv.setImageURI(uri.getPath());
                mIdCardsPhotos[1] = uri.getPath();
                break;
            case TAG_VIEW_PHOTO:
                mPhotos.add(path);
                refreshPhotos();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a tag, such as the song rows, are ignored.
        if (v.getTag(R.id.tag_anchor_user) == null) {
            return;
        }
        int tag = (int) v.getTag(R.id.tag_anchor_user);
        // Kept because the picked image arrives later through showPhoto, which needs to know which
        // slot was tapped.
        mTag = tag;
        switch (tag) {
            case TAG_VIEW_ID_FRONT:
                if (TextUtils.isEmpty(mIdCardsPhotos[0])) {
                    takePhoto();
                } else {
                    displayPhoto(0);
                }
                break;
            case TAG_VIEW_ID_BEHIND:
                if (TextUtils.isEmpty(mIdCardsPhotos[1])) {
                    takePhoto();
                } else {
                    displayPhoto(1);
                }
                break;
            case TAG_VIEW_AUDIO:
                Intent intent = new Intent(this, AuthAudiosSelectActivity.class);
                // Tells the selector that three songs is the limit.
                intent.putExtra("audios_size", 3);
                startActivityForResult(intent, REQUEST_CODE_FOR_AUDIO);
                break;
            case TAG_VIEW_PHOTO:
                takePhoto();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_AUDIO) {
            // Any non-cancelled result replaces the whole song list; every other request code goes
            // to the photo presenter, if one has been created.
            if (resultCode != Activity.RESULT_CANCELED) {
                List<Song> songs = data.getParcelableArrayListExtra("data");
                mAudios.clear();
                mAudios.addAll(songs);
                refreshAudios();
            }
        } else {
            if (mPhotoPresenter != null) {
                mPhotoPresenter.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open preview first and only otherwise performs the normal back action.
        if (mPhotoCheckRl.getVisibility() == View.VISIBLE) {
            mPhotoCheckRl.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUploadStart() {
        // Creates the dialog only if none is showing. The sequence is ID front, ID back, extra
        // photos one to four, then the data itself.
        if (!isFinishing() && (mProgressDialog == null || !mProgressDialog.isShowing())) {
            mProgressDialog = new ProgressDialog(this, "正在提交第一张身份证图片,请稍候...");
            mProgressDialog.show();
        }
    }

    @Override
    public void onUploadFinish() {
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onUploadError(String string) {
        mHead.showFail(string);
    }

    @Override
    public void onFirstPhotoUploadSuccess() {
        // Each step message names the next item, and it switches to the data message when the
        // image just sent was the last. For example, with one extra photo, the data message
        // follows at once.
        if (mPhotos.size() == 1) {
            mProgressDialog.setMessage("正在提交数据,请稍候...");
        } else {
            mProgressDialog.setMessage("正在提交第二张加分项图片,请稍候...");
        }
    }

    @Override
    public void onSecondPhotoUploadSuccess() {
        // With two extra photos, the second one was the last image, so the data step comes next.
        if (mPhotos.size() == 2) {
            mProgressDialog.setMessage("正在提交数据,请稍候...");
        } else {
            mProgressDialog.setMessage("正在提交第三张加分项图片,请稍候...");
        }
    }

    @Override
    public void onThirdPhotoUploadSuccess() {
        // With three extra photos, the third one was the last image.
        if (mPhotos.size() == 3) {
            mProgressDialog.setMessage("正在提交数据,请稍候...");
        } else {
            mProgressDialog.setMessage("正在提交第四张加分项图片,请稍候...");
        }
    }

    @Override
    public void onForthPhotoUploadSuccess() {
        // Four is the maximum, so the data step always follows the fourth photo.
        mProgressDialog.setMessage("正在提交数据,请稍候...");
    }

    @Override
    public void onFirstIDPhotoUploadSuccess() {
        // The front ID image is done, so the back one is next.
        mProgressDialog.setMessage("正在提交第二张身份证图片,请稍候...");
    }

    @Override
    public void onSecondIDPhotoUploadSuccess() {
        // With no extra photos, the data is submitted straight after the back ID image.
        if (mPhotos.size() == 0) {
            mProgressDialog.setMessage("正在提交数据,请稍候...");
        } else {
            mProgressDialog.setMessage("正在提交第一张加分项图片,请稍候...");
        }
    }

    @Override
    public void onUploadPhotoSuccess(List<String> imgKeys) {
        // The first two keys belong to the ID images, in front and back order, and the rest belong
        // to the extra photos; each group is joined with ";".
        List<String> idCardImgArr = new ArrayList<>();
        List<String> photoImgArr = new ArrayList<>();
        for (int i = 0; i < imgKeys.size(); i++) {
            if (i < 2) {
                idCardImgArr.add(imgKeys.get(i));
            } else {
                photoImgArr.add(imgKeys.get(i));
            }
        }
        // Joins song ids with ";" and no trailing separator; for example, ids 7 and 9 give "7;9".
        // This relies on the list being non-empty, which submit validation requires.
        StringBuilder songBuilder = new StringBuilder();
        for (int i = 0; i < mAudios.size() - 1; i++) {
            songBuilder.append(String.valueOf(mAudios.get(i).getSongId())).append(";");
        }
        songBuilder.append(String.valueOf(mAudios.get(mAudios.size() - 1).getSongId()));
        // The second upload call sends the logged-in user's id with the trimmed fields, region
        // names, image keys and song ids.
        mAuthPresenter.uploadData(
                UserViewModel.getLoginUser().getUserId(), mNameEt.getText().toString().trim(),
                mPhoneEt.getText().toString().trim(), mWeiXinEt.getText().toString().trim(),
                mProvince.getAreaName(), mCity.getAreaName(), mCounty.getAreaName(),
                mIdCardEt.getText().toString().trim(), StringUtils.list2String(idCardImgArr, ";"),
                mIntroEt.getText(), songBuilder.toString(), StringUtils.list2String(photoImgArr, ";")
        );
    }

    @Override
    public void onUploadSuccess() {
        // The callback is registered here, so only the animation after a successful submit closes
        // the activity.
        mHead.setOnAnimationCallback(this);
        mHead.showSuccess("提交申请成功");
    }

    @Override
    public void onAddressPicked(Province province, City city, County county) {
        mProvince = province;
        mCity = city;
        mCounty = county;
        // A province named "其他" is left out of the label, so only the city and county names are
        // joined.
        mAddrTv.setText(((province.getAreaName().equals("其他")) ? "" : province.getAreaName()) + city.getAreaName() + county.getAreaName());
        mAddrTv.setTextColor(getResources().getColor(R.color.black_2d3037));
    }

    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        // Resets every play button to the play icon; children without that button, such as the add
        // icon, are skipped by the null check.
        for (int i = 0; i < mAudioAddLl.getChildCount(); i++) {
            ImageView iv = (ImageView) mAudioAddLl.getChildAt(i).findViewById(R.id.auth_anchor_audio_iv);
            if (iv != null) {
                iv.setImageResource(R.drawable.ic_auth_play);
            }
        }
    }

    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);
        for (int i = 0; i < mAudioAddLl.getChildCount(); i++) {
            ImageView iv = (ImageView) mAudioAddLl.getChildAt(i).findViewById(R.id.auth_anchor_audio_iv);
            if (iv != null) {
                iv.setImageResource(R.drawable.ic_auth_play);
            }
        }
        // Finds the row for the prepared song by matching its id. The child-count guard stops an
        // index beyond the built rows from being used.
        int pos = -1;
        for (int i = 0; i < mAudios.size(); i++) {
            if (mAudios.get(i).getSongId().equals(song.getSongId())) {
                pos = i;
                break;
            }
        }
        if (pos != -1 && mAudioAddLl.getChildCount() >= pos + 1) {
            ImageView iv = (ImageView) mAudioAddLl.getChildAt(pos).findViewById(R.id.auth_anchor_audio_iv);
            if (iv != null) {
                iv.setImageResource(R.drawable.ic_auth_pause);
            }
        }
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();
        mHead.showFail("播放歌曲出现异常");
    }

    @Override
    protected void onMusicCompletion() {
        super.onMusicCompletion();
        // Rebuilding the rows resets all play buttons to their layout default once a song ends.
        refreshAudios();
    }

    @Override
    public void onAnimationEnd() {
        // Reached only after the success animation, so the caller receives RESULT_OK on a
        // completed submission.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 是否能垂直滚动
     *
     * @param editText 滚动的EditText对象
     * @return 能垂直滚动返回 {@code true}, 反之 {@code false}
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // When the content exactly fills the visible area, there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }
        // True if scrolled away from the top or not yet at the bottom. For example, a difference
        // of 200 returns true for scrollY 0 and for 200, while a negative difference with scrollY
        // 0 returns false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
