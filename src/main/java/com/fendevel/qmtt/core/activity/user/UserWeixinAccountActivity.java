/*
 * Edits a WeChat account name and its payment QR image, then hands both back to the calling
 * screen. onCreate injects views, prefills the account text from the intent, and shows a QR icon
 * when the hasQrcodePath flag is 1. Tapping the QR row opens a bottom menu that hands gallery or
 * camera picking to SelectPhotoPresenter. The presenter receives the pick through onActivityResult
 * and calls showPhoto with the chosen image. The header's complete button packs the image path,
 * the flag and the account text into a result intent and finishes.
 */
package com.fendevel.qmtt.core.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.item.ItemTextView;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户设置/修改微信账户
 * 包括微信账号和微信收款二维码
 */
@ContentView(R.layout.activity_user_weixin_account)
public class UserWeixinAccountActivity extends BaseActivity implements ISelectPhotoView {

	@ViewInject(R.id.user_weixin_head)		private HeadView mHead;
	@ViewInject(R.id.item_weixin_tv)		ItemTextView weixinTv;
	@ViewInject(R.id.item_qrcode_tv)		ItemTextView qrcodeTv;

	private SelectPhotoPresenter mPhotoPresenter;           //选取图片代理对象
	/**
	 * Set only by showPhoto, so it stays null and is returned as null when no image was picked.
	 */
	private String mWxQrcodePath;
	/**
	 * Passed to setResult instead of RESULT_OK, so the caller has to compare against this value.
	 */
	private final int RESULT_CODE_WX = 10011;
	private String mWxqrcodePath;
	private String mWeixinAccount;
	/**
	 * Read from the intent with a default of 0 and returned as read; 1 means an image already
	 * exists.
	 */
	private int mHasQrcodePath;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to come first: the @ViewInject fields are null and the @Event handlers are
		// unbound until it runs.
		x.view().inject(this);

		mWeixinAccount = getIntent().getStringExtra("weixinAccount");

		if (!TextUtils.isEmpty(mWeixinAccount)){
			weixinTv.setContent(mWeixinAccount);
		}

		mHasQrcodePath = getIntent().getIntExtra("hasQrcodePath",0);

		// For example, 1 shows the QR icon, while the default 0 or any other value leaves a plain
		// white background.
		if (mHasQrcodePath == 1){
			qrcodeTv.setContentBackGroundResource(R.drawable.qrcode_icon);
		}else {
			qrcodeTv.setContentBackGroundResource(R.color.white);
		}

		// The header's right text becomes the complete button; its clicks reach onCompleteClick
		// through the head_right_tv binding.
		mHead.getRightTextView().setText(getString(R.string.complete));
		mHead.getRightTextView().setVisibility(View.VISIBLE);

		// The presenter receives this activity as its view so that it can call showPhoto when an
		// image arrives.
		mPhotoPresenter = new SelectPhotoPresenter(this);
	}

	/**
	 * 微信收款二维码点击
	 */
	@Event(R.id.item_qrcode_tv)
	private void onQrcodeClick(View view){
		showSelectPhone();
	}

	/**
	 * 完成点击
	 */
	@Event(R.id.head_right_tv)
	private void onCompleteClick(View view){
		Intent intent = new Intent();
		intent.putExtra("wxqrcode",mWxQrcodePath);
		intent.putExtra("hasQrcodePath",mHasQrcodePath);
		// The account is read from the row at completion time, so edits made on the row are what
		// get returned.
		intent.putExtra("weixin",weixinTv.getContent());
		setResult(RESULT_CODE_WX,intent);
		finish();
	}

	/**
	 * 选择图片
	 */
	private	void showSelectPhone() {
		// Declared final so that each item listener can dismiss the same menu after acting.
		final BottomMenu mMenu = new BottomMenu(this);
		LayoutInflater mInflater 	= LayoutInflater.from(this);
		mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));

		Window mWindow = mMenu.getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.menuAnimation);

		// The first item picks from the gallery and the second takes a photo; both start picking
		// from this activity and then close the menu.
		mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
		mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
		mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhotoPresenter.pickPhoto(UserWeixinAccountActivity.this);
				mMenu.dismiss();
			}
		});
		mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhotoPresenter.takePhoto(UserWeixinAccountActivity.this);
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

		// After showing the dialog, its window loses its padding and is stretched to the full
		// screen width.
		mWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams mlp = mWindow.getAttributes();
		mlp.width 					   = DensityUtil.getScreenWidth();
		mWindow.setAttributes(mlp);
	}

	/**
	 * 显示图片
	 * @param photoUri
	 */
	@Override
	public void showPhoto(Uri photoUri) {
		// Stores the image's path and switches the row to the QR icon to mark that an image was
		// chosen.
		mWxQrcodePath = photoUri.getPath();
		qrcodeTv.setContentBackGroundResource(R.drawable.qrcode_icon);
	}

	/**
	 * 设置获取的图片路径
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Without this forwarding the presenter never sees the picker result, and showPhoto would
		// not be called.
		mPhotoPresenter.onActivityResult(this, requestCode, resultCode, data);

	}

}
