package com.fendevel.qmtt.media.radio;

import android.content.Context;

/**
 * 电台播放服务的管理器, 同 {@link com.fendevel.qmtt.radio.RadioServiceManager}。
 */
public class RadioServiceManager extends com.fendevel.qmtt.radio.RadioServiceManager {

    public RadioServiceManager(Context context) {
        super(context);
    }
}
