// Stand-in of ShareSDK (cn.sharesdk.framework) for this build, written from the app's callers.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Holds the application context the share stand-in was set up with; it shares nothing.
 */
public class ShareSDK {

    private static Context appContext;

    /**
     * Only keeps the context; ShareSDK initializes its SDK here.
     */
    public static void initSDK(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            Log.i("ShareSDK", "initSDK " + appContext.getPackageName());
        }
    }
}
