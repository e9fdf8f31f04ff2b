package com.oblelin.parking.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of URLs. Keys and values are taken and written as they stand in the URL,
 * without percent-decoding or encoding, so a parsed URL can be rebuilt unchanged.
 */
public class UrlParams {

    /**
     * The query parameters in their order in the URL ("a?x=1&y" gives x=1, y=""). A later
     * repeat of a key replaces the earlier value. No query gives an empty map.
     */
    public static Map<String, String> parse(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * The URL without its query: everything before the first '?'.
     */
    public static String strip(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf('?');
        return start < 0 ? url : url.substring(0, start);
    }

    /**
     * Appends key=value to the URL's query, starting the query with '?' if it has none.
     */
    public static String addParam(String url, String key, String value) {
        int hash = url == null ? -1 : url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String base = hash < 0 ? url : url.substring(0, hash);
        return toQueryPrefix(base) + key + "=" + (value == null ? "" : value) + fragment;
    }

    /**
     * The URL ready for one more "key=value" to be appended: with '?' added when it has no
     * query, with '&' added when its query does not already end in '?' or '&'.
     */
    public static String toQueryPrefix(String url) {
        String base = url == null ? "" : url;
        if (base.indexOf('?') < 0) {
            return base + "?";
        }
        if (base.endsWith("?") || base.endsWith("&")) {
            return base;
        }
        return base + "&";
    }
}
