// Stand-in for the Tapjoy ad SDK, which no registry here serves: only what the adapter and its manager
// call. It asks no ad server; it lets them run.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The connection is the process's own: once made, it stays. A connection reports on the main
 * looper.
 */
public final class Tapjoy {
    private static final String TAG = "Tapjoy";
    private static final String VERSION = "8.12.1";
    private static boolean sDebugEnabled;
    private static boolean sConnected;

    private Tapjoy() {
    }

    public static void setDebugEnabled(boolean enabled) {
        sDebugEnabled = enabled;
    }

    public static boolean isLimitedConnected() {
        return sConnected;
    }

    /**
     * Refuses a missing or empty SDK key. Otherwise returns true and reports the connection later.
     */
    public static boolean limitedConnect(Context context, final String sdkKey,
                                         final TJConnectListener listener) {
        if (sdkKey == null || sdkKey.isEmpty()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sConnected = true;
                if (sDebugEnabled) {
                    Log.d(TAG, "Connected with SDK key " + sdkKey);
                }
                listener.onConnectSuccess();
            }
        });
        return true;
    }

    public static TJPlacement getLimitedPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    // Content shows on its own in the stand-in: it needs no activity.
    public static void setActivity(Activity activity) {
    }

    public static String getVersion() {
        return VERSION;
    }
}
