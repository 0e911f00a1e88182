package com.fendevel.qmtt.entity;


/**
 * A search keyword the server suggests.
 */
public class HotWord {

    private int wordId;
    private String keyword;

    public HotWord() {
    }

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
