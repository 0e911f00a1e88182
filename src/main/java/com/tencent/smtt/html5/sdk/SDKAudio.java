/*
 * Plays, measures and records audio for script callers. dispatch maps action strings to operations
 * on one shared MediaPlayer field and answers each one through the extensions object. play first
 * stops and releases that player, then either creates a new one for audio MIME types or hands the
 * source to the system through a view intent. Recording is separate: captureStartAudio owns a
 * MediaRecorder that writes to a temporary AMR file, and captureStopAudio finalizes it and stores
 * the path that getAudioFilePath returns. playGetDuration uses its own short-lived player and
 * never touches the shared one.
 */
package com.tencent.smtt.html5.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAudio {
    private MediaRecorder recorder;
    private File audioFile;
    private String filePath;
    MediaPlayer player;

    public void dispatch(Context ctx, SDKJSExtensions jse,
            String action, String callBackID, String options) throws Exception {
        if (action.equalsIgnoreCase("mtt.player.play")) {
            play(ctx, jse, callBackID, options);
        } else if (action.equalsIgnoreCase("mtt.player.pause")) {
            playPause();
            jse.notifyJSCallbackSuccess(callBackID, "", false);
        } else if (action.equalsIgnoreCase("mtt.player.seekTo")) {
            // Missing or malformed options seek to position 0 instead of failing.
            int msec = 0;
            try {
                JSONObject paramObj = new JSONObject(options);
                msec = paramObj.getInt("milliseconds");
            } catch (JSONException e) {
                msec = 0;
            }
            playSeekTo(msec);
            jse.notifyJSCallbackSuccess(callBackID, "", false);
        } else if (action.equalsIgnoreCase("mtt.player.stop")) {
            playStop();
            jse.notifyJSCallbackSuccess(callBackID, "", false);
        } else if (action
                .equalsIgnoreCase("mtt.player.getCurrentPosition")) {
            int curPosition = playGetCurrentPosition();
            jse.notifyJSCallbackSuccess(callBackID,
                    String.valueOf(curPosition), false);
        } else if (action.equalsIgnoreCase("mtt.player.release")) {
            playRelease();
            jse.notifyJSCallbackSuccess(callBackID, "", false);
        } else if (action.equalsIgnoreCase("mtt.player.getDuration")) {
            // This local shadows the filePath field used for recordings, which is left untouched.
            String filePath = null;
            int duration = 0;
            try {
                JSONObject paramObj = new JSONObject(options);
                filePath = paramObj.getString("src");
            } catch (JSONException e) {
                filePath = null;
            }

            duration = playGetDuration(filePath);
            jse.notifyJSCallbackSuccess(callBackID, String.valueOf(duration),
                    false);
        }
    }

    void play(Context ctx, SDKJSExtensions jse, String callBackID,
            String options) throws Exception {
        String path = null;
        JSONObject paramObj;
        // The default applies only when mode is absent; src is read first, so a missing src leaves
        // path null and the check below throws.
        String mineType = "*/*";
        try {
            paramObj = new JSONObject(options);
            path = paramObj.getString("src");
            mineType = paramObj.getString("mode");
        } catch (JSONException e) {
        }

        // An empty or missing source makes dispatch throw an IOException instead of sending a
        // script error callback.
        if (path == null || path.length() == 0) {
            throw new IOException("src is incorrect!");
        }
        // Any current playback is stopped and released before either branch, so at most one shared
        // player exists at a time.
        playStop();
        playRelease();
        if (mineType.toLowerCase().startsWith("audio/")) {
            try {
                play(path);
            } catch (Exception e) {
                // 启动播放器错误
                jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
                return;
            }
        } else {
            // The cast requires ctx to be an Activity; if no handler matches, startActivity throws
            // and dispatch propagates the exception.
            Intent it = new Intent(Intent.ACTION_VIEW);
            Uri file = Uri.parse(path);
            // 非音频类型交给系统按MIME类型选择处理程序
            it.setDataAndType(file, mineType);
            ((Activity) ctx).startActivity(it);
        }
        // Replies with the source path on both branches.
        jse.notifyJSCallbackSuccess(callBackID, path, false);
    }

    /**
     * 开始录音
     * 
     * @param max_duration_ms
     * @return
     */
    public boolean captureStartAudio(int max_duration_ms) {
        // Ends and releases any recording in progress first, which also sets filePath to that
        // earlier recording's file.
        captureStopAudio();
        recorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then output format, then encoder, then output
        // file before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频录入源
        /* 设置音频的输出格式 */
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

        /* 设置音频的编码格式 */

        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setMaxDuration(max_duration_ms);

        /* 创建输出文件 */

        try {
            // createTempFile inserts a unique part between prefix and suffix, so repeated
            // recordings do not overwrite each other.
            audioFile = File
                    .createTempFile("recording", ".amr",
                            SDKUtil.getStorageDirectory());
        } catch (Exception e) {

            // On this failure path the recorder stays assigned, so a later captureStopAudio still
            // releases it.
            return false;
        }
        recorder.setOutputFile(audioFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            /* prepare失败，打出异常信息 */
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 停止录音
     */
    public void captureStopAudio() {

        try {

            if (recorder != null) {
                // stop throws if recording never started properly; the catch then clears filePath,
                // and the finally releases the recorder either way.
                recorder.stop();
                filePath = audioFile.getAbsolutePath();
            }
        } catch (Exception e) {
            filePath = null;
        } finally {
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
        }
    }

    /**
     * Returns null until a recording has been stopped successfully.
     */
    public String getAudioFilePath() {
        if (filePath != null) {
            return filePath;
        } else {
            return null;
        }
    }

    public void play(String src) throws IllegalArgumentException,
            IllegalStateException, IOException {
        // The old player is released before a new one is built, so its native resources are freed
        // first.
        if (player != null) {
            player.stop();
            player.release();
        }
        player = new MediaPlayer();
        player.setDataSource(src);
        // prepare blocks until the source is ready, so a slow source holds up the caller.
        player.prepare();
        player.start();
    }

    public void playPause() {
        if (player != null) {
            player.pause();
        }
    }

    public void playSeekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public void playStop() {
        // After stop the player must be prepared again before it can restart; play(String) avoids
        // this by always building a new player.
        if (player != null) {
            player.stop();
        }
    }

    public int playGetCurrentPosition() {
        // Reports 0 when no player exists.
        int ret = 0;
        if (player != null) {
            ret = player.getCurrentPosition();
        }
        return ret;
    }

    public int playGetDuration(String src) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(src);
            mp.prepare();
            int duration = mp.getDuration();
            // Rounds up to whole seconds: 2500 ms gives 2 plus 1, so 3, while 3000 ms gives
            // exactly 3.
            int sec = duration / 1000;// 秒
            if (duration % 1000 != 0) {
                sec += 1;
            }
            return sec;
        } catch (Exception e) {
            // Any failure to open or prepare the source yields 0, and the finally releases the
            // temporary player in every case.
            e.printStackTrace();
        } finally {
            if (mp != null) {
                mp.release();
            }
        }
        return 0;
    }

    public void playRelease() {
        if (player != null) {
            player.release();
        }

        // Clearing the field turns later pause, seek, stop and position calls into no-ops.
        player = null;
    }
}
