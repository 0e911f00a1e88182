package com.fendevel.audioeditor.common;

/**
 * Intent extra and saved-state keys of the audio editor screens, and their result codes.
 */
public class ParameterConstant {
    public static final String filePath = "filePath";
    public static final String filePcmPath = "filePcmPath";
    public static final String recordDuring = "recordDuring";
    public static final String bgPicturePath = "bgPicturePath";
    public static final String cutFilePath = "cutFilePath";
    public static final String cutRemaiderTime = "cutRemaiderTime";
    public static final String mixResultPath = "mixResultPath";
    public static final String bgmusicSelectId = "bgmusicSelectId";
    public static final String bgmusicDuring = "bgmusicDuring";
    public static final String bgmusicPath = "bgmusicPath";

    /** result code of the upload screen after a successful upload */
    public static final int uploadRecordSuccessCode = 300;
}
