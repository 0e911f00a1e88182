// Stands in for com.lzy.okgo.model.Progress (OkGo 3.x, not served by any registry).
package com.lzy.okgo.model;

import java.io.Serializable;

/** How far a download has got; fraction runs from 0 to 1 (0 while the size is unknown). */
public class Progress implements Serializable {

    public String url;
    public String filePath;
    public long totalSize = -1;
    public long currentSize;
    public float fraction;

    public static Progress changeProgress(Progress progress, long writeSize) {
        progress.currentSize += writeSize;
        progress.fraction = progress.totalSize > 0 ? progress.currentSize * 1.0f / progress.totalSize : 0;
        return progress;
    }
}
