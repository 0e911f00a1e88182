package com.fendevel.qmtt.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import org.xutils.x;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    /**
     * 网络类型: Wi-Fi
     */
    public static final int NETWORK_WIFI = 1;
    /**
     * 网络类型: 移动网络 (及其他连接)
     */
    public static final int NETWORK_MOBILE = 2;
    /**
     * 网络类型: 无网络
     */
    public static final int NETWORK_NONE = 3;

    /**
     * @return 1 Wi-Fi, 2 移动或其他网络, 3 无网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * 当前应用上下文下的网络类型, 同 {@link #getNetworkType(Context)}
     */
    public static int getNetworkType() {
        return getNetworkType(x.app());
    }

    /**
     * 手机型号, 如 "Pixel 3"
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 本机 Wi-Fi 网卡的 MAC 地址; 取不到时为 "02:00:00:00:00:00"
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        try {
            WifiManager wm = (WifiManager) x.app().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
                return info.getMacAddress();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 麦克风是否可用: 试着开始录音并读取一段数据
     */
    public static boolean checkMicState() {
        int sampleRate = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            short[] buffer = new short[bufferSize / 2];
            return record.read(buffer, 0, buffer.length) >= 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (Exception ignored) {
                }
                record.release();
            }
        }
    }
}
