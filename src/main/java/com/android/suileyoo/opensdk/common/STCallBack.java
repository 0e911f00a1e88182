/*
 * Callback that receives a numeric result code and a string result.
 */
package com.android.suileyoo.opensdk.common;

public abstract interface STCallBack {
public abstract void onFinished(int resultCode, String result);
}
