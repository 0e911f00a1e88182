/*
 * Declares callbacks for three upload steps: getting a token, uploading an image and uploading
 * audio, plus a final finish.
 */
package com.fendevel.qmtt.main.view;

/**
 * Upload record's callback view
 *
 */
public interface QTRecordUploadView {

    void onGetTokenStart();

    void onGetTokenSuccess(String token);

    void onGetTokenFail(String msg);

    void onUploadImgStart();

    /**
     * Progress arrives as a double here and for audio.
     */
    void onUploadImgProgress(double progress);

    void onUploadImgSuccess(String url);

    void onUploadImgFail(String msg);

    void onUploadAudioStart();

    void onUploadAudioProgress(double progress);

    /**
     * Audio success carries no value, whereas image success carries the url string.
     */
    void onUploadAudioSuccess();

    void onUploadAudioFail(String msg);

    void onUploadFinish();
}
