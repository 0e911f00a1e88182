/*
 * Declares one callback, showPhoto, which takes an android.net.Uri.
 */
package com.fendevel.qmtt.main.view;

import android.net.Uri;

/**
 * 选择本地图片Activity中的Photo，Crop，Result三个Fragment之间的互相调用View交互
 *
 */
public interface QTSelectPhotoView {
    void showPhoto(Uri uri);
}
