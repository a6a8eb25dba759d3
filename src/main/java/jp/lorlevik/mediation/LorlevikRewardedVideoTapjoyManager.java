/*
 * Process-wide singleton that connects Tapjoy in limited mode for the rewarded video adapters.
 * connectIfNeeded turns on debug logging when asked and reports success at once with skipped set
 * to true when Tapjoy already has a limited connection. Otherwise it calls limitedConnect, whose
 * TJConnectListener forwards the outcome with skipped set to false. A false return from
 * limitedConnect is reported as a failure at once.
 */
package jp.lorlevik.mediation;

import android.content.Context;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import jp.lorlevik.fluctsdk.LorlevikInternalLog;

/**
 * for lorlevik. Don't call this class's method directly.
 * lorlevik SDKのモジュールのため、直接メソッドを呼ばないでください。
 */
public class LorlevikRewardedVideoTapjoyManager {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final LorlevikRewardedVideoTapjoyManager sInstance = new LorlevikRewardedVideoTapjoyManager();
    private static final String TAG = "LorlevikRewardedVideoTapjoyManager";

    private LorlevikRewardedVideoTapjoyManager() {
    }

    public static LorlevikRewardedVideoTapjoyManager getInstance() {
        return sInstance;
    }

    /**
     * Tapjoy SDK への接続を行う.
     * 既に Tapjoy SDK に接続済みの場合, onConnectSuccess が呼ばれる.
     *
     * @param globalContext application context
     * @param sdkKey Tapjoy SDK Key
     * @param debugEnabled デバッグ・ログを出す場合, true を渡す
     * @param listener 主にファイル内の LorlevikRewardedVideoTapjoy から呼ばれる.
     */
    public void connectIfNeeded(Context globalContext, String sdkKey,
                                boolean debugEnabled, IConnectionListener listener) {
        // Wraps the caller's listener; the package-private overload accepts any TJConnectListener
        // in its place.
        connectIfNeeded(globalContext, sdkKey, debugEnabled, listener, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                listener.onConnectSuccess(false);
            }

            @Override
            public void onConnectFailure() {
                listener.onConnectFailure();
            }
        });
    }

    void connectIfNeeded(Context globalContext, String sdkKey,
                         boolean debugEnabled, IConnectionListener listener,
                         TJConnectListener mockableConnectListener) {
        // Debug logging is only ever switched on here; passing false leaves it as it was.
        if (debugEnabled) {
            Tapjoy.setDebugEnabled(true);
        }

        // With a connection already in place, the listener is called synchronously, before this
        // method returns.
        if (Tapjoy.isLimitedConnected()) {
            logWarn("Connection skipped. Tapjoy is already connected.");
            listener.onConnectSuccess(true);
            return;
        }

        // A false return is reported synchronously; otherwise the outcome arrives later through
        // mockableConnectListener.
        if (! Tapjoy.limitedConnect(globalContext, sdkKey, mockableConnectListener)) {
            listener.onConnectFailure();
        }
    }

    /** for mockability. */
    void logWarn(String msg) {
        LorlevikInternalLog.w(TAG, msg);
    }

    public interface IConnectionListener {
        /**
         * skipped is true only when an existing connection was reused.
         */
        void onConnectSuccess(boolean skipped);
        void onConnectFailure();
    }

}
