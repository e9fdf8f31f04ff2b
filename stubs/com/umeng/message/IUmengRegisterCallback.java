// Stand-in for Umeng push (com.umeng.message), which fails JVM verification here: the callback
// that PushAgent.register answers with the device token.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
