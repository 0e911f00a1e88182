/*
 * Lets the user pick a photo from the gallery or take one with the camera, then crops it square
 * and shows it through QTSelectPhotoView. Every step shares the one file at mFilePath: the camera
 * writes it, the crop writes its JPEG output to it, and the view is given its file URI. The
 * hosting activity must forward its results to onActivityResult, which chains the steps by request
 * code: camera or gallery, then crop, then display.
 */
package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fendevel.qmtt.main.view.QTSelectPhotoView;

import java.io.File;

public class QTSelectPhotoPresenter {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int ACTION_GALLERY = 0x01;
    public static final int ACTION_TAKE_PHOTO = 0x02;
    public static final int ACTION_CUT = 0x03;

    private final String mFilePath;
    private final QTSelectPhotoView mView;

    public QTSelectPhotoPresenter(QTSelectPhotoView view, String imageFilePath) {
        this.mView = view;
        this.mFilePath = imageFilePath;
    }

    public void takePhoto(Activity activity) {
        File cameraFile = new File(mFilePath);
        if (cameraFile.exists()) {
            // Removes any earlier image first, so no old picture is left at that path if the
            // camera writes nothing.
            cameraFile.delete();
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
        activity.startActivityForResult(cameraIntent, ACTION_TAKE_PHOTO);
    }

    public void pickPhoto(Activity activity) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        activity.startActivityForResult(galleryIntent, ACTION_GALLERY);
    }

    private void startPhotoZoom(Activity activity, Uri data) {
        Intent zoomIntent = new Intent("com.android.camera.action.CROP");
        zoomIntent.setDataAndType(data, "image/*");
        zoomIntent.putExtra("crop", "true");
        zoomIntent.putExtra("aspectX", 1);// 输出是X方向的比例
        zoomIntent.putExtra("aspectY", 1);
        // The crop result overwrites the shared file, which is the file the view is later shown.
        zoomIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + mFilePath));
        zoomIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(zoomIntent, ACTION_CUT);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelling at any step ends the chain, and nothing is shown.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case ACTION_TAKE_PHOTO:
                // The camera photo is cropped in place: input and output are the same file.
                startPhotoZoom(activity, Uri.parse("file:///" + mFilePath));
                break;
            case ACTION_GALLERY:
                // The crop reads the picked content URI; the file at mFilePath is deleted right
                // after the crop is launched, and the crop, which finishes later, writes its
                // output there.
                if (data != null && !TextUtils.isEmpty(mFilePath)) {
                    startPhotoZoom(activity, data.getData());
                    File tmpPhotoFile = new File(mFilePath);
                    if (tmpPhotoFile.exists()) {
                        tmpPhotoFile.delete();
                    }
                }
                break;
            case ACTION_CUT: {
                Uri fileUri = Uri.parse("file:///" + mFilePath);
                // The URI stays the same from one pick to the next, so both Fresco caches are
                // evicted; otherwise the previously cached image could be shown.
                Fresco.getImagePipeline().evictFromDiskCache(fileUri);
                Fresco.getImagePipeline().evictFromMemoryCache(fileUri);
                mView.showPhoto(fileUri);
                break;
            }
        }
    }
}
