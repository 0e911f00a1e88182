/*
 * Wraps TokenCallback with a local JSON cache kept in DbManager under a key and class id. onStart
 * reads any stored value and passes it to the subclass, and saveCache writes a new value back. A
 * class id of -2 turns off both steps.
 */
package com.fendevel.qmtt.http;

import android.text.TextUtils;

import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.conf.JsonCache;

/**
 * 缓存Callback
 * 继承自TokenCallback，再进行缓存处理
 */
public abstract class CacheCallback extends TokenCallback {
    public int CLASS_ID_NONE = -1;

    private int CLASS_ID_NOT_SAVE = -2;

    private long classId;

    private String key;

    private JsonCache cache;

    /**
     * 构造方法
     *
     * @param key     键
     * @param classId CLASS_ID不是CLASS_ID_NOT_SAVE时，会对缓存进行处理
     */
    protected CacheCallback(String key, long classId) {
        this.classId = classId;
        this.key = key;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        String jsonCache = null;
        if (classId != CLASS_ID_NOT_SAVE) {
            cache = DbManager.getInstance().getJsonCache(key, classId);
            // A missing entry and an empty stored value both reach the subclass as null, never as
            // an empty string.
            if (cache != null && !TextUtils.isEmpty(cache.getValue())) {
                jsonCache = cache.getValue();
            }
        }

        onStart(jsonCache);
    }

    public abstract void onStart(String jsonCache);

    protected void saveCache(String jsonCache) {
        if (classId != CLASS_ID_NOT_SAVE) {
            // If onStart found an entry, that same object is updated and saved; otherwise a new
            // one is built.
            if (cache == null) {
                cache = new JsonCache();
            }
            cache.setKey(key);
            cache.setClassId(classId);
            cache.setValue(jsonCache);
            DbManager.getInstance().saveJsonCache(cache);
        }
    }
}
