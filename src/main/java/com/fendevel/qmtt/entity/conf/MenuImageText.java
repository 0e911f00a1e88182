package com.fendevel.qmtt.entity.conf;


/**
 * One entry of a bottom tool menu: a drawable id and its label.
 */
public class MenuImageText {

    private int resId;
    private String content;

    public MenuImageText() {
    }

    public MenuImageText(int resId, String content) {
        this.resId = resId;
        this.content = content;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
