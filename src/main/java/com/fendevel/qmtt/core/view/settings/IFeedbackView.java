/*
 * Upload callbacks for feedback: the request lifecycle, a success hook for each of four numbered
 * photos, and the resulting list of photo strings.
 */
package com.fendevel.qmtt.core.view.settings;

import java.util.List;

public interface IFeedbackView {

    void onUploadStart();

    void onUploadFinish();

    void onUploadSuccess();

    void onUploadError(String msg);

    void onFirstPhotoUploadSuccess();

    void onSecondPhotoUploadSuccess();

    void onThirdPhotoUploadSuccess();

    void onForthPhotoUploadSuccess();

    void onUploadPhotoSuccess(List<String> list);

}
