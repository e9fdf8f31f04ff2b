package com.oblelin.parking.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * JSON conversion on fastjson.
 */
public class JsonUtils {

    /**
     * A null object gives "null".
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Serializes the object as the given type. The object must be an instance of it (or null);
     * anything else throws ClassCastException rather than sending a value of the wrong shape.
     */
    public static String toJson(Object object, Class<?> type) {
        return JSON.toJSONString(type.cast(object));
    }

    /**
     * Returns null for null or empty text and for text that is not valid JSON for the class.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
