// Stand-in for Umeng push (com.umeng.message), which fails JVM verification here: a push message
// parsed from Umeng's message JSON, e.g.
// {"msg_id":"...","display_type":"notification","body":{"ticker":"...","title":"...",
//  "text":"...","after_open":"go_app","custom":"..."},"extra":{"param":"..."}}
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String ticker;
    public String title;
    public String text;
    public String custom;
    public String after_open;
    public String url;
    public String activity;
    /** The "extra" key/value pairs, as strings. */
    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("null message");
        }
        msg_id = json.optString("msg_id", null);
        display_type = json.optString("display_type", null);
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            ticker = body.optString("ticker", null);
            title = body.optString("title", null);
            text = body.optString("text", null);
            custom = body.optString("custom", null);
            after_open = body.optString("after_open", null);
            url = body.optString("url", null);
            activity = body.optString("activity", null);
        }
        JSONObject ext = json.optJSONObject("extra");
        if (ext != null) {
            Iterator<String> keys = ext.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, ext.optString(key));
            }
        }
    }
}
