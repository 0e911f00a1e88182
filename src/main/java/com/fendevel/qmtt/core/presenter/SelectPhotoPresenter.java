/*
 * Starts camera, gallery and system crop activities, then turns their results into an image Uri
 * that it hands to the view's showPhoto. Each start method stores a fresh timestamped .jpg path in
 * mFilePath. The camera and the crop write to that path, and onActivityResult reads it back, so
 * the instance that started a request must also receive its result. Request codes route results:
 * with cutting on, gallery and camera results go to the crop, and the crop result is shown from
 * mFilePath. With cutting off, a gallery Uri goes to a new instance run as an AsyncTask, which
 * resolves it to a file Uri in the background and shows it on the UI thread.
 */
package com.fendevel.qmtt.core.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.ToastUtils;

import java.io.File;

import org.xutils.x;

/**
 * Presenter for choosing an avatar-style photo by camera or gallery, with an optional square crop
 * step. It also doubles as a one-shot AsyncTask that resolves a gallery Uri off the UI thread, so
 * the no-crop gallery path runs a fresh instance each time.
 */
public class SelectPhotoPresenter extends AsyncTask<Uri, Void, Uri> {
	/**
	 * onActivityResult dispatches on these request codes, so other requests from the same host
	 * must not reuse these values.
	 */
	public static final int ACTION_GALLERY = 50001;//从相册
	public static final int ACTION_TAKE_PHOTO = 50002;//拍照
	public static final int ACTION_CUT = 50003;//裁剪
	private ISelectPhotoView mView;
	/**
	 * Output path for the camera and the crop, rebuilt by every start method. It stays null until
	 * one of them runs, which the gallery branch checks with isEmpty.
	 */
	private String mFilePath;
	/**
	 * Read only by the Activity result path. The Fragment result path always crops.
	 */
	private boolean canCut = true;

	public SelectPhotoPresenter(ISelectPhotoView view) {
		mView = view;
	}

	public void setCanCut(boolean canCut) {
		this.canCut = canCut;
	}

	public void takePhoto(Activity activity) {
		// Builds a path of the form <PATH_IMAGE>/<current millis>.jpg and deletes any file already
		// there, so a leftover file cannot be mistaken for the new capture.
		mFilePath = GlobalVar.PATH_IMAGE + File.separator + System.currentTimeMillis() + ".jpg";
		FileUtils.deleteFile(mFilePath);
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
		activity.startActivityForResult(takePhotoIntent, ACTION_TAKE_PHOTO);//taskId:50002
	}

	public void pickPhoto(Activity activity) {
		// The gallery does not write here. The path is reserved as the crop's output file.
		mFilePath = GlobalVar.PATH_IMAGE + File.separator + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, ACTION_GALLERY);//taskId:50001
	}

	public void takePhoto(Fragment fragment) {
		mFilePath = GlobalVar.PATH_IMAGE + File.separator + System.currentTimeMillis() + ".jpg";
		FileUtils.deleteFile(mFilePath);
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
		fragment.startActivityForResult(takePhotoIntent, ACTION_TAKE_PHOTO);//taskId:50002
	}

	public void pickPhoto(Fragment fragment) {
		mFilePath = GlobalVar.PATH_IMAGE + File.separator + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		intent.setType("image/*");
		fragment.startActivityForResult(intent, ACTION_GALLERY);//taskId:50001
	}

	/**
	 * 调用系统裁剪程序
	 */
	private void startPhotoZoom(Activity activity, Uri uri) {
		// Requests a 1:1 square crop and asks for JPEG output written to mFilePath. The result
		// comes back under ACTION_CUT.
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + mFilePath));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			activity.startActivityForResult(intent, ACTION_CUT);//调用系统裁剪程序,TaskID:50003
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast("Your device doesn't support the crop action!");
		}
	}

	private void startPhotoZoom(Fragment fragment, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + mFilePath));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// Only the launch can throw ActivityNotFoundException, so only the launch is inside the
		// try block.
		try {
			fragment.startActivityForResult(intent, ACTION_CUT);//调用系统裁剪程序,TaskID:50003
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast("Your device doesn't support the crop action!");
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// A cancelled result leaves mFilePath and any file on disk untouched.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			case ACTION_GALLERY://相册获取照片返回
				// Requires mFilePath to have been set by pickPhoto on this same instance, as well
				// as a returned intent carrying the picked Uri.
				if (data != null && !TextUtils.isEmpty(mFilePath)) {
					if (canCut) {
						startPhotoZoom(activity, data.getData());
						// startActivityForResult returns before the crop activity runs, so this
						// clears any file at the output path before the crop writes to it.
						FileUtils.deleteFile(mFilePath);
					} else {
						// An AsyncTask runs only once, so each gallery pick uses a new instance.
						// THREAD_POOL_EXECUTOR keeps it from queueing behind other serial tasks.
						new SelectPhotoPresenter(mView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getData());
					}
				}
				break;
			case ACTION_TAKE_PHOTO://拍照返回
				if (canCut) {
					// The captured file is fed to the crop, which writes its square result back to
					// the same mFilePath.
					startPhotoZoom(activity, Uri.parse("file:///" + mFilePath));
				} else {
					mView.showPhoto(Uri.parse("file:///" + mFilePath));
				}
				break;
			case ACTION_CUT:// 返回
				// The crop output lands at mFilePath, so the Uri is rebuilt from that path rather
				// than read from data.
				Uri uri = Uri.parse("file:///" + mFilePath);
				mView.showPhoto(uri);
				break;
		}
	}

	public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			case ACTION_GALLERY://相册获取照片返回
				if (data != null && !TextUtils.isEmpty(mFilePath)) {
					// This path ignores canCut and always sends gallery and camera results to the
					// crop.
					startPhotoZoom(fragment, data.getData());
					FileUtils.deleteFile(mFilePath);
				}
				break;
			case ACTION_TAKE_PHOTO://拍照返回
				startPhotoZoom(fragment, Uri.parse("file:///" + mFilePath));
				break;
			case ACTION_CUT:// 返回
				Uri uri = Uri.parse("file:///" + mFilePath);
				mView.showPhoto(uri);
				break;
		}
	}


	@Override
	protected Uri doInBackground(Uri... params) {
		if (FileUtils.isFileExists(params[0].getPath())) {
			return params[0];
		} else {
			// resolve a content uri to its file path
			Cursor cursor = null;
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				cursor = x.app().getContentResolver().query(params[0], proj, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					String path = cursor.getString(column_index);
					return Uri.parse("file:///" + path);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			}

			return null;
		}
	}

	@Override
	protected void onPostExecute(Uri uri) {
		// A null result, meaning the Uri could not be resolved, shows nothing.
		if (uri != null) {
			mView.showPhoto(uri);
		}
	}

}
