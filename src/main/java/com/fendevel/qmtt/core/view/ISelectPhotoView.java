/*
 * One callback that hands the view the Uri of a chosen photo.
 */
package com.fendevel.qmtt.core.view;

import android.net.Uri;

public interface ISelectPhotoView {

    void showPhoto(Uri uri);

}
