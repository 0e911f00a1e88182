package com.fendevel.qmtt.module.machine.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.fendevel.qmtt.QMTTApplication;

import java.io.File;
import java.io.IOException;

/**
 * 故事机聊天的语音录制：AMR格式录到录音目录，录音时把音量等级(0-13)作为what发给handler
 */
public class EaseVoiceRecorder {

    /**
     * 没有录音权限时 stopRecoding 的返回值
     */
    public static final int ERROR_NO_PERMISSION = -1011;

    private MediaRecorder recorder;
    private boolean isRecording = false;
    private long startTime;
    private String voiceFilePath = null;
    private String voiceFileName = null;
    private File file;
    private final Handler handler;

    public EaseVoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始录音，返回录音文件路径
     */
    public String startRecording(Context appContext) {
        file = null;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        voiceFileName = "voice" + System.currentTimeMillis() + ".amr";
        File dir = new File(QMTTApplication.recordPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        voiceFilePath = new File(dir, voiceFileName).getAbsolutePath();
        file = new File(voiceFilePath);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        isRecording = true;
        recorder.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRecording) {
                        android.os.Message msg = new android.os.Message();
                        msg.what = recorder.getMaxAmplitude() * 13 / 0x7FFF;
                        handler.sendMessage(msg);
                        SystemClock.sleep(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        startTime = System.currentTimeMillis();
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 放弃录音并删除文件
     */
    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder = null;
            if (file != null && file.exists() && !file.isDirectory()) {
                file.delete();
            }
            isRecording = false;
        }
    }

    /**
     * 停止录音，返回时长(秒)；文件无效时返回 ERROR_NO_PERMISSION
     */
    public int stopRecoding() {
        if (recorder != null) {
            isRecording = false;
            recorder.stop();
            recorder.release();
            recorder = null;
            if (file == null || !file.exists() || !file.isFile()) {
                return ERROR_NO_PERMISSION;
            }
            if (file.length() == 0) {
                file.delete();
                return ERROR_NO_PERMISSION;
            }
            return (int) (System.currentTimeMillis() - startTime) / 1000;
        }
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (recorder != null) {
            recorder.release();
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }
}
