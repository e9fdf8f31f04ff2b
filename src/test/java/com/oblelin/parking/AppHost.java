package com.oblelin.parking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.view.PasswordEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.simple.eventbus.EventBus;

import com.oblelin.parking.account.LocationPrefs;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.account.RemindLoginPrefs;
import com.oblelin.parking.common.LocationHelper;
import com.oblelin.parking.bean.LoginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.BackendState;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the start command and the tests: starts the backend stand-in (which
 * points AppConfig at it), starts activities as Android would, runs the main looper while the
 * app's requests are answered, and reads or draws what a screen shows.
 */
public class AppHost {
    public static BackendServer backend() {
        return BackendServer.start();
    }

    /**
     * Each test is a new start of the app: a new process would have none of the singletons an
     * earlier one left (Robolectric resets Android's state, not the app's statics), and the
     * backend goes back to its seed.
     */
    public static BackendServer start() {
        clearStatic(LoginPrefs.class, "instance");
        clearStatic(RemindLoginPrefs.class, "instance");
        clearStatic(LocationPrefs.class, "instance");
        clearStatic(LocationHelper.class, "locationClient");
        // Glide and its disk cache (kept in the app's cache directory) belong to the process too
        clearStatic(com.bumptech.glide.Glide.class, "glide");
        clearStatic(com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class, "wrapper");
        clearStatic(com.umeng.message.PushAgent.class, "instance");
        // FileProvider keeps the roots it resolved (the app's directories, new for each test)
        try {
            Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the screens of earlier tests are never destroyed, so they would stay subscribed;
        // this test's application registered itself in onCreate, as in a new process
        clearStatic(EventBus.class, "defaultBus");
        EventBus.getDefault().register(app());
        BackendServer backend = backend();
        backend.reset();
        return backend;
    }

    private static void clearStatic(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity the app asked for last, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity followNext() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper, and what background threads post to it meanwhile. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Idles until the condition holds (the backend answers on other threads), 10 s at most. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Signs the phone's user in as a log-in leaves it: a backend session, its token and LoginInfo stored. */
    public static String signIn(String phone) {
        BackendState.User user = backend().findUserByPhone(phone);
        String token = backend().state().openSession(user);
        LoginInfo info = new LoginInfo();
        info.setCustId(user.custId);
        info.setUserPhone(user.userPhone);
        info.setCustNickname(user.custNickname);
        LoginPrefs.getInstance(app()).saveToken(token);
        LoginPrefs.getInstance(app()).saveUserInfo(phone, info);
        return token;
    }

    /** Types the text into the field with the id (a PasswordEditText: into its inner field). */
    public static void type(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        if (field instanceof PasswordEditText) {
            field = ((PasswordEditText) field).getEditText();
        }
        ((TextView) field).setText(text);
    }

    /** Clicks the view with the id, as a tap would, and runs what is due. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the shown view with the text (or its nearest clickable parent), and runs what is due. */
    public static void clickText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no shown \"" + text + "\" in " + texts(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews (buttons and edit fields included) of the activity. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File snapshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs the service the app (or an SDK) started last, as Android would, and returns it; null
     * when none was started.
     */
    @SuppressWarnings("unchecked")
    public static android.app.Service runNextService() {
        Intent next = shadowOf(app()).getNextStartedService();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildService(cls, next).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text a TextView of the screen shows. */
    public static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
