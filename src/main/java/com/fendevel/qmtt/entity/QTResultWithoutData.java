/*
 * Carries a result that has only a text description and an integer state; the state reads -1 until
 * setState is called.
 */
package com.fendevel.qmtt.entity;

public class QTResultWithoutData {
    private String description;
    private int state = -1;

    public String getDescription() {
        return description;
    }

    public void setDescription(String info) {
        this.description = info;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
