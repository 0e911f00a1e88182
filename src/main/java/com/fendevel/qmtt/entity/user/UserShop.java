/*
 * Plain data holder for a user's shop summary: shop link, total and monthly sales amounts, order
 * counts, friend-show fan count, VIP level and VIP count. All of these are kept as strings, plus
 * an int status for the friend-circle red dot. It has only getters and setters, with no logic or
 * validation.
 */
package com.fendevel.qmtt.entity.user;

public class UserShop {

    private String shopUrl;     //店铺链接
    /**
     * The amounts and counts are strings, so any arithmetic or formatting has to parse them first.
     */
    private String fxAllAmt;    //所有销售金额
    private String fxMonthAmt;  //本月销售金额
    private String fxOrderNum;  //交易数
    private String fxFriend;    //亲友秀粉丝数
    private String fxOrderMonthNum; //本月交易数
    private String lvl;         //vip等级
    private String vipCount;    // vip个数
    /**
     * Unlike the other fields this is an int, so it reads 0 until set.
     */
    private int friendRedStatus;  // 朋友圈小红点状态

    public String getLvl() {
        return lvl;
    }

    public void setLvl(String lvl) {
        this.lvl = lvl;
    }

    public String getFxAllAmt() {
        return fxAllAmt;
    }

    public void setFxAllAmt(String fxAllAmt) {
        this.fxAllAmt = fxAllAmt;
    }

    public String getFxMonthAmt() {
        return fxMonthAmt;
    }

    public void setFxMonthAmt(String fxMonthAmt) {
        this.fxMonthAmt = fxMonthAmt;
    }

    public String getFxOrderNum() {
        return fxOrderNum;
    }

    public void setFxOrderNum(String fxOrderNum) {
        this.fxOrderNum = fxOrderNum;
    }

    public String getFxOrderMonthNum() {
        return fxOrderMonthNum;
    }

    public void setFxOrderMonthNum(String fxOrderMonthNum) {
        this.fxOrderMonthNum = fxOrderMonthNum;
    }

    public String getVipCount() {
        return vipCount;
    }

    public void setVipCount(String vipCount) {
        this.vipCount = vipCount;
    }

    public String getFxFriend() {
        return fxFriend;
    }

    public void setFxFriend(String fxFriend) {
        this.fxFriend = fxFriend;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public int getFriendRedStatus() {
        return friendRedStatus;
    }

    public void setFriendRedStatus(int friendRedStatus) {
        this.friendRedStatus = friendRedStatus;
    }
}
