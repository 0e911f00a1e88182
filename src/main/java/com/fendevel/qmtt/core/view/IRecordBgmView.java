package com.fendevel.qmtt.core.view;

import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

/**
 * View callbacks for the background music screen: fetching the list, playback completion, decoding
 * to a file, and downloading one track.
 */
public interface IRecordBgmView {
    /**
     * 开始获取bgm
     */
    void onGetBgmsStart();

    /**
     * 获取BGM成功
     *
     * @param bgms
     * @param total
     */
    void onGetBgmsSuccess(List<Song> bgms, int total);

    /**
     * 获取数据失败
     *
     * @param errorMsg
     */
    void onGetBgmsFail(String errorMsg);

    /**
     * 音乐播放完成
     */
    void onMusicPlayCompletion();

    /**
     * 解码开始
     */
    void onDecodeStart();

    /**
     * 解码结束
     */
    void onDecodeFinish();

    /**
     * 解码成功
     *
     * @param outputPath
     */
    void onDecodeSuccess(String outputPath);

    /**
     * 解码失败
     */
    void onDecodeFail();

    /**
     * 下载开始
     */
    void downloadBgmStart();

    /**
     * 下载结束
     */
    void downloadBgmFinish();

    /**
     * 下载成功
     *
     * @param path
     */
    void downloadBgmSuccess(String path);

    /**
     * 下载失败
     *
     * @param errorMsg
     */
    void downloadBgmFail(String errorMsg);
}
