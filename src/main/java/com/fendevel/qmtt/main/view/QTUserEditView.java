/*
 * Declares callbacks for showing user info, for the steps of an update request, and for two
 * photo-source clicks.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.user.QTUser;

/**
 * 编辑个人页面
 */
public interface QTUserEditView {
    void onUserInfoUpdate(QTUser user);

    void onUpdateStart();
    void onUpdateFinish();
    void onUpdateFail(String msg);
    /**
     * Both this and onUserInfoUpdate receive a whole QTUser.
     */
    void onUpdateSuccess(QTUser user);

    void onTakePhotoClick();
    void onPickPhotoClick();
}
