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

import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.ToastUtils;

import java.io.File;

import org.xutils.x;

/**
 * This presenter is also an AsyncTask that resolves a picked gallery image to a file path. An
 * AsyncTask can run only once, so the no-crop gallery path runs a fresh instance each time.
 */
public class QTSelectPhotoPresenter extends AsyncTask<Uri, Void, Uri> {
    /**
     * The request codes are shared by both the Activity and the Fragment results and must not
     * clash with the caller's other codes.
     */
    private static final int ACTION_GALLERY = 1;
    private static final int ACTION_TAKE_PHOTO = 2;
    private static final int ACTION_CUT = 3;

    private final ISelectPhotoView mView;
    private String mFilePath;
    // 是跳转到裁剪页面 还是直接返回原图
    private boolean canCut = true;

    public QTSelectPhotoPresenter(ISelectPhotoView view) {
        mView = view;
    }

    public void setCanCut(boolean canCut) {
        this.canCut = canCut;
    }

    /**
     * 拍照 Activity
     * @param activity activity
     */
    public void takePhoto(Activity activity) {
        // A millisecond timestamp name gives each capture its own file under PATH_IMAGE. Any stale
        // file at that path is removed first.
        mFilePath = QmttApplication.PATH_IMAGE + File.separator + System.currentTimeMillis() + ".jpg";
        FileUtils.deleteFile(mFilePath);

        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image straight to mFilePath, so the result Intent carries no
        // data for this action.
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
        activity.startActivityForResult(i, ACTION_TAKE_PHOTO);
    }

    /**
     * 打开相册  Activity
     * @param activity activity
     */
    public void pickPhoto(Activity activity) {
        // The gallery path does not delete this file. It serves as the crop output target.
        mFilePath = QmttApplication.PATH_IMAGE + File.separator + System.currentTimeMillis() + ".jpg";

        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(i, ACTION_GALLERY);
    }

    /**
     * 拍照 Fragment
     * @param fragment fragment
     */
    public void takePhoto(Fragment fragment) {
        mFilePath = QmttApplication.PATH_IMAGE + File.separator + System.currentTimeMillis() + ".jpg";
        FileUtils.deleteFile(mFilePath);

        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
        fragment.startActivityForResult(i, ACTION_TAKE_PHOTO);
    }

    /**打开相册  Fragment
     * @param fragment fragment
     */
    public void pickPhoto(Fragment fragment) {
        mFilePath = QmttApplication.PATH_IMAGE + File.separator + System.currentTimeMillis() + ".jpg";

        // The Fragment version queries INTERNAL_CONTENT_URI, while the Activity version uses
        // EXTERNAL_CONTENT_URI.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        i.setType("image/*");
        fragment.startActivityForResult(i, ACTION_GALLERY);
    }

    /**
     * 裁剪 Activity
     * @param activity activity
     * @param uri URI
     */
    private void startPhotoZoom(Activity activity, Uri uri) {

        // Both variants catch a missing crop activity and show a toast.
        try {
            // 截图处理
            // create the Intent used to perform the action
            Intent intent = new Intent("com.android.camera.action.CROP");
            // set the data Type - Image
            intent.setDataAndType(uri, "image/*");
            // enable the crop properties
            intent.putExtra("crop", "true");
            // give the aspect ration for the cropped image
            intent.putExtra("aspectX", 1);
            // A 1:1 aspect ratio forces a square crop.
            intent.putExtra("aspectY", 1);
            // tell the cropped to send us the data back
            intent.putExtra("output", Uri.parse("file:///" + mFilePath));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, ACTION_CUT);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("Your device doesn't support the crop action!");
        }
    }

    /**
     * 裁剪  Fragment
     * @param fragment fragment
     * @param uri URI
     */
    private void startPhotoZoom(Fragment fragment, Uri uri) {
        // Like the Activity variant, a missing crop activity shows a toast.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // set the data Type - Image
        intent.setDataAndType(uri, "image/*");
        // enable the crop properties
        intent.putExtra("crop", "true");
        // give the aspect ration for the cropped image
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // tell the cropped to send us the data back
        intent.putExtra("output", Uri.parse("file:///" + mFilePath));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            fragment.startActivityForResult(intent, ACTION_CUT);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("Your device doesn't support the crop action!");
        }
    }

    /**
     * Activity 返回回调
     * @param activity activity
     * @param requestCode 返回码
     * @param resultCode 结果码
     * @param data Intent
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any result other than cancel, including custom codes, is handled.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                // 相册选取
                case ACTION_GALLERY:
                    // mFilePath must already be set by pickPhoto or takePhoto, or the result is
                    // ignored.
                    if (data != null && !TextUtils.isEmpty(mFilePath)) {
                        if (canCut) {
                            startPhotoZoom(activity, data.getData());
                            // Removes any stale file at the crop output path before the crop
                            // writes it.
                            FileUtils.deleteFile(mFilePath);
                        } else {
                            // 不经过裁剪 异步检测照片的位置后展示
                            new QTSelectPhotoPresenter(mView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getData());
                        }
                    }
                    break;
                // 相机拍照
                case ACTION_TAKE_PHOTO:
                    if (canCut) {
                        // canCut is read when the result comes back, not when the camera starts.
                        startPhotoZoom(activity, Uri.parse("file:///" + mFilePath));
                    } else {
                        mView.showPhoto(Uri.parse("file:///" + mFilePath));
                    }
                    break;
                // 裁剪图片
                case ACTION_CUT:
                    // Shows the crop output path without checking that the file exists.
                    Uri uri = Uri.parse("file:///" + mFilePath);
                    mView.showPhoto(uri);
                    break;
            }
        }
    }

    /**
     * Fragment 返回回调
     * @param fragment fragment
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data Intent
     */
    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                // 相册选取
                case ACTION_GALLERY:
                    // The Fragment flow always crops and ignores canCut.
                    if (data != null && !TextUtils.isEmpty(mFilePath)) {
                        startPhotoZoom(fragment, data.getData());
                        FileUtils.deleteFile(mFilePath);
                    }
                    break;
                // 相机拍照
                case ACTION_TAKE_PHOTO:
                    startPhotoZoom(fragment, Uri.parse("file:///" + mFilePath));
                    break;
                // 裁剪图片
                case ACTION_CUT:
                    Uri uri = Uri.parse("file:///" + mFilePath);
                    mView.showPhoto(uri);
                    break;
            }
        }
    }

    @Override
    protected Uri doInBackground(Uri... params) {
        // 获得本地图片位置 文件已存在时不用检索数据库
        if (FileUtils.isFileExists(params[0].getPath())) {
            return params[0];
        }

        Cursor cursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Resolves a content URI to a file path through the MediaStore DATA column.
            cursor = x.app().getContentResolver().query(params[0], filePathColumn, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                // An empty cursor, or any exception, falls through to return null.
                return Uri.parse("file:///" + picturePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        // A null result means the path could not be resolved, and nothing is shown.
        if (uri != null) {
            mView.showPhoto(uri);
        }
    }
}
