/*
 * Holds the string name of the app-launch broadcast.
 */
package com.fendevel.qmtt.constant;

public class BroadcastName {
    public static final String BROADCAST_APP_LAUNCH = "broadcast_app_launch";   // App是否初始化完成
}
