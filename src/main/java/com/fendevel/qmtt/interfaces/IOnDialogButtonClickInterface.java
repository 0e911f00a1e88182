/*
 * Dialog button callback; implementers branch on tagName to tell which dialog fired.
 */
package com.fendevel.qmtt.interfaces;

/**
 * 对话框按钮点击接口,BaseFragment和BaseActivity中的弹出Dialog的点击按钮回调函数
 * 需要Activity或Fragment实现接口获取点击事件, 定义了一个用户选择的状态和一个String tagName
 * 根据tag判断调用的dialog
 */
public interface IOnDialogButtonClickInterface {
    void onDialogButtonClick(boolean userClick, String tagName);
}
