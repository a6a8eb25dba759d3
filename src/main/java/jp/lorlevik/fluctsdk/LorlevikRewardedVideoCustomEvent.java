/*
 * Defines the contract between the mediation SDK and a network adapter: construction supplies
 * info, two flags, a Listener and targeting; the SDK then drives load, loadStatus and show, and
 * the adapter answers through the Listener. The base holds only the state that all adapters share.
 * mAdnetworkStatus starts at NOT_LOADED, and the tests expect LOADING while a load is pending,
 * LOADED on fill and NOT_DISPLAYABLE after a failed load or play.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;

import java.util.Map;

import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Base of every rewarded video adapter. The mediation SDK builds an adapter through its public
 * constructor, then calls load, loadStatus and show; the adapter reports to the Listener.
 */
public abstract class LorlevikRewardedVideoCustomEvent {
    protected final Boolean mDebugMode;
    protected final Listener mListener;
    /**
     * May be null; both adapters' tests build adapters with null targeting.
     */
    protected final LorlevikAdRequestTargeting mTargeting;
    protected AdnetworkStatus mAdnetworkStatus = AdnetworkStatus.NOT_LOADED;

    /**
     * The base keeps neither info nor testMode; only debugMode, listener and targeting are stored.
     */
    public LorlevikRewardedVideoCustomEvent(Map<String, String> info,
                                            Boolean testMode,
                                            Boolean debugMode,
                                            Listener listener,
                                            LorlevikAdRequestTargeting targeting) {
        mDebugMode = debugMode;
        mListener = listener;
        mTargeting = targeting;
    }

    /**
     * Results reach mListener, possibly later through the main looper, so loadStatus can read
     * LOADING right after this returns.
     */
    public abstract void load(Map<String, String> info, Activity activity);

    public abstract AdnetworkStatus loadStatus();

    /**
     * Meant to follow a LOADED status; both adapters answer a show with nothing loaded through
     * onFailedToPlay.
     */
    public abstract void show(Activity activity);

    public abstract String getSdkVersion();

    public abstract String getName();

    public interface Listener {
        void onLoaded(LorlevikRewardedVideoCustomEvent customEvent);

        void onFailedToLoad(LorlevikRewardedVideoCustomEvent customEvent,
                            LorlevikErrorCode errorCode,
                            String adnetworkError,
                            FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty creativeInfo);

        void onFailedToPlay(LorlevikRewardedVideoCustomEvent customEvent,
                            LorlevikErrorCode errorCode,
                            String adnetworkError,
                            FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty creativeInfo);

        void onOpened(LorlevikRewardedVideoCustomEvent customEvent);

        void onStarted(LorlevikRewardedVideoCustomEvent customEvent);

        void onClicked(LorlevikRewardedVideoCustomEvent customEvent);

        void onClosed(LorlevikRewardedVideoCustomEvent customEvent);

        void onShouledReward(LorlevikRewardedVideoCustomEvent customEvent);
    }
}
