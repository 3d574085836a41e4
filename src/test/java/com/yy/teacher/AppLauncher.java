/*
 * Follows the app from SplashActivity for at most ten screens. For each screen it polls for the
 * next started activity, then show() dumps that screen's visible texts and a PNG of its window.
 * The next activity is then built from the captured intent. The chain ends when nothing is started
 * or the intent names no explicit component.
 */
package com.yy.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.teacher.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * The host's part of the start command: starts the launcher activity, follows each activity that
 * gets started, prints its class and the texts it shows, and saves a PNG of its window in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

    @BeforeClass
    public static void server() {
        // The server is started once for the class, before the activity chain begins.
        StandInServer.start();
    }

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int step = 0; activity != null && step < 10; step++) {
            Intent next = null;
            // Each poll advances the main looper by 500 ms and sleeps 100 ms of real time for
            // background work. A screen therefore gets up to 25 s of simulated time, and about 5 s
            // of real time, to start the next one.
            for (int i = 0; i < 50 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(100);
                next = shadowOf(activity).getNextStartedActivity();
            }
            show(activity, step);
            // The activity is cleared so that a missing next intent or component ends the loop.
            activity = null;
            ComponentName component = next == null ? null : next.getComponent();
            if (component != null) {
                Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
                // The next activity is built with the captured intent so that it receives its
                // extras.
                activity = Robolectric.buildActivity(cls, next).setup().get();
            }
        }
    }

    private static void show(Activity activity, int step) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println("== " + activity.getClass().getName() + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A zero-size bitmap cannot be created, so each side is at least 1 px; the native graphics
        // mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
