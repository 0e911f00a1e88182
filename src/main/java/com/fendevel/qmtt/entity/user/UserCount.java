/*
 * Holds a user's summary counters, such as follows, followers, songs, unread messages, comments,
 * orders, cart items and coupons, as plain integers with getters and setters. It has no logic of
 * its own, so any counter that is never set reads as 0.
 */
package com.fendevel.qmtt.entity.user;

public class UserCount {
    private int followingCount;// 关注数
    private int songCount;//我的歌曲数量
    private int messageCount;//未读消息数量
    private int followerCount;//粉丝数量
    private int commentCount;//评论数

    /**
     * These shop counters are kept beside the social counters and default to 0 as well.
     */
    private int orderCount;//订单数
    private int cartCount;//购物车
    private int couponCount;//优惠券个数


    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
