/*
 * Holds a WeChat account id and a prompt code as strings, set through the two-argument constructor
 * or the setters; toString prints both, for example in logs.
 */
package com.fendevel.qmtt.entity.user;

public class UserWx {
    private String weixin;  //微信号
    private String wxcode;  //提示码


    public UserWx(String weixin, String wxcode) {
        this.weixin = weixin;
        this.wxcode = wxcode;
    }

    public UserWx() {
    }

    public String getWeixin() {
        return weixin;
    }

    public String getWxcode() {
        return wxcode;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setWxcode(String wxcode) {
        this.wxcode = wxcode;
    }

    @Override
    public String toString() {
        return "UserWx{" +
                "weixin='" + weixin + '\'' +
                ", wxcode='" + wxcode + '\'' +
                '}';
    }
}
