package com.fendevel.qmtt.media.record;

import android.content.Context;

import com.fendevel.qmtt.aidl.IQMTTMediaService;
import com.fendevel.qmtt.interfaces.IOnNotificationChangeListener;
import com.fendevel.qmtt.media.MediaControlService;

/**
 * 录音作品播放服务 (QMTT 旧版本)。
 * 播放由 {@link RecordControl} 用 MediaPlayer 完成, 绑定方得到 {@link IQMTTMediaService}; 服务本身同 {@link MediaControlService}。
 */
public class RecordService extends MediaControlService<RecordService.Control> {

    static class Control extends RecordControl implements MediaControlService.Control {
        Control(Context context, IOnNotificationChangeListener notificationListener) {
            super(context, notificationListener);
        }
    }

    @Override
    protected Control createControl() {
        return new Control(this, this);
    }
}
