package com.fendevel.qmtt.media.record;

import android.content.Context;

import com.fendevel.qmtt.media.music.ServiceManager;

/**
 * 录音作品播放服务 ({@link RecordService}) 的管理器, 播放控制同 {@link ServiceManager}。
 */
public class RecordServiceManager extends ServiceManager {

    public RecordServiceManager(Context context) {
        super(context, RecordService.class);
    }
}
