// Stand-in for Umeng push (com.umeng.message), which fails JVM verification here: the callback
// that PushAgent.enable / disable answer.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
