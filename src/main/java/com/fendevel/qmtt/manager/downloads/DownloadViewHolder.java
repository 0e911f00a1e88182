package com.fendevel.qmtt.manager.downloads;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendevel.qmtt.entity.download.DownloadInfo;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 下载条目的 ViewHolder: 持有对应的下载信息, 由 {@link DownloadCallback} 在下载各阶段回调。
 * 默认回调什么也不做, 列表界面继承它来刷新自己的视图。
 */
public class DownloadViewHolder extends RecyclerView.ViewHolder {

    protected DownloadInfo downloadInfo;

    public DownloadViewHolder(View itemView) {
        super(itemView);
    }

    public final DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void update(DownloadInfo downloadInfo) {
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
