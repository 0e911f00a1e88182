// Stand-in for the Easemob chat SDK's callback (com.easemob.EMCallBack).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
