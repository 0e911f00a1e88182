package com.fendevel.qmtt.core.view;

/**
 * View callbacks for the timed playback settings.
 */
public interface ISettingView
{
    /**
     * 定时播放时间
     *
     * @param time 时间
     */
    void onTimeScheduleTime(String time);

    /**
     * 定时播放开关
     *
     * @param state true on
     */
    void onTimeScheduleState(boolean state);

}
