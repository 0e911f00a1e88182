/*
 * Callbacks for an upload flow with token, audio and image stages, each reporting start, success
 * and failure; uploads also report percent progress, and image success returns a key.
 */
package com.fendevel.qmtt.core.view;

public interface IRecordUploadView {
    void onUploadTimeOut();
    void onUploadFinish();

    void onUploadAudioStart();
    void onUploadAudioProgress(double percent);
    void onUploadAudioSuccess();
    void onUploadAudioFail(String msg);

    void onUploadImgStart();
    void onUploadImgProgress(double percent);
    void onUploadImgSuccess(String key);
    void onUploadImgFail(String msg);

    void onGetTokenStart();
    void onGetTokenSuccess(String token);
    void onGetTokenFail(String msg);

    void onShowGuide();

}
