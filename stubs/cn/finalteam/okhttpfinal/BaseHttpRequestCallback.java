// Stand-in for okhttpfinal (cn.finalteam.okhttpfinal), which is not served:
// BaseHttpRequestCallback, the hooks HttpRequest calls on the main thread for one request.
// T is the type the answer body is parsed into (String: the body as it is).
package cn.finalteam.okhttpfinal;

import okhttp3.Headers;
import okhttp3.Response;

public class BaseHttpRequestCallback<T> {
    public static final int ERROR_RESPONSE_NULL = 1001;
    public static final int ERROR_RESPONSE_JSON_EXCEPTION = 1002;
    public static final int ERROR_RESPONSE_UNKNOWN = 1003;
    public static final int ERROR_RESPONSE_TIMEOUT = 1004;

    public BaseHttpRequestCallback() {
    }

    /** Before the request is sent. */
    public void onStart() {
    }

    /** After the answer (or failure) has been handed on. */
    public void onFinish() {
    }

    /** The raw answer of a successful HTTP exchange, before it is parsed. */
    public void onResponse(Response httpResponse, String response, Headers headers) {
    }

    /** The parsed answer. HttpRequest calls only this one; by default it hands on to onSuccess(T). */
    public void onSuccess(Headers headers, T t) {
        onSuccess(t);
    }

    protected void onSuccess(T t) {
    }

    /** An HTTP error code with its message, or one of the ERROR_RESPONSE_* codes. */
    public void onFailure(int errorCode, String msg) {
    }
}
