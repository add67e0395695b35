/*
 * Stand-in for the push SDK, written from this app's callers: the SDK is served by no registry
 * and its push service can't be reached here. Nothing is contacted; pushes reach the app as the
 * broadcast described in cn.jpush.android.service.JPushMessageReceiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        // Here the flag is only kept for the init log line; in the SDK it turns its own debug
        // logging on or off.
        debugMode = debug;
    }

    public static void init(Context context) {
        Log.i("JPushInterface", "init " + context.getPackageName() + " debug=" + debugMode);
    }
}
