// Stand-in for okhttpfinal (cn.finalteam.okhttpfinal), which is not served: RequestParams, the
// form fields and headers of one request, optionally tied to an HttpCycleContext's task key.
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class RequestParams {
    private final List<Part> formParams = new ArrayList<>();
    private Headers.Builder headers = new Headers.Builder();
    private final String httpTaskKey;
    private boolean urlEncoder;

    public RequestParams() {
        this(null);
    }

    public RequestParams(HttpCycleContext cycleContext) {
        this.httpTaskKey = cycleContext == null ? null : cycleContext.getHttpTaskKey();
    }

    /** Adds a form field; a null value is kept as an empty one, so the key is still sent. */
    public void addFormDataPart(String key, String value) {
        if (key == null) {
            return;
        }
        formParams.add(new Part(key, value == null ? "" : value));
    }

    public void addFormDataPart(String key, int value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, long value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, double value) {
        addFormDataPart(key, String.valueOf(value));
    }

    /** Adds a request header; a null value is sent as an empty one. */
    public void addHeader(String name, String value) {
        if (name == null) {
            return;
        }
        headers.add(name, value == null ? "" : value);
    }

    public List<Part> getFormParams() {
        return formParams;
    }

    public Headers getHeaders() {
        return headers.build();
    }

    public String getHttpTaskKey() {
        return httpTaskKey;
    }

    /** Marks the form values to be sent URL-encoded (UTF-8). */
    public void urlEncoder() {
        urlEncoder = true;
    }

    public boolean isUrlEncoder() {
        return urlEncoder;
    }

    /** Drops every form field and header. */
    public void clear() {
        formParams.clear();
        headers = new Headers.Builder();
    }

    @Override
    public String toString() {
        return formParams.toString();
    }
}
