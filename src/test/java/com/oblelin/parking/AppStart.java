package com.oblelin.parking;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): `mvn -B test -Dtest=AppStart`. Sets the location stand-in near the
 * seeded lots (unless baidu.location.lat is set), starts the backend stand-in, then
 * the app as Android starts it (the application, then the launcher activity), lets the splash run
 * its course and follows each screen the app opens until MainActivity, printing each one
 * (activity, shown texts) and writing a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /** Where the location stand-in puts the device unless set otherwise: by the seeded lots (王府井, 东城区). */
    static final String LAT = "39.9120";
    static final String LNG = "116.4060";

    @Test
    public void start() throws Exception {
        boolean placed = System.getProperty("baidu.location.lat") == null;
        if (placed) {
            System.setProperty("baidu.location.lat", LAT);
            System.setProperty("baidu.location.lng", LNG);
        }
        try {
            run();
        } finally {
            if (placed) {
                System.clearProperty("baidu.location.lat");
                System.clearProperty("baidu.location.lng");
            }
        }
    }

    private void run() throws Exception {
        System.out.println("backend: " + AppHost.backend().getHost());
        Activity screen = AppHost.launch(StartActivity.class);
        for (int n = 1; screen != null; n++) {
            AppHost.idle();
            File png = AppHost.snapshot(screen, new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png"));
            System.out.println("screen " + n + ": " + screen.getClass().getName());
            System.out.println("  texts: " + AppHost.texts(screen));
            System.out.println("  picture: " + png.getPath());
            if (screen instanceof MainActivity) {
                break;
            }
            // the splash waits up to 5 s; the consent and the guide wait for their buttons,
            // pressed as a user would
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            View agree = screen.findViewById(R.id.fragment_credit_check);
            if (agree != null) {
                System.out.println("  ticking the agreement and pressing: " + ((TextView) screen.findViewById(R.id.fragment_login_ok_button)).getText());
                ((android.widget.CheckBox) agree).setChecked(true);
                screen.findViewById(R.id.fragment_login_ok_button).performClick();
                AppHost.idle();
            }
            View go = screen.findViewById(R.id.fragment_guide_go);
            if (go != null && go.isShown()) {
                System.out.println("  pressing: " + ((TextView) go).getText());
                go.performClick();
                AppHost.idle();
            }
            screen = AppHost.followNext();
        }
    }
}
