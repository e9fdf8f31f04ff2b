package com.oblelin.parking.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets the JPush alias of this device, so pushes for the logged-in user reach it.
 */
public class MessageManager {

    /** Action: set the alias of this device to MessageBean2.alias. */
    public static final int ACTION_SET = 2;

    /** Numbers the requests; callers bump it before each one. */
    public static int sequence = 1;

    private static final MessageManager instance = new MessageManager();

    public static MessageManager getInstance() {
        return instance;
    }

    public void handleAction(Context context, int sequence, MessageBean2 bean) {
        if (bean == null || !bean.isAliasAction || bean.action != ACTION_SET) {
            Log.w("MessageManager", "unsupported push action #" + sequence);
            return;
        }
        if (TextUtils.isEmpty(bean.alias)) {
            Log.w("MessageManager", "no alias to set #" + sequence);
            return;
        }
        JPushInterface.setAlias(context, sequence, bean.alias);
    }

    public static class MessageBean2 {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}
