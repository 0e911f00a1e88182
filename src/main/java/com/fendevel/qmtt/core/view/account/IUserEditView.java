/*
 * Upload callbacks for editing a user: the request lifecycle, success for the first and second
 * photo, and the resulting photo strings.
 */
package com.fendevel.qmtt.core.view.account;

import java.util.List;

public interface IUserEditView {

    void onUploadStart();

    void onUploadFinish();

    void onUploadSuccess();

    void onUploadError(String msg);

    void onFirstPhotoUploadSuccess();

    void onSecondPhotoUploadSuccess();

    void onUploadPhotoSuccess(List<String> list);

}
