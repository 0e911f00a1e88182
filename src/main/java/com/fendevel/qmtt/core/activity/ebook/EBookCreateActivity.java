/*
 * Collects an e-book's title, baby name, birthday, gender and cover image, then asks
 * EBookViewModel to create the book from either an album or a list of songs. Which source is used
 * depends on the launching intent: an "intent_user_album" extra selects album mode, and otherwise
 * a song list under "data" is read, so only one of mAlum and mSongs is filled. The form starts
 * with the logged-in user's baby details. Photos come from SelectPhotoPresenter, whose results
 * return through onActivityResult to showPhoto, and dates come from a DatePickerDialog through
 * onDateSet. The observed create result drives a progress dialog and the head's success or failure
 * display, and onAnimationEnd leaves the screen once the success animation finishes.
 */
package com.fendevel.qmtt.core.activity.ebook;

import android.app.DatePickerDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.Constant;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.model.EBookViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.util.Calendar;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 创建电子书
 */

@ContentView(R.layout.activity_ebook_create)
public class EBookCreateActivity extends BaseActivity implements ISelectPhotoView, Observer<ResultData<Object>>
        , DatePickerDialog.OnDateSetListener, HeadView.OnAnimationCallback {

    @ViewInject(R.id.e_book_head)
    private HeadView mHead;

    @ViewInject(R.id.e_book_create_name_limit_tv)
    private TextView mBookNameLimitTv;

    @ViewInject(R.id.e_book_create_baby_limit_tv)
    private TextView mBabyNameLimitTv;

    @ViewInject(R.id.e_book_create_birthday_tv)
    private TextView mBabyBirthdayTv;

    @ViewInject(R.id.e_book_create_boy_iv)
    private ImageView mGenderBoyIv;

    @ViewInject(R.id.e_book_create_girl_iv)
    private ImageView mGenderGirlIv;

    @ViewInject(R.id.e_book_create_img_sdv)
    private NetImageView mBookImgSdv;

    @ViewInject(R.id.e_book_create_baby_et)
    private EditText mBabyNameEt;

    @ViewInject(R.id.e_book_create_name_et)
    private EditText mBookNameEt;


    /**
     * Holds either Constant.BOY or Constant.GIRL; refreshByUser sets it first, the two gender
     * clicks change it, and onCreateClick sends it with the request.
     */
    private int mGender;
    // 封面地址
    private String mImgPath;

    // 选择的音频
    private List<Song> mSongs;
    // 选择的相册
    private UserAlbum mAlum;

    /**
     * Created after injection in onCreate, so the click handlers and onActivityResult can rely on
     * it being non-null.
     */
    private SelectPhotoPresenter mPhotoPresenter;
    private EBookViewModel mBookViewModel;

    /**
     * Kept across results so the START branch can tell whether a dialog is already showing and
     * FINISH can dismiss the same instance.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注入ioc 框架
        x.view().inject(this);

        // The album extra takes priority: if it is present, mSongs stays null even when the intent
        // also carries a song list, and mAlum being null later means song mode.
        if (getIntent().hasExtra("intent_user_album")) {
            mAlum = getIntent().getParcelableExtra("intent_user_album");
        } else {
            mSongs = getIntent().getParcelableArrayListExtra("data");
        }

        setHeadAnimCallBack(mHead);

        // 获取viewModel
        mBookViewModel = ViewModelProviders.of(this).get(EBookViewModel.class);
        // 注册观察者
        mBookViewModel.getCreateBook().observe(this, this);
        mPhotoPresenter = new SelectPhotoPresenter(this);

        // The counters only display the current length against the limit; this watcher does not
        // shorten or reject longer input.
        mBabyNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing four characters shows "4/10".
                mBabyNameLimitTv.setText(s.length() + "/10");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBookNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: a title of twelve characters shows "12/20".
                mBookNameLimitTv.setText(s.length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 根据用户信息刷新
        refreshByUser();
    }

    // 刷新用户信息
    private void refreshByUser() {
        User user = UserViewModel.getLoginUser();
        // Empty or null baby fields leave the layout's own text in place, so a new user sees an
        // empty name and the default birthday label.
        if (!TextUtils.isEmpty(user.getBabyName())) {
            mBabyNameEt.setText(user.getBabyName());
        }
        if (!TextUtils.isEmpty(user.getBabyBirthday())) {
            // Stored birthdays use year, month and day characters; each of the first two becomes a
            // dash and the last is dropped, so a value like "Y年M月D日" is shown as "Y-M-D", matching
            // what onDateSet writes.
            mBabyBirthdayTv.setText(user.getBabyBirthday().replace("年", "-").replace("月", "-").replace("日", ""));
        }
        // Any stored gender other than BOY, including an unset value, falls into the girl branch,
        // so mGender always ends as one of the two constants.
        if (user.getBabyGender() == Constant.BOY) {
            // 男孩
            mGender = Constant.BOY;
            mGenderBoyIv.setImageResource(R.drawable.ic_record_type_do);
            mGenderGirlIv.setImageResource(R.drawable.ic_record_type_undo);
        } else {
            // 女孩
            mGender = Constant.GIRL;
            mGenderBoyIv.setImageResource(R.drawable.ic_record_type_undo);
            mGenderGirlIv.setImageResource(R.drawable.ic_record_type_do);
        }
    }

    /**
     * 点击事件 选择照片
     * @param view
     */
    @Event(R.id.e_book_create_img_ll)
    private void onPhotoClick(View view) {
        // Builds a bottom sheet with gallery and camera entries; each entry starts the presenter
        // action and then closes the menu.
        final BottomMenu mMenu = new BottomMenu(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.pickPhoto(EBookCreateActivity.this);
                mMenu.dismiss();
            }
        });
        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.takePhoto(EBookCreateActivity.this);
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
        // These window changes come after show(); clearing the decor padding and setting the width
        // to the screen width makes the sheet span the full screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
    }

    /**
     * 点击事件 选择男孩
     * @param view
     */
    @Event(R.id.e_book_create_boy_ll)
    private void onBoyClick(View view) {
        mGender = Constant.BOY;
        mGenderBoyIv.setImageResource(R.drawable.ic_record_type_do);
        mGenderGirlIv.setImageResource(R.drawable.ic_record_type_undo);
    }

    /**
     * 点击事件 选择女孩
     * @param view
     */
    @Event(R.id.e_book_create_girl_ll)
    private void onGirlClick(View view) {
        mGender = Constant.GIRL;
        mGenderBoyIv.setImageResource(R.drawable.ic_record_type_undo);
        mGenderGirlIv.setImageResource(R.drawable.ic_record_type_do);
    }

    /**
     * 点击事件 选择出生日期
     * @param view
     */
    @Event(R.id.e_book_create_birthday_ll)
    private void onBirthdayClick(View view) {
        // The picker opens on today's date; Calendar.MONTH is zero-based, which is the same
        // convention DatePickerDialog expects.
        Calendar mCalendar = Calendar.getInstance();
        DatePickerDialog mDatePickerDialog =
                new DatePickerDialog(this, R.style.Translucent_NoTitle, EBookCreateActivity.this,
                        mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

        mDatePickerDialog.show();
    }

    /**
     * 点击事件 选择生成
     * @param view
     */
    @Event(R.id.e_book_create_ll)
    private void onCreateClick(View view) {
        // Sends the trimmed field values without checking them, and mImgPath is null if no photo
        // was chosen. The birthday is read back from the text view, so it is whatever
        // refreshByUser or onDateSet last put there.
        if (mAlum != null) {
            mBookViewModel.createBookByAlbum(UserViewModel.getLoginUserId(), mBookNameEt.getText().toString().trim(),
                    mBabyNameEt.getText().toString().trim(), mBabyBirthdayTv.getText().toString().trim(),
                    mGender, mAlum.getAlbumId(), mImgPath);
        } else {
            mBookViewModel.createBookByAudios(UserViewModel.getLoginUserId(), mBookNameEt.getText().toString().trim(),
                    mBabyNameEt.getText().toString().trim(), mBabyBirthdayTv.getText().toString().trim(),
                    mGender, mSongs, mImgPath);
        }
    }

    @Override
    public void showPhoto(Uri uri) {
        // Called back through ISelectPhotoView; only the URI's path part is kept for the request,
        // while the image view is given the full URI.
        mImgPath = uri.getPath();
        mBookImgSdv.setImageURI(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so the presenter can handle the gallery and camera requests it
        // started with this activity.
        mPhotoPresenter.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * DatePickerDialog 的回调方法
     * @param view
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Pads month and day to two digits. The month is converted from zero-based first, so
        // monthOfYear 0 gives "01", while day 9 gives "09" and day 10 stays "10".
        mBabyBirthdayTv.setText(new StringBuilder().append(year).append("-")
                .append((monthOfYear + 1) > 9 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))).append("-")
                .append(dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth)).toString());
    }

    @Override
    public void onAnimationEnd() {
        // Song mode returns RESULT_OK to whoever started this screen. Album mode opens the e-book
        // list instead, and both paths close this screen.
        if (mAlum == null) {
            setResult(RESULT_OK);
            finish();
        } else {
            startActivity(new Intent(this, EBooksActivity.class));
            finish();
        }
    }

    @Override
    public void onChanged(@Nullable ResultData<Object> objectResultData) {
        // The START, ERROR, FINISH and SUCCESS statuses are handled separately. The dialog is
        // dismissed only on FINISH, while failure and success are shown on the head.
        switch (objectResultData.getNetStatus()) {
            case START:
                // Checking for a dialog that is already showing avoids stacking a second progress
                // dialog if START arrives again.
                if (mDialog == null || !mDialog.isShowing()) {
                    mDialog = new ProgressDialog(this, "正在创建电子书，请稍候...");
                    mDialog.show();
                }
                break;
            case ERROR:
                mHead.showFail(objectResultData.getDescription());
                break;
            case FINISH:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            case SUCCESS:
                mHead.showSuccess("创建成功");
                // The callback is registered only after success, so onAnimationEnd and its
                // navigation run only for a created book.
                mHead.setOnAnimationCallback(this);
                break;
        }
    }
}
