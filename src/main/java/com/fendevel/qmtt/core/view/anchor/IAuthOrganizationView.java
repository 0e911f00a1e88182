/*
 * Upload callbacks for organization authentication: the request lifecycle, a success hook per
 * photo (four numbered photos plus a license photo), and the resulting list of photo strings.
 */
package com.fendevel.qmtt.core.view.anchor;

import java.util.List;

public interface IAuthOrganizationView {

    void onUploadStart();

    void onUploadFinish();

    void onUploadSuccess();

    void onUploadError(String msg);

    void onFirstPhotoUploadSuccess();

    void onSecondPhotoUploadSuccess();

    void onThirdPhotoUploadSuccess();

    void onForthPhotoUploadSuccess();

    void onLicensePhotoUploadSuccess();

    void onUploadPhotoSuccess(List<String> list);

}
