// Stand-in for the app's backend server, which can't be had here: the paths of the user's messages
// (list, mark read, delete; MessageBean shape) and of the device registration
// (user/addUserDevice), and the push the server sends a registered device when it makes a message
// for its user (a Umeng message JSON, kept in state.pushes for the push network to deliver).
package backend;

import backend.BackendServer.Call;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class MessageApi {
    private MessageApi() {
    }

    static void register(BackendServer s) {
        s.app("order/getMessageList", MessageApi::messageList);
        s.app("order/modifyMessageList", c -> {
            for (JSONObject message : messagesIn(c)) {
                message.put("flag", "1");
            }
            return null;
        });
        s.app("order/delMessageList", c -> {
            c.state.messages.removeAll(messagesIn(c));
            return null;
        });
        s.app("user/addUserDevice", MessageApi::addUserDevice);
    }

    /** order/getMessageList: the signed-in user's messages, newest first. */
    static Object messageList(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject message : BackendState.ownedBy(c.state.messages, c.user().custId)) {
            list.add(BackendApi.withUrls(c, message, "h5Url"));
        }
        list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("time"), ((JSONObject) a).getLongValue("time")));
        return list;
    }

    /** The signed-in user's messages whose ids are in "list" (a JSON array of ids). */
    static List<JSONObject> messagesIn(Call c) {
        Object value = c.fields.get("list");
        JSONArray ids = value instanceof JSONArray ? (JSONArray) value : JSONArray.parseArray(c.field("list"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : BackendState.ownedBy(c.state.messages, c.user().custId)) {
            if (ids != null && ids.contains(message.getString("messageId"))) {
                found.add(message);
            }
        }
        return found;
    }

    /**
     * user/addUserDevice: keeps the device under its push token (devicePushNumber), for the
     * signed-in user (or none); a later call with the same token replaces it.
     */
    static Object addUserDevice(Call c) {
        String pushNumber = c.required("devicePushNumber", "推送标识不能为空");
        BackendState.User user = c.userOrNull();
        JSONObject device = new JSONObject(true);
        for (String field : new String[] {"deviceType", "deviceVersion", "deviceNumber", "devicePushNumber",
                "deviceOsVersion", "remark", "region"}) {
            device.put(field, c.field(field));
        }
        device.put("custId", user == null ? "" : user.custId);
        c.state.devices.removeIf(d -> pushNumber.equals(d.getString("devicePushNumber")));
        c.state.devices.add(device);
        return null;
    }

    /** Pushes the new message to each device registered for its user, as a Umeng message. */
    static void push(BackendState state, JSONObject message) {
        JSONObject param = new JSONObject(true);
        for (String field : new String[] {"messageId", "content", "type", "h5Url"}) {
            param.put(field, message.get(field));
        }
        JSONObject body = new JSONObject(true);
        body.put("ticker", message.getString("title"));
        body.put("title", message.getString("title"));
        body.put("text", message.getString("content"));
        body.put("after_open", "go_custom");
        JSONObject extra = new JSONObject(true);
        extra.put("param", param.toJSONString());
        for (JSONObject device : BackendState.ownedBy(state.devices, message.getString("custId"))) {
            JSONObject push = new JSONObject(true);
            push.put("msg_id", message.getString("messageId"));
            push.put("display_type", "notification");
            push.put("body", body);
            push.put("extra", extra);
            JSONObject sent = new JSONObject(true);
            sent.put("devicePushNumber", device.getString("devicePushNumber"));
            sent.put("message", push.toJSONString());
            state.pushes.add(sent);
        }
    }
}
