/*
 * A profile-completion screen where the user picks an identity (mother, father, other or anchor),
 * a baby sex, the baby's name and birthday or a nickname, and an avatar, then uploads them. init
 * fills the form from the stored user, and onClick routes every tap: name and nickname are typed
 * in BabyNameActivity, and the avatar goes through a gallery pick or camera shot, then a crop, and
 * is saved to a fixed JPEG path. On "complete", checkInput validates the form and improveUserInfo
 * posts it. A top banner shown by setCheckImproveStateLayout reports the outcome, and
 * onAnimationEnd either slides it away or opens MainActivity, depending on isImprove.
 */
package com.fendevel.qmtt.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.main.MainActivity;
import com.fendevel.qmtt.view.QMTTEmojiEdit;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.QMTTMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ImproveBabyInfoActivity extends BaseActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener, Animation.AnimationListener {

	private RelativeLayout mContentLayout;
	private LinearLayout mFather;
	private LinearLayout mMother;
	private LinearLayout mOther;
	private LinearLayout mAnchor;

	private TextView mFatherSelection;
	private TextView mMotherSelection;
	private TextView mOtherSelection;
	private TextView mAnchorSelection;

	private LinearLayout mBoy;
	private LinearLayout mGirl;
	private TextView mBoySelection;
	private TextView mGirlSelection;

	/**
	 * Parents see this section with baby name and birthday; setContent swaps it with
	 * mOtherContent, which holds the nickname, for the other and anchor identities.
	 */
	private LinearLayout mMotherAndFatherContent;
	private RelativeLayout mOtherContent;
	private QMTTEmojiEdit mBabyName;
	private QMTTEmojiEdit mBabyBirthday;
	private QMTTEmojiEdit mNickName;

	private QMTTImageView mUserIconImage;

	/**
	 * Holds Constant.BOY or Constant.GIRL as set by setSexState, and is sent as babyGender.
	 */
	private int mBabySex;
	/**
	 * Identity code chosen in setCapacityState, sent as identity and also passed to
	 * BabyNameActivity; the literal 4 stands for the anchor option everywhere in this class.
	 */
	private int mCapacity;

	private TextView mCancel;
	private TextView mComplete;
	private RelativeLayout mBabyBirthdayLayout;
	private RelativeLayout mBabyNameLayout;
	private RelativeLayout mUserIconLayout;

	private DatePickerDialog mDatePickerDialog;
	private Calendar mCalendar;

	/**
	 * Banner that slides in with mInAnim to report a validation error or the upload result.
	 */
	private LinearLayout mAnimLayout;
	private TextView mAnimText;
	private Animation mInAnim;
	private Animation mOutAnim;

	/**
	 * Flags that setCheckImproveStateLayout maps to a banner icon, text and background colour.
	 */
	private final int CHECK_BABY_NAME_EMPTY = 1;
	private final int CHECK_BABY_BIRTHDAY_EMPTY = 2;
	private final int CHECK_NICKNAME_EMPTY = 3;
	private final int CHECK_IMPROVE_SUCCESS = 4;
	private final int CHECK_IMPROVE_AVATAR_EMPTY = 5;

	/**
	 * Result of the last checkInput call; onAnimationEnd reads it to decide between hiding the
	 * banner and leaving the screen.
	 */
	private boolean isImprove;

	/**
	 * Bottom menu for choosing the avatar source, created once on first use and then reused.
	 */
	private QMTTMenu mMenu;

	/**
	 * The camera writes its full-size photo here, and that file is then handed to the crop step.
	 */
	private final String mTempBitmapFile = Environment.getExternalStorageDirectory() + File.separator
			+ "/QMTT/mymusic/testIcon.jpg";
	/**
	 * The cropped avatar is written here; checkInput treats its existence as having an avatar, and
	 * the complete action uploads it.
	 */
	private final String mBitmapFile = Environment.getExternalStorageDirectory() + File.separator
			+ "/QMTT/mymusic/userIcon.jpg";
	/**
	 * Request codes for the gallery, camera and crop steps; BabyNameActivity uses 100 instead,
	 * which falls through to the default case in onActivityResult.
	 */
	private final int ACTION_PICK = 1;
	private final int ACTION_TAKE_PHOTO = 2;
	private final int ACTION_CUT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improve_baby_info);
		// All view lookups and listener wiring happen in init, so the layout must be set before it
		// runs.
		init();
	}

	private void init() {
		mContentLayout = (RelativeLayout) findViewById(R.id.improve_baby_content_layout);

		mFather = (LinearLayout) findViewById(R.id.improve_capacity_father);
		mMother = (LinearLayout) findViewById(R.id.improve_capacity_mother);
		mOther = (LinearLayout) findViewById(R.id.improve_capacity_other);
		mAnchor = (LinearLayout) findViewById(R.id.improve_capacity_anchor);

		mFatherSelection = (TextView) findViewById(R.id.improve_capacity_father_selection);
		mMotherSelection = (TextView) findViewById(R.id.improve_capacity_mother_selection);
		mOtherSelection = (TextView) findViewById(R.id.improve_capacity_other_selection);
		mAnchorSelection = (TextView) findViewById(R.id.improve_capacity_anchor_selection);

		mBoy = (LinearLayout) findViewById(R.id.improve_baby_sex_boy);
		mGirl = (LinearLayout) findViewById(R.id.improve_baby_sex_girl);
		mBoySelection = (TextView) findViewById(R.id.improve_baby_sex_boy_selection);
		mGirlSelection = (TextView) findViewById(R.id.improve_baby_sex_girl_selection);

		mMotherAndFatherContent = (LinearLayout) findViewById(R.id.improve_father_mother_content_layout);
		mOtherContent = (RelativeLayout) findViewById(R.id.improve_other_content_layout);

		mBabyName = (QMTTEmojiEdit) findViewById(R.id.improve_baby_name_hint);
		mBabyBirthday = (QMTTEmojiEdit) findViewById(R.id.improve_baby_birthday_hint);
		mNickName = (QMTTEmojiEdit) findViewById(R.id.improve_other_nickname_hint);

		mUserIconImage = (QMTTImageView) findViewById(R.id.improve_userinfo_image);

		mCancel = (TextView) findViewById(R.id.improve_head_cancel);
		mComplete = (TextView) findViewById(R.id.improve_head_complete);
		mBabyBirthdayLayout = (RelativeLayout) findViewById(R.id.improve_baby_birthday_layout);
		mBabyNameLayout = (RelativeLayout) findViewById(R.id.improve_baby_name_layout);
		mUserIconLayout = (RelativeLayout) findViewById(R.id.improve_userinfo_layout);

		mAnimLayout = (LinearLayout) findViewById(R.id.improve_state_layout);
		mAnimText = (TextView) findViewById(R.id.improve_state);
		mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		// Only the in-animation has a listener, so onAnimationEnd runs only after the banner has
		// slid in.
		mInAnim.setAnimationListener(this);
		mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);

		mCalendar = Calendar.getInstance();
		// Built once with today's date as its first selection and shown again on each birthday
		// tap.
		mDatePickerDialog = new DatePickerDialog(this, R.style.Translucent_NoTitle, this, mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

		mBabyBirthdayLayout.setOnClickListener(this);
		mBabyNameLayout.setOnClickListener(this);
		mFather.setOnClickListener(this);
		mMother.setOnClickListener(this);
		mOther.setOnClickListener(this);
		mAnchor.setOnClickListener(this);
		mOtherContent.setOnClickListener(this);
		mUserIconLayout.setOnClickListener(this);
		mBabyName.setOnClickListener(this);
		mBabyBirthday.setOnClickListener(this);
		mNickName.setOnClickListener(this);
		mBoy.setOnClickListener(this);
		mGirl.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mComplete.setOnClickListener(this);

		// A stored user sets the initial form state; with no user, the defaults below are mother
		// and boy.
		QMTTUser mCurrentUser = HelpTools.getUser(this);
		if (mCurrentUser != null) {
			// An already-completed profile also restores baby name and birthday, while an
			// incomplete one restores only avatar, identity, gender and nickname.
			if (mCurrentUser.isImprove()) {
				if (mCurrentUser.getAvatar() != null && !mCurrentUser.getAvatar().equals("")) {
					mUserIconImage.setRoundImageUrl(mCurrentUser.getAvatar(), true);
				}
				mBabyName.setText(mCurrentUser.getBabyName());
				mBabyBirthday.setText(mCurrentUser.getBabyBirthday());
				mNickName.setText(mCurrentUser.getNickname());
				switch (mCurrentUser.getIdentity()) {
				case Constant.MOTHER:
					setCapacityState(true, false, false, false);
					setContent(true);
					break;
				case Constant.FATHER:
					setCapacityState(false, true, false, false);
					setContent(true);
					break;
				case Constant.OTHER:
					setCapacityState(false, false, true, false);
					setContent(false);
					break;
				case 4:
					setCapacityState(false, false, false, true);
					setContent(false);
					break;

				default:
					break;
				}
				switch (mCurrentUser.getBabyGender()) {
				case Constant.BOY:
					setSexState(true, false);
					break;
				case Constant.GIRL:
					setSexState(false, true);
					break;

				default:
					break;
				}
			} else {
				if (mCurrentUser.getAvatar() != null && !mCurrentUser.getAvatar().equals("")) {
					mUserIconImage.setRoundImageUrl(mCurrentUser.getAvatar(), true);
				}
				switch (mCurrentUser.getIdentity()) {
				case Constant.MOTHER:
					setCapacityState(true, false, false, false);
					setContent(true);
					break;
				case Constant.FATHER:
					setCapacityState(false, true, false, false);
					setContent(true);
					break;
				case Constant.OTHER:
					setCapacityState(false, false, true, false);
					setContent(false);
					break;
				case 4:
					setCapacityState(false, false, false, true);
					setContent(false);
					break;

				default:
					break;
				}
				switch (mCurrentUser.getBabyGender()) {
				case Constant.BOY:
					setSexState(true, false);
					break;
				case Constant.GIRL:
					setSexState(false, true);
					break;

				default:
					break;
				}
				mNickName.setText(mCurrentUser.getNickname());
			}
		} else {
			setCapacityState(true, false, false, false);
			setContent(true);

			setSexState(true, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.improve_head_complete:
			// Stored in a field before uploading because onAnimationEnd, which runs later, depends
			// on it.
			isImprove = checkInput();
			// Nothing is sent without a stored user; the avatar file is passed whether or not it
			// exists, since checkInput only requires it when the user has no server avatar.
			if (isImprove && HelpTools.getUser(this) != null) {
				File file = new File(mBitmapFile);
				improveUserInfo(file, HelpTools.getUserID(this), mNickName.getText().toString(), mCapacity,
						mBabyName.getText().toString(), mBabyBirthday.getText().toString(), mBabySex);
			}
			break;
		case R.id.improve_head_cancel:
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
			finish();
			break;
		case R.id.improve_userinfo_layout:
			createAndShowChooseIconDialog();
			break;

		case R.id.improve_capacity_mother:
			setCapacityState(true, false, false, false);
			setContent(true);
			break;
		case R.id.improve_capacity_father:
			setCapacityState(false, true, false, false);
			setContent(true);
			break;
		case R.id.improve_capacity_other:
			setCapacityState(false, false, true, false);
			setContent(false);
			break;
		case R.id.improve_capacity_anchor:
			setCapacityState(false, false, false, true);
			setContent(false);
			break;
		case R.id.improve_baby_name_layout:
		case R.id.improve_baby_name_hint:
		case R.id.improve_other_content_layout:
		case R.id.improve_other_nickname_hint:
			// One screen edits both baby name and nickname; it gets the identity code to tell
			// which, and the result code it returns picks the target field in onActivityResult.
			Intent babyNameIntent = new Intent(this, BabyNameActivity.class);
			babyNameIntent.putExtra("baby_name_type", mCapacity);
			startActivityForResult(babyNameIntent, 100);
			break;
		case R.id.improve_baby_birthday_layout:
		case R.id.improve_baby_birthday_hint:
			mDatePickerDialog.show();
			break;
		case R.id.improve_baby_sex_boy:
			setSexState(true, false);
			break;
		case R.id.improve_baby_sex_girl:
			setSexState(false, true);
			break;

		// Menu items arrive here because createAndShowChooseIconDialog sets this activity as the
		// menu's click listener.
		case R.id.menu_first:
			if (mMenu != null) {
				if (mMenu.isShowing()) {
					mMenu.dismiss();
				}
			}
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, ACTION_PICK);
			break;
		case R.id.menu_second:
			if (mMenu != null) {
				if (mMenu.isShowing()) {
					mMenu.dismiss();
				}
			}
			Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the photo goes to the temp file, which is why the
			// ACTION_TAKE_PHOTO result reads that file rather than the returned intent.
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempBitmapFile)));
			startActivityForResult(takePhotoIntent, ACTION_TAKE_PHOTO);
			break;
		case R.id.menu_cancel:
			if (mMenu != null) {
				if (mMenu.isShowing()) {
					mMenu.dismiss();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Callers pass exactly one true flag; if several were true the last one checked would win
	 * (anchor, then other, father, mother), and if none were true mCapacity would keep its
	 * previous value.
	 */
	private void setCapacityState(boolean mother, boolean father, boolean other, boolean anchor) {
		mMotherSelection.setSelected(mother);
		mFatherSelection.setSelected(father);
		mOtherSelection.setSelected(other);
		mAnchorSelection.setSelected(anchor);

		if (mother) {
			mCapacity = Constant.MOTHER;
		}
		if (father) {
			mCapacity = Constant.FATHER;
		}
		if (other) {
			mCapacity = Constant.OTHER;
		}
		if (anchor) {
			mCapacity = 4;
		}
	}

	/**
	 * Marks one sex button as selected and records the matching code; with both flags false,
	 * mBabySex keeps its old value.
	 */
	private void setSexState(boolean boy, boolean girl) {
		mBoySelection.setSelected(boy);
		mGirlSelection.setSelected(girl);

		if (boy) {
			mBabySex = Constant.BOY;
		}
		if (girl) {
			mBabySex = Constant.GIRL;
		}
	}

	private void setContent(boolean isMotherOrFather) {
		if (isMotherOrFather) {
			mMotherAndFatherContent.setVisibility(View.VISIBLE);
			mOtherContent.setVisibility(View.GONE);
		} else {
			mMotherAndFatherContent.setVisibility(View.GONE);
			mOtherContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months start at zero, so 1 is added, and month and day are padded to two
		// digits: monthOfYear 2 and day 5 give "03月05日", while day 12 stays "12".
		mBabyBirthday.setText(new StringBuilder().append(year).append("年")
				.append(monthOfYear + 1 > 9 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))).append("月")
				.append(dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth).append("日").toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled gallery, camera, crop or name screen returns here first, leaving the current
		// form values and avatar unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// Both name results carry their text under the same "baby_name" extra; only the result
		// code tells baby name from nickname.
		if (resultCode == Constant.BABY_NAME_RESULT_CODE) {
			mBabyName.setText(data.getExtras().getString("baby_name"));
			mBabyName.setTextColor(getResources().getColor(R.color.baby_space_middle_text_color));
		}
		if (resultCode == Constant.NICK_NAME_RESULT_CODE) {
			mNickName.setText(data.getExtras().getString("baby_name"));
			mNickName.setTextColor(getResources().getColor(R.color.baby_space_middle_text_color));
		}
		// Gallery and camera results both lead to the crop step, and only the crop result updates
		// the avatar, so the three request codes are handled in sequence.
		switch (requestCode) {
		case ACTION_PICK:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case ACTION_TAKE_PHOTO:
			File temp = new File(mTempBitmapFile);
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case ACTION_CUT:
			if (data != null) {
				setPicToView(data);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void createAndShowChooseIconDialog() {
		if (mMenu == null) {
			mMenu = new QMTTMenu(this);
			LayoutInflater mInflater = LayoutInflater.from(this);
			// 必须在setContentView()之前调用
			mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
		}
		// Gravity, animation and full-screen width are set again on each show; the width is
		// applied after show() through the window attributes.
		Window window = mMenu.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.menuAnimation);
		// The two menu slots are relabelled as gallery and camera every time because the menu
		// layout is shared.
		mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
		mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
		mMenu.setMenuEnabled(true, true, true, false);
		mMenu.show();
		mMenu.setOnMenuClickListener(this);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		lp.width = wm.getDefaultDisplay().getWidth();
		window.setAttributes(lp);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 1:1 crop scaled to 300×300, with the bitmap returned
		// in the "data" extra that setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, ACTION_CUT);
	}

	/**
	 * Saves the cropped bitmap to mBitmapFile and shows a round copy; if saving fails, the error
	 * is only printed and the preview still changes.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			try {
				saveBitmapToFile(photo);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mUserIconImage.setImageBitmap(HelpTools.toRoundBitmap(photo));
		}
	}

	/**
	 * Replaces any existing file at mBitmapFile with the bitmap encoded as JPEG at quality 100.
	 */
	public void saveBitmapToFile(Bitmap bitmap) throws IOException {
		String local_file = mBitmapFile;

		File folder = new File(local_file);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		File file = new File(local_file);
		if (file.exists()) {
			file.delete();
		}
		if (file.createNewFile()) {
			System.out.println("创建文件成果++++++++" + local_file);
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops at the first failure and shows its banner, so only one error is reported per tap;
	 * entries made only of whitespace count as empty because of trim.
	 */
	private boolean checkInput() {
		boolean result = false;
		QMTTUser mCurrentUser = HelpTools.getUser(this);
		if (mCurrentUser != null) {
			// A local avatar file is required only when a stored user exists and has no avatar on
			// the server.
			if (HelpTools.isStrEmpty(mCurrentUser.getAvatar())) {
				File file = new File(mBitmapFile);
				if (!file.exists()) {
					setCheckImproveStateLayout(CHECK_IMPROVE_AVATAR_EMPTY);
					return result;
				}
			}
		}
		// Other and anchor identities need only a nickname, while mother and father need a baby
		// name and then a birthday, checked in that order.
		if (mCapacity == Constant.OTHER || mCapacity == 4) {
			if (mNickName.getText().toString().trim().equals("")) {
				setCheckImproveStateLayout(CHECK_NICKNAME_EMPTY);
			} else {
				result = true;
			}
		} else {
			if (mBabyName.getText().toString().trim().equals("")) {
				setCheckImproveStateLayout(CHECK_BABY_NAME_EMPTY);
			} else {
				if (mBabyBirthday.getText().toString().trim().equals("")) {
					setCheckImproveStateLayout(CHECK_BABY_BIRTHDAY_EMPTY);
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Picks icon, text and colour for the flag and slides the banner in; an unknown flag leaves
	 * the text null and the colour 0.
	 */
	private void setCheckImproveStateLayout(int flag) {
		Drawable drawable = null;
		String displayText = null;
		int color = 0;

		switch (flag) {
		case CHECK_BABY_NAME_EMPTY:
			drawable = getResources().getDrawable(R.drawable.icon_head_failure);
			displayText = getResources().getString(R.string.improve_baby_name_empty);
			color = getResources().getColor(R.color.head_failure_bg);
			break;
		case CHECK_BABY_BIRTHDAY_EMPTY:
			drawable = getResources().getDrawable(R.drawable.icon_head_failure);
			displayText = getResources().getString(R.string.improve_baby_birthday_empty);
			color = getResources().getColor(R.color.head_failure_bg);
			break;
		case CHECK_NICKNAME_EMPTY:
			drawable = getResources().getDrawable(R.drawable.icon_head_failure);
			displayText = getResources().getString(R.string.improve_baby_nickname_empty);
			color = getResources().getColor(R.color.head_failure_bg);
			break;
		case CHECK_IMPROVE_SUCCESS:
			drawable = getResources().getDrawable(R.drawable.icon_head_success);
			displayText = getResources().getString(R.string.improve_baby_info_success);
			color = getResources().getColor(R.color.bottom_tab_text_press);
			break;
		case CHECK_IMPROVE_AVATAR_EMPTY:
			drawable = getResources().getDrawable(R.drawable.icon_head_failure);
			displayText = getResources().getString(R.string.improve_baby_avatar_empty);
			color = getResources().getColor(R.color.head_failure_bg);
			break;
		default:
			break;
		}
		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mAnimLayout.startAnimation(mInAnim);

		mContentLayout.invalidate();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!isImprove) {
			mAnimLayout.startAnimation(mOutAnim);
		} else {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * @param userIcon
	 *            用户图像
	 * @param uid
	 *            用户ID
	 * @param nickname
	 *            nickname
	 * @param identity
	 *            用户身份 1：妈妈 2：爸爸 3：其他人 4：主播
	 * @param babyName
	 *            宝宝昵称
	 * @param babyBirthday
	 *            宝宝生日
	 * @param babyGender
	 *            宝宝性别 1：男 2：女
	 */
	private void improveUserInfo(File userIcon, int uid, String nickname, int identity, String babyName,
			String babyBirthday, int babyGender) {
		// The request runs asynchronously; only a response with state 1 updates anything, and
		// other states show no banner.
		HttpUtils.improveUserInfo(userIcon, uid, nickname, identity, babyName, babyBirthday, babyGender, "",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						ResultData<QMTTUser> improveRes = GSonHelper.json2User(response);
						// The success banner is started here, and its animation end triggers the
						// move to MainActivity because isImprove is already true.
						if (improveRes.getState() == 1) {
							setCheckImproveStateLayout(CHECK_IMPROVE_SUCCESS);
							// The returned user is marked as completed, keeps the password of the
							// locally stored user, and is then set on the application and written
							// to the database cache.
							QMTTUser user = improveRes.getData();
							user.setImprove(true);
							user.setPassword(HelpTools.getUser(ImproveBabyInfoActivity.this).getPassword());
							((QMTTApplication) ImproveBabyInfoActivity.this.getApplication()).setUser(user);
							DBManager.getInstance(ImproveBabyInfoActivity.this).addUserCache(user);
							// Awards the task score with 2 once the profile has been completed.
							HelpTools.addTaskScore(ImproveBabyInfoActivity.this, 2);
						}
					}
				});
	}

}
