// Stand-in for Umeng push (com.umeng.message), which fails JVM verification here: message
// statistics. There is no Umeng server, so clicks are only logged and kept for this process.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UTrack {
    private static UTrack instance;
    private final List<String> clickedMessageIds = Collections.synchronizedList(new ArrayList<>());

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    /** Records that the user opened the message. */
    public void trackMsgClick(UMessage message) {
        if (message == null) {
            return;
        }
        clickedMessageIds.add(message.msg_id);
        Log.i("UTrack", "message clicked: " + message.msg_id);
    }
}
