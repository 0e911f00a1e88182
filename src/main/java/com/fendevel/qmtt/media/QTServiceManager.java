package com.fendevel.qmtt.media;

import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;

import java.util.List;

/**
 * 播放管理接口类
 */

public interface QTServiceManager {

    /**
     * Values returned by getPlayState. The client side returns STATE_NONE when it holds no binder,
     * so -1 means "no answer from the service", not a player state.
     */
    int STATE_INVALID = 0x00;//无状态
    int STATE_PREPARE = 0x01;//将要播放
    int STATE_PLAY = 0x02;//播放
    int STATE_PAUSE = 0x03;//暂停
    int STATE_ERROR = 0x04;//错误
    int STATE_COMPLETION = 0x05;//播放完成
    int STATE_NONE = -1;//未初始化

    /**
     * Values for setPlayMode and getPlayMode. The client returns 0 when it has no binder, which
     * matches the list-loop default.
     */
    int MPM_LIST_LOOP_PLAY = 0x00;//列表顺序循环 - 默认
    int MPM_RANDOM_PLAY = 0x01;//列表随机播放
    int MPM_SINGLE_LOOP_PLAY = 0x02;//单曲循环

    /**
     * Action names for player events. Receivers match on the exact strings, so renaming one breaks
     * every listener for it.
     */
    String BROADCAST_MUSIC_PREPARE = "broadcast_music_prepare";//播放即将开始
    String BROADCAST_MUSIC_PLAY = "broadcast_music_play";//播放中
    String BROADCAST_MUSIC_PAUSE = "broadcast_music_pause";//播放暂停
    String BROADCAST_MUSIC_PRE = "broadcast_music_pre";//上一首
    String BROADCAST_MUSIC_NEXT = "broadcast_music_next";//下一首
    String BROADCAST_MUSIC_CLOSE = "broadcast_music_close";//此本地音乐将从播放列表中移除
    String BROADCAST_MUSIC_NONE = "broadcast_music_none";//此本地音乐无播放资源
    String BROADCAST_MUSIC_COMPLETION = "broadcast_music_completion";//播放完成
    String BROADCAST_MUSIC_ERROR = "broadcast_music_error";//播放出错

    /**
     * Action names for the similar-data request phases: start, then success or fail, then end.
     */
    String BROADCAST_SIMILAR_START = "broadcast_similar_start";//请求相似数据 - 开始
    String BROADCAST_SIMILAR_SUCCESS = "broadcast_similar_success";//请求相似数据 - 成功
    String BROADCAST_SIMILAR_FAIL = "broadcast_similar_fail";//请求相似数据 - 失败
    String BROADCAST_SIMILAR_END = "broadcast_similar_end";//请求相似数据 - 完成

    /**********************************播放列表******************************************/

    /**
     * 设置当前的电台
     *
     * @param radio 当前电台
     */
    void setRadio(QTRadio radio);

    /**
     * 设置当前的歌曲列表
     *
     * @param songList 歌曲列表
     */
    void setSongs(List<QTSong> songList);

    /**
     * 获取当前的歌曲列表
     *
     * @return 歌曲列表
     */
    List<QTSong> getSongs();

    /**********************************播放******************************************/

    /**
     * 播放(继续播放)
     */
    void play();

    /**
     * 播放指定的歌曲
     *
     * @param qtSong 歌曲
     */
    void playBySong(QTSong qtSong);

    /**
     * 播放指定歌曲id歌曲
     *
     * @param songId 歌曲id
     */
    void playById(long songId);

    /**
     * 设置歌单
     *
     * @param fromSong 歌曲
     */
    void setFromSong(QTSong fromSong);

    /**
     * 设置专辑使用
     *
     * @param qtAlbum 专辑
     */
    void setAlbum(QTAlbum qtAlbum);

    /**
     * 从哪里播放(播放列表)
     *
     * @return 播放列表
     */
    QTSong getFromSong();

    /**
     * 暂停
     */
    void pause();

    /**
     * 下一首
     */
    void next();

    /**
     * 上一首
     */
    void pre();

    /**
     * 拖动进度
     *
     * @param progress 进度
     */
    void seekTo(int progress);

    /**
     * 当前播放的位置
     *
     * @return 当前位置
     */
    int position();

    /**
     * 当前播放歌曲的总时长
     *
     * @return 总时长
     */
    int duration();

    /**
     * 设置播放模式
     * 列表循环、随机播放、单曲循环
     *
     * @param playMode 播放模式
     */
    void setPlayMode(int playMode);

    /**
     * 获取播放模式
     *
     * @return 播放模式
     */
    int getPlayMode();

    /**
     * 获取播放状态
     *
     * @return int
     */
    int getPlayState();

    /**********************************获取当前播放对象******************************************/

    /**
     * 获取当前播放的歌曲
     *
     * @return 歌曲
     */
    QTSong getSong();

    /**
     * 获取当前播放的电台
     *
     * @return 电台
     */
    QTRadio getRadio();

    /**
     * 获取当前播放的专辑
     *
     * @return 专辑
     */
    QTAlbum getAlbum();

    /**********************************通知栏******************************************/

    /**
     * 更新播放服务的通知栏
     */
    void updateNotification();

    /**
     * 取消播放服务的通知栏
     */
    void cancelNotification();

    /**
     * 是否含有此歌曲
     *
     * @param qtSong 歌曲
     * @return true:含有, false:没有
     */
    boolean hasSong(QTSong qtSong);

    /**********************************退出******************************************/

    /**
     * 退出播放服务
     */
    void exit();
}
