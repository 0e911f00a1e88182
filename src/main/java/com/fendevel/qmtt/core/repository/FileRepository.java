/*
 * Starts a file download by creating a NetDownloadManager whose overrides return the captured URL,
 * destination path and tag, with the caller's MutableLiveData handed to it for the String result.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.NetDownloadManager;

/**
 * * 本地文件Repository
 *
 *
 */
public class FileRepository {
    private Object tag;

    public FileRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * url is the source to fetch and path the local destination; both are returned unchanged by
     * the overrides.
     */
    public void downloadFile(MutableLiveData<ResultData<String>> data, String url, String path) {
        new NetDownloadManager(data) {
            @Override
            protected String setPath() {
                return path;
            }

            @Override
            protected String setUrlPath() {
                return url;
            }

            @Override
            protected Object setTag() {
                return tag;
            }
        };
    }
}
