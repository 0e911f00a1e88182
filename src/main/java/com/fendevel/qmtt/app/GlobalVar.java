package com.fendevel.qmtt.app;

/**
 * 全局变量: 与 {@link com.fendevel.qmtt.constant.GlobalVar} 共用同一组静态字段
 * (PLAYER_MANAGER, PATH_AUDIO, PATH_IMAGE ...), 两个名字读写的是同一处。
 */
public class GlobalVar extends com.fendevel.qmtt.constant.GlobalVar {
}
