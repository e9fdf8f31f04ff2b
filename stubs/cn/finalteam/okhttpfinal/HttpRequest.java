// Stand-in for okhttpfinal (cn.finalteam.okhttpfinal), which is not served: HttpRequest, which
// posts RequestParams as a form with okhttp3, parses the answer with fastjson into the
// callback's type argument and calls the callback's hooks on the main thread; also downloads.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequest {
    private static final String TAG = "OkHttpFinal";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Running calls by url, with the callback each was started with. */
    private static final Map<String, List<RunningCall>> CALLS = new HashMap<>();

    private static final class RunningCall {
        final Call call;
        final Object callback;

        RunningCall(Call call, Object callback) {
            this.call = call;
            this.callback = callback;
        }
    }

    public HttpRequest() {
    }

    /**
     * Posts params as a form to url with a client built from builder (null: OkHttpFinal's),
     * with connect/read/write timeouts of timeout milliseconds.
     */
    public static void post(String url, RequestParams params, OkHttpClient.Builder builder, long timeout,
                            BaseHttpRequestCallback callback) {
        if (params == null) {
            params = new RequestParams();
        }
        if (builder == null) {
            builder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        }
        if (timeout > 0) {
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        OkHttpClient client = builder.build();

        FormBody.Builder form = new FormBody.Builder();
        for (Part part : params.getFormParams()) {
            if (params.isUrlEncoder()) {
                form.addEncoded(part.getKey(), encode(part.getValue()));
            } else {
                form.add(part.getKey(), part.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(params.getHeaders())
                .post(form.build())
                .build();
        if (OkHttpFinal.getInstance().isDebug()) {
            Log.d(TAG, "POST " + url + " " + params);
        }

        final BaseHttpRequestCallback cb = callback;
        final String taskKey = params.getHttpTaskKey();
        final Type type = cb == null ? String.class : resultType(cb.getClass());
        if (cb != null) {
            runOnMain(cb::onStart);
        }
        final Call call = client.newCall(request);
        register(url, call, cb);
        HttpTaskHandler.getInstance().addTask(taskKey, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                unregister(url, c);
                HttpTaskHandler.getInstance().finishTask(taskKey, c);
                if (c.isCanceled() || cb == null) {
                    return;
                }
                final int code = e instanceof SocketTimeoutException
                        ? BaseHttpRequestCallback.ERROR_RESPONSE_TIMEOUT
                        : BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN;
                final String msg = String.valueOf(e.getMessage());
                runOnMain(() -> {
                    cb.onFailure(code, msg);
                    cb.onFinish();
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                unregister(url, c);
                HttpTaskHandler.getInstance().finishTask(taskKey, c);
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                }
                if (OkHttpFinal.getInstance().isDebug()) {
                    Log.d(TAG, response.code() + " " + url + " " + body);
                }
                if (c.isCanceled() || cb == null) {
                    return;
                }
                deliver(cb, type, response, body);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(BaseHttpRequestCallback cb, Type type, Response response, String body) {
        final Headers headers = response.headers();
        if (!response.isSuccessful()) {
            final int code = response.code();
            final String msg = response.message();
            runOnMain(() -> {
                cb.onFailure(code, msg);
                cb.onFinish();
            });
            return;
        }
        Object result = null;
        int error = 0;
        if (body == null || body.isEmpty()) {
            error = BaseHttpRequestCallback.ERROR_RESPONSE_NULL;
        } else if (type == String.class) {
            result = body;
        } else {
            try {
                result = JSON.parseObject(body, type);
            } catch (RuntimeException e) {
                error = BaseHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION;
            }
            if (error == 0 && result == null) {
                error = BaseHttpRequestCallback.ERROR_RESPONSE_NULL;
            }
        }
        final Object parsed = result;
        final int errorCode = error;
        runOnMain(() -> {
            cb.onResponse(response, body, headers);
            if (errorCode == BaseHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION) {
                cb.onFailure(errorCode, "data parse exception");
            } else if (errorCode != 0) {
                cb.onFailure(errorCode, "response empty");
            } else {
                cb.onSuccess(headers, parsed);
            }
            cb.onFinish();
        });
    }

    /** Cancels the calls to url started with callback (a null callback: every call to url). */
    public static void cancel(String url, BaseHttpRequestCallback callback) {
        List<Call> toCancel = new ArrayList<>();
        synchronized (CALLS) {
            List<RunningCall> running = CALLS.get(url);
            if (running == null) {
                return;
            }
            for (Iterator<RunningCall> it = running.iterator(); it.hasNext(); ) {
                RunningCall rc = it.next();
                if (callback == null || rc.callback == callback) {
                    toCancel.add(rc.call);
                    it.remove();
                }
            }
            if (running.isEmpty()) {
                CALLS.remove(url);
            }
        }
        for (Call call : toCancel) {
            call.cancel();
        }
    }

    /** Downloads url into target, reporting on the main thread. */
    public static void download(String url, File target, FileDownloadCallback callback) {
        final FileDownloadCallback cb = callback == null ? new FileDownloadCallback() : callback;
        Request request = new Request.Builder().url(url).get().build();
        Call call = OkHttpFinal.getInstance().getOkHttpClient().newCall(request);
        register(url, call, callback);
        runOnMain(cb::onStart);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                unregister(url, c);
                if (!c.isCanceled()) {
                    runOnMain(cb::onFailure);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File parent = target.getAbsoluteFile().getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    long total = body.contentLength();
                    long done = 0;
                    long start = System.currentTimeMillis();
                    int lastProgress = -2;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : -1;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                long elapsed = Math.max(1, System.currentTimeMillis() - start);
                                final long speed = done * 1000 / elapsed;
                                final int p = progress;
                                runOnMain(() -> cb.onProgress(p, speed));
                            }
                        }
                    }
                    unregister(url, c);
                    runOnMain(cb::onDone);
                } catch (IOException e) {
                    target.delete();
                    onFailure(c, e);
                }
            }
        });
    }

    private static void register(String url, Call call, Object callback) {
        synchronized (CALLS) {
            List<RunningCall> running = CALLS.get(url);
            if (running == null) {
                running = new ArrayList<>();
                CALLS.put(url, running);
            }
            running.add(new RunningCall(call, callback));
        }
    }

    private static void unregister(String url, Call call) {
        synchronized (CALLS) {
            List<RunningCall> running = CALLS.get(url);
            if (running == null) {
                return;
            }
            running.removeIf(rc -> rc.call == call);
            if (running.isEmpty()) {
                CALLS.remove(url);
            }
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The type BaseHttpRequestCallback's T stands for in the class of the callback, found by
     * walking its generic superclasses; an unbound variable falls back to its bound.
     */
    static Type resultType(Class<?> callbackClass) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> current = callbackClass;
        while (current != null && current != BaseHttpRequestCallback.class) {
            Type superType = current.getGenericSuperclass();
            Class<?> superClass = current.getSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = superClass.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    bindings.put(vars[i], resolve(args[i], bindings));
                }
            }
            current = superClass;
        }
        if (current == null) {
            return String.class;
        }
        Type t = resolve(BaseHttpRequestCallback.class.getTypeParameters()[0], bindings);
        while (t instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) t).getBounds();
            t = bounds.length > 0 ? bounds[0] : Object.class;
        }
        if (t == Object.class) {
            return String.class;
        }
        return t;
    }

    private static Type resolve(Type type, Map<TypeVariable<?>, Type> bindings) {
        if (type instanceof TypeVariable && bindings.containsKey(type)) {
            return bindings.get(type);
        }
        return type;
    }
}
