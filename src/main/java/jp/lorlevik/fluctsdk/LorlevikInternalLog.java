/*
 * Forwards warnings to Android's Log.w under the caller's tag.
 */
package jp.lorlevik.fluctsdk;

import android.util.Log;

public final class LorlevikInternalLog {
    private LorlevikInternalLog() {
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
