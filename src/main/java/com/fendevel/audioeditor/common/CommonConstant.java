package com.fendevel.audioeditor.common;

import android.media.AudioFormat;
import android.os.Environment;

/**
 * Working folders of the audio editor and the PCM format it records, decodes and mixes in:
 * 44100 Hz, mono, 16-bit little-endian.
 */
public class CommonConstant {

    public static final String storageDirectoryPath =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/audioeditor";
    public static final String storageDirectoryPathBgMusic = storageDirectoryPath + "/bgmusic";
    public static final String storageDirectoryPathRecord = storageDirectoryPath + "/record";
    public static final String storageDirectoryPathMix = storageDirectoryPath + "/mix";
    public static final String storageDirectoryPathBgMusicDecode = storageDirectoryPath + "/bgmusicDecode";
    public static final String storageDirectoryPathRecordDecode = storageDirectoryPath + "/recordDecode";
    public static final String storageDirectoryPathMixDecode = storageDirectoryPath + "/mixDecode";
    public static final String storageDirectoryPathResult = storageDirectoryPath + "/result";

    public static final int SampleRate = 44100;
    public static final int Channels = 1;
    public static final int ChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
    public static final int ChannelConfigIn = AudioFormat.CHANNEL_IN_MONO;
    public static final int Audio_Format = AudioFormat.ENCODING_PCM_16BIT;
    /** bytes of one second of PCM in this format */
    public static final int BytesPerSecond = SampleRate * Channels * 2;
}
