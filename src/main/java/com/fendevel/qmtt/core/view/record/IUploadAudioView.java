/*
 * Callbacks for an audio upload: start, finish, success, numeric progress, an error message and a
 * timeout, with separate notices when the audio file or its image file is missing.
 */
package com.fendevel.qmtt.core.view.record;

public interface IUploadAudioView {
    /**
     * 开始上传
     */
    void onUploadAudioStart();

    /**
     * 结束上传
     */
    void onUploadAudioFinish();

    /**
     * 上传成功
     */
    void onUploadAudioSuccess();

    /**
     * 上传进度
     *
     * @param progress
     */
    void onUploadAudioProgress(double progress);

    /**
     * 上传失败
     */
    void onUploadAudioError(String errorMsg);

    /**
     * 音频图片文件不存在
     */
    void onAudioImgFileNotExists();

    /**
     * 音频文件不存在
     */
    void onAudioFileNotExists();

    void onUploadTimeout();
}
