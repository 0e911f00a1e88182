package com.fendevel.qmtt.entity.conf;


/**
 * A server answer kept as text under its request key and the class it parses to; rows of QTJsonCacheDao.
 */
public class QTJsonCache {

    private Long id;
    private String key;
    private String value;
    private long classId;

    public QTJsonCache() {
    }

    public QTJsonCache(Long id, String key, String value, long classId) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.classId = classId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }
}
