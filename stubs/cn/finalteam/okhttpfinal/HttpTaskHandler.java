// Stand-in for okhttpfinal (cn.finalteam.okhttpfinal), which is not served: HttpTaskHandler,
// the running calls filed by the task key of the HttpCycleContext that started them.
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HttpTaskHandler {
    private static final HttpTaskHandler INSTANCE = new HttpTaskHandler();

    private final Map<String, List<Call>> tasks = new HashMap<>();

    private HttpTaskHandler() {
    }

    public static HttpTaskHandler getInstance() {
        return INSTANCE;
    }

    synchronized void addTask(String key, Call call) {
        if (key == null) {
            return;
        }
        List<Call> calls = tasks.get(key);
        if (calls == null) {
            calls = new ArrayList<>();
            tasks.put(key, calls);
        }
        calls.add(call);
    }

    synchronized void finishTask(String key, Call call) {
        List<Call> calls = key == null ? null : tasks.get(key);
        if (calls != null) {
            calls.remove(call);
            if (calls.isEmpty()) {
                tasks.remove(key);
            }
        }
    }

    /** Cancels every call still running under the key and forgets them. */
    public void removeTask(String key) {
        List<Call> calls;
        synchronized (this) {
            calls = key == null ? null : tasks.remove(key);
        }
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }
}
