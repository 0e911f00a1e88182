/*
 * Upload callbacks for user authentication: the request lifecycle, a success hook per photo (four
 * numbered photos plus two ID photos), and the resulting list of photo strings.
 */
package com.fendevel.qmtt.core.view.anchor;

import java.util.List;

public interface IAuthUserView {

    void onUploadStart();

    void onUploadFinish();

    void onUploadSuccess();

    void onUploadError(String msg);

    void onFirstPhotoUploadSuccess();

    void onSecondPhotoUploadSuccess();

    void onThirdPhotoUploadSuccess();

    void onForthPhotoUploadSuccess();

    void onFirstIDPhotoUploadSuccess();

    void onSecondIDPhotoUploadSuccess();

    void onUploadPhotoSuccess(List<String> list);

}
