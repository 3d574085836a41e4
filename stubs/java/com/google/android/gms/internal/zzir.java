// Stand-in of com.google.android.gms.internal.zzir (Play services) for this build, written from the app's callers.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread: directly when already on it, else posted to the main looper.
 */
public class zzir {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
