/*
 * Wraps the HTTP library's string callback with a JSON cache looked up by a string key. Before the
 * request is sent, onBefore loads any stored entry and passes its non-empty value, or null, to the
 * subclass's onStart, so cached data can be shown first. saveCache later writes new JSON through
 * the same entry; onError does nothing.
 */
package com.fendevel.qmtt.http;

import android.text.TextUtils;

import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.conf.QTJsonCache;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * String 通用Callback
 */
public abstract class QTStringCallback extends StringCallback {

    private String key;
    private long classId;
    private QTJsonCache cache;

    /**
     * 构造方法
     *
     * @param key
     * @param classId
     */
    public QTStringCallback(String key, long classId) {
        this.classId = classId;
        this.key = key;
    }


    @Override
    public void onBefore(Request request, int id) {
        String jsonStr = null; //获取缓存
        cache = QTDbManager.getInstance().getJsonCache(key, -1L);
        if (cache != null && !TextUtils.isEmpty(cache.getValue())) {
            jsonStr = cache.getValue();
        }
        onStart(jsonStr);
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }

    /**
     * 保存json数据至缓存中
     *
     * @param jsonCache
     */
    public void saveCache(String jsonCache) {
        // If onBefore found no entry, a new one is created; otherwise the loaded entry is
        // overwritten with the key, class id and value.
        if (cache == null) {
            cache = new QTJsonCache();
        }
        cache.setKey(key);
        cache.setClassId(classId);
        cache.setValue(jsonCache);
        QTDbManager.getInstance().saveJsonCache(cache);
    }

    /**
     * 网络请求开始时回调：应当显示requesting对话框
     *
     * @param result 缓存数据（如果缓存有值则返回，否则为null）
     */
    public abstract void onStart(String result);

}
