// Stand-in for Umeng share/sign-in (com.umeng.socialize), which is not served: the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
