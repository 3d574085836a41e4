/*
 * Helpers that let Robolectric tests walk the app's screens the way a user would. server() resets
 * StandInServer's seed data, and signIn() fills and submits the login form. next() follows
 * whatever screen the previous one started by building the expected activity from that intent.
 * Server answers come back on loopj's pool threads, so idleUntil() alternates idling the main
 * looper with real sleeps, and next() relies on it. texts(), clickRow() and swipeLeft() read and
 * act on the view tree.
 */
package com.yy.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.yy.teacher.activity.LoginActivity;
import com.yy.teacher.activity.MainActivity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app's screens in tests: waits for the server's answers and follows started screens. */
public final class Screens {

    private Screens() {
    }

    /** Starts the stand-in server (once per JVM) with its seed data. */
    public static void server() {
        StandInServer.start();
        // Restores the seed data, so records one test published or deleted do not show up in the
        // next.
        StandInServer.reset();
    }

    /** Signs in through the login screen as a seeded account and returns the main screen. */
    public static MainActivity signIn(String user, String password) {
        // setup() runs create, start and resume, so the form views exist before they are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.app_username_et)).setText(user);
        ((EditText) login.findViewById(R.id.app_password_et)).setText(password);
        // The sign-in request is asynchronous, and next() fails its assertion if no main screen is
        // started within the wait.
        login.findViewById(R.id.app_sign_in_bt).performClick();
        return next(login, MainActivity.class);
    }

    /** Idles the main looper (real time passes for loopj's pool threads) until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition) {
        // Runs at most 100 rounds of 100 ms looper time plus 50 ms real sleep, so a condition that
        // never holds returns false after about five seconds instead of throwing.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked after idling, so callbacks that the response posted to the
            // main looper have already run.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // Idling only advances the simulated clock, so the sleep is what lets the
                // background HTTP threads make progress.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** Waits for the screen that {@code from} starts, checks its class and starts it with that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity() removes the intent from the queue, so a one-element array keeps
        // the intent the lambda consumed.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), started[0]);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // Builds a fresh instance from the captured intent, so its extras arrive as they would on
        // a device.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Runs the services the app has started since the last call, as Android would (create, then start command). */
    public static List<Service> runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<Service> run = new ArrayList<>();
        Intent intent;
        // Each call consumes one queued intent, so calling this method again at once returns an
        // empty list.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            try {
                // The class comes from the manifest entry the intent resolves to, not from the
                // intent's own component.
                Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
                run.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return run;
    }

    /** The texts of the shown TextViews under {@code view}, one a line. */
    public static String texts(View view) {
        // isShown() also checks ancestors, so a hidden subtree contributes nothing.
        if (!view.isShown()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Visits children depth-first in order; a row with title and date labels yields
        // "title\ndate\n".
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Swipes the row of the list from right to left, as a finger opens its swipe menu. */
    public static void swipeLeft(ListView list, View row) {
        // The gesture runs along the row's vertical centre and moves from 80% to 20% of the list
        // width, for example 800 to 200 on a 1000-pixel list.
        float y = row.getTop() + row.getHeight() / 2f;
        int w = list.getWidth();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
    }

    /** Clicks the shown row of the list that holds this text. */
    public static void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                // Only attached children are searched, so the position is the child index offset
                // by the first visible position: child 2 with first visible 5 gives 7.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + texts(list));
    }
}
