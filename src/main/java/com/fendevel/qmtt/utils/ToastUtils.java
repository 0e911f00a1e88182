package com.fendevel.qmtt.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.xutils.x;

/**
 * Toast 工具: 用应用上下文 (x.app()) 显示短 Toast, 任何线程都可调用, 新的 Toast 替换上一个。
 */
public class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void showToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    private static void show(String msg) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
