// Stand-in for AndroidEventBus (org.simple.eventbus), which is not served: a tag-based event
// bus. register() collects the object's @Subscriber methods (any visibility, in its class and
// superclasses); post(event, tag) calls every registered method with that tag whose parameter
// accepts the event (primitive parameters take their boxed type), on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventBus {

    public static final String DEFAULT_TAG = "default_tag";
    private static final String LOG_TAG = "EventBus";

    private static volatile EventBus defaultBus;

    /** Subscriptions by tag. Guarded by "this". */
    private final Map<String, List<Subscription>> byTag = new HashMap<>();
    private Handler mainHandler;

    public static EventBus getDefault() {
        if (defaultBus == null) {
            synchronized (EventBus.class) {
                if (defaultBus == null) {
                    defaultBus = new EventBus();
                }
            }
        }
        return defaultBus;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                String name = c.getName();
                if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                    break;
                }
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber ann = m.getAnnotation(Subscriber.class);
                    if (ann == null || m.getParameterTypes().length != 1) {
                        continue;
                    }
                    if (isRegistered(subscriber, m, ann.tag())) {
                        continue;
                    }
                    m.setAccessible(true);
                    List<Subscription> list = byTag.get(ann.tag());
                    if (list == null) {
                        list = new ArrayList<>();
                        byTag.put(ann.tag(), list);
                    }
                    list.add(new Subscription(subscriber, m, boxed(m.getParameterTypes()[0])));
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            Iterator<Map.Entry<String, List<Subscription>>> it = byTag.entrySet().iterator();
            while (it.hasNext()) {
                List<Subscription> list = it.next().getValue();
                list.removeIf(s -> s.subscriber == subscriber);
                if (list.isEmpty()) {
                    it.remove();
                }
            }
        }
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            List<Subscription> list = byTag.get(tag);
            if (list != null) {
                for (Subscription s : list) {
                    if (s.eventType.isInstance(event)) {
                        targets.add(s);
                    }
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(targets, event);
        } else {
            mainHandler().post(() -> deliver(targets, event));
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void deliver(List<Subscription> targets, Object event) {
        for (Subscription s : targets) {
            if (!stillRegistered(s)) {
                continue;
            }
            try {
                s.method.invoke(s.subscriber, event);
            } catch (InvocationTargetException e) {
                // One failing subscriber must not keep the event from the others.
                Log.e(LOG_TAG, "subscriber " + s.method + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, "cannot call " + s.method, e);
            }
        }
    }

    /** A subscriber unregistered between post and a deferred delivery gets nothing. */
    private synchronized boolean stillRegistered(Subscription s) {
        List<Subscription> list = byTag.get(s.tag());
        return list != null && list.contains(s);
    }

    private boolean isRegistered(Object subscriber, Method m, String tag) {
        List<Subscription> list = byTag.get(tag);
        if (list == null) {
            return false;
        }
        for (Subscription s : list) {
            if (s.subscriber == subscriber && s.method.equals(m)) {
                return true;
            }
        }
        return false;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;

        Subscription(Object subscriber, Method method, Class<?> eventType) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = eventType;
        }

        String tag() {
            return method.getAnnotation(Subscriber.class).tag();
        }
    }
}
