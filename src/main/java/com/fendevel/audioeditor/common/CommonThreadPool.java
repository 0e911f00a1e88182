package com.fendevel.audioeditor.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared worker threads of the audio editor.
 */
public class CommonThreadPool {

    private static CommonThreadPool sInstance;
    private final ExecutorService fixedPool = Executors.newFixedThreadPool(4);

    private CommonThreadPool() {
    }

    public static synchronized CommonThreadPool getThreadPool() {
        if (sInstance == null) {
            sInstance = new CommonThreadPool();
        }
        return sInstance;
    }

    public void addFixedTask(Runnable task) {
        fixedPool.execute(task);
    }
}
