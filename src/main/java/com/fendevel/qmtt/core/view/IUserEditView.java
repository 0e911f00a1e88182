/*
 * Callbacks for editing a user: refreshed user info, the start, end, failure or success of an
 * update, and requests to take or pick a photo.
 */
package com.fendevel.qmtt.core.view;

import com.fendevel.qmtt.entity.user.User;

public interface IUserEditView {
    /**
     * 更新userInfo
     */
    void onUserInfoUpdate(User user);

    /**
     * 开始更新
     */
    void onUpdateStart();

    /**
     * 完成更新
     */
    void onUpdateFinish();

    /**
     * 更新失败
     *
     * @param errorMsg
     */
    void onUpdateFail(String errorMsg);

    /**
     * 更新成功
     *
     * @param user
     */
    void onUpdateSuccess(User user);

    /**
     * 启动拍摄照片
     */
    void onTakePhotoClick();

    /**
     * 启动从相册中选择照片
     */
    void onPickPhotoClick();
}
