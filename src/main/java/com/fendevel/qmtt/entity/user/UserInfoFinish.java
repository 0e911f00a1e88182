package com.fendevel.qmtt.entity.user;


/**
 * Whether the user has filled in the profile (flag 1) or not (flag 0).
 */
public class UserInfoFinish {

    private int flag;

    public UserInfoFinish() {
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
