package com.fendevel.qmtt.service.media;

import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

/**
 * 多媒体播放控制插口
 */

public interface ServiceManager {

    /**
     * 播放完成广播
     */
    String BROADCAST_MUSIC_COMPLETION = "broadcast_music_completion";
    /**
     * 暂停播放广播
     */
    String BROADCAST_MUSIC_PAUSE = "broadcast_music_pause";
    /**
     * 开始播放广播
     */
    String BROADCAST_MUSIC_PLAY = "broadcast_music_play";
    /**
     * 准备播放广播
     */
    String BROADCAST_MUSIC_PREPARE = "broadcast_music_prepare";
    /**
     * 播放错误广播
     */
    String BROADCAST_MUSIC_ERROR = "broadcast_music_error";
    /**
     * 播放器空闲广播
     */
    String BROADCAST_MUSIC_NONE = "broadcast_music_none";
    /**
     * Notification 播放或暂停广播
     */
    String BROADCAST_NC_MUSIC_PLAY = "broadcast_nc_music_play";
    /**
     * Notification 下一首广播
     */
    String BROADCAST_NC_MUSIC_NEXT = "broadcast_nc_music_next";
    /**
     * Notification 前一首广播
     */
    String BROADCAST_NC_MUSIC_PRE = "broadcast_nc_music_pre";
    /**
     * Notification 关闭广播
     */
    String BROADCAST_NC_MUSIC_CLOSE = "broadcast_nc_music_close";
    /**
     * 定时播放器暂停广播
     */
    String BROADCAST_CLOCK_PLAYER_PAUSE = "broadcast_clock_player_pause";

    /**
     * 列表循环播放
     */
    int MPM_LIST_LOOP_PLAY = 0;
    /**
     * 随机播放
     */
    int MPM_RANDOM_PLAY = 1;
    /**
     * 单曲循环
     */
    int MPM_SINGLE_LOOP_PLAY = 2;

    /**
     * 非法状态
     */
    int STATE_INVALID = 0;
    /**
     * 准备状态
     */
    int STATE_PREPARE = 1;
    /**
     * 播放状态
     */
    int STATE_PLAY = 2;
    /**
     * 暂停状态
     */
    int STATE_PAUSE = 3;
    /**
     * 错误状态
     */
    int STATE_ERROR = 4;
    /**
     * 播放完成状态
     */
    int STATE_COMPLETION = 5;
    /**
     * 播放器还没有创建或销毁了
     */
    int STATE_NONE = -1;

    /**
     * 设置电台
     * @param radio 电台
     */
    void setRadio(Radio radio);

    /**
     * 播放当前歌曲，如果为电台则播放电台
     */
    void play();

    /**
     * 根据歌曲Id播放音乐
     * @param id 歌曲id
     */
    void playById(long id);

    /**
     * 播放列表音乐
     * @param songs 歌曲列表对象
     * @param pos 要播放歌曲的下标
     */
    void playBySongs(List<Song> songs, int pos);

    /**
     * 暂停当前播放
     */
    void pause();

    /**
     * 播放下一首
     */
    void next();

    /**
     * 播放上一首
     */
    void pre();

    /**
     * 定位到某一时刻
     * @param time 时间
     */
    void seekTo(int time);

    /**
     * 当前播放到的时刻
     * @return 时刻
     */
    int position();

    /**
     * 当前播放歌曲的时间长度
     * @return 时长
     */
    int duration();

    /**
     * 设置当前播放模式
     * @param playMode 播放模式
     */
    void setPlayMode(int playMode);

    /**
     * 获取当前播放模式
     * @return 播放模式
     */
    int getPlayMode();

    /**
     * 获取播放器当前的状态
     * @return 状态
     */
    int getPlayState();

    /**
     * 获取当前播放的歌曲信息
     * @return 歌曲信息
     */
    Song getSong();

    /**
     * 从播放列表中删除歌曲
     * @param song 歌曲
     */
    void removeSong(Song song);

    /**
     * 更新播放列表中的某条歌曲
     * @param song 歌曲
     */
    void updateSong(Song song);

    /**
     * 获取当前播放的列表
     * @return 歌曲列表
     */
    List<Song> getSongs();

    /**
     * 获取当前播放的电台
     * @return 电台
     */
    Radio getRadio();

    /**
     * 判断当前播放的电台或播放列表中是否有传入的歌曲
     * @param song 歌曲
     * @return true：有；false：没有
     */
    boolean hasSong(Song song);

    /**
     * The methods below declare no Javadoc. Their behaviour is defined by MediaController behind
     * the binder.
     */
    void updateNotification();

    void cancelNotification();

    void clear();

    void exit();

    /**
     * The meaning and unit of time are decided by the controller. getClockDeadline returns the
     * value it keeps.
     */
    void setClock(long time);

    void closeClock();

    /**
     * ServiceManagerImp returns 0 when the service is unbound or the call fails.
     */
    long getClockDeadline();
}
