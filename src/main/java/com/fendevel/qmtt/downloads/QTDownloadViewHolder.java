package com.fendevel.qmtt.downloads;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendevel.qmtt.entity.download.QTDownloadInfo;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 下载条目的 ViewHolder (QT 版本): 持有对应的下载信息, 由 {@link QTDownloadManager} 的任务回调在下载
 * 各阶段调用; 默认什么也不做, 列表界面继承它来刷新自己的视图。
 */
public class QTDownloadViewHolder extends RecyclerView.ViewHolder {

    protected QTDownloadInfo downloadInfo;

    public QTDownloadViewHolder(View itemView) {
        super(itemView);
    }

    public final QTDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void update(QTDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void onWaiting() {
    }

    public void onStarted() {
    }

    public void onLoading(long total, long current) {
    }

    public void onSuccess(File result) {
    }

    public void onError(Throwable ex, boolean isOnCallback) {
    }

    public void onCancelled(Callback.CancelledException cex) {
    }
}
