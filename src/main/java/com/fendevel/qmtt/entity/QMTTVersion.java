package com.fendevel.qmtt.entity;


/**
 * Newest app version offered to the old version of the program.
 */
public class QMTTVersion {

    private String version;
    private String downloadUrl;
    private String description;
    private boolean show;

    public QMTTVersion() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
