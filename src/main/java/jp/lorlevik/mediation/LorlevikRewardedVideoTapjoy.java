/*
 * Adapts a Tapjoy limited placement to the lorlevik rewarded video contract. load refuses
 * child-directed requests and otherwise begins work only on its first call: it sets LOADING and
 * asks the shared LorlevikRewardedVideoTapjoyManager to connect. On success, onConnectSuccess
 * creates the placement with both listeners and requests content. The two anonymous listeners
 * update mAdnetworkStatus on the callback thread and forward each event to mListener through
 * IMainRunner, which by default posts to the main looper. show plays only when the status is
 * LOADED and the placement reports its content ready.
 */
package jp.lorlevik.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Locale;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikInternalLog;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * for lorlevik. Don't call this class's method directly.
 * lorlevik SDKのモジュールのため、直接メソッドを呼ばないでください。
 */
public class LorlevikRewardedVideoTapjoy extends LorlevikRewardedVideoCustomEvent {
    private static final String NAME = "Tapjoy";
    private static final String TAG = "LorlevikRewardedVideoTapjoy";
    /**
     * Mediation name stamped on the placement created in onConnectSuccess.
     */
    private static final String TAPJOY_MEDIATION_NAME = "lorlevik";
    /**
     * Read from the "sdk_key" info entry at construction and passed to the manager on each
     * connection attempt.
     */
    private final String mSdkKey;
    /**
     * Read from the "placement_name" info entry; it selects the limited placement created after
     * connecting.
     */
    private final String mPlacementName;
    private final ILogger mLogger;
    /**
     * Every listener notification triggered by a Tapjoy or connection callback is routed through
     * this runner.
     */
    private final IMainRunner mRunner;

    /**
     * Null until the first successful connection; once set, it also stops load from starting
     * another connection.
     */
    TJPlacement mPlacement = null;

    /**
     * A video start becomes onStarted, an error becomes NOT_DISPLAYABLE plus onFailedToPlay with
     * Tapjoy's message, and completion becomes onShouledReward, so the reward follows video
     * completion rather than a Tapjoy reward request.
     */
    final TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
        @Override
        public void onVideoStart(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onStarted(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onVideoError(TJPlacement tjPlacement, final String errorMessage) {
            // The status is written before posting, so loadStatus already shows the failure before
            // the listener hears of it.
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailedToPlay(
                            LorlevikRewardedVideoTapjoy.this,
                            LorlevikErrorCode.VIDEO_PLAY_FAILED,
                            errorMessage,
                            new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
                }
            });
        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onShouledReward(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }
    };

    final TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // A successful request without content is reported as NO_ADS; with content the status
            // stays LOADING until onContentReady.
            if (tjPlacement.isContentAvailable()) {
                // for content available, `onContentReady` will be called.
                return;
            }

            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailedToLoad(
                            LorlevikRewardedVideoTapjoy.this,
                            LorlevikErrorCode.NO_ADS,
                            TapjoyErrorExt.NO_ADS.adnetworkError,
                            new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
                }
            });
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, final TJError tjError) {
            // Tapjoy's numeric error code is forwarded as its decimal string alongside
            // LOAD_FAILED.
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailedToLoad(
                            LorlevikRewardedVideoTapjoy.this,
                            LorlevikErrorCode.LOAD_FAILED,
                            String.valueOf(tjError.code),
                            new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
                }
            });
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            // LOADED here is what show requires, together with the placement's own isContentReady.
            mAdnetworkStatus = AdnetworkStatus.LOADED;
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onLoaded(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onOpened(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onClosed(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, final TJActionRequest tjActionRequest, final String productId) {
            // Purchase and reward requests are only logged through mLogger; no listener call
            // follows.
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mLogger.warn(String.format(Locale.ROOT, "`onPurchaseRequest` was fired. Do nothing. reqId: `%s`, productId: `%s`.",
                                 tjActionRequest.getRequestId(), productId));
                }
            });
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, final TJActionRequest tjActionRequest, final String itemId, final int quantity) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mLogger.warn(String.format(Locale.ROOT, "`onRewardRequest` was fired. Do nothing. reqId: `%s`, itemId: `%s`, quantity: `%d`.",
                                 tjActionRequest.getRequestId(), itemId, quantity));
                }
            });
        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
            mRunner.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onClicked(LorlevikRewardedVideoTapjoy.this);
                }
            });
        }
    };

    public LorlevikRewardedVideoTapjoy(Map<String, String> info,
                                    Activity activity,
                                    Boolean testMode,
                                    Boolean debugMode,
                                    Listener listener,
                                    LorlevikAdRequestTargeting targeting) {
        // The public constructor supplies a logger writing to LorlevikInternalLog and a runner
        // that posts each runnable to a new Handler on the main looper.
        this(info, activity, testMode, debugMode, listener, targeting, new ILogger() {
            @Override
            public void warn(String msg) {
                LorlevikInternalLog.w(TAG, msg);
            }
        }, new IMainRunner() {
            @Override
            public void run(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        });
    }

    LorlevikRewardedVideoTapjoy(Map<String, String> info,
                             Activity activity,
                             Boolean testMode,
                             Boolean debugMode,
                             Listener listener,
                             LorlevikAdRequestTargeting targeting,
                             ILogger logger,
                             IMainRunner mainRunner) {
        super(info, testMode, debugMode, listener, targeting);

        // NOT_LOADED is the only status in which load starts a connection.
        mAdnetworkStatus = AdnetworkStatus.NOT_LOADED;
        mSdkKey = info.get("sdk_key");
        mPlacementName = info.get("placement_name");
        mLogger = logger;
        mRunner = mainRunner;
    }

    @Override
    public void load(Map<String, String> info, final Activity activity) {
        // The child-directed check runs on every load and is reported synchronously, not through
        // the runner, with a null adnetwork error string.
        if (mTargeting != null && ChildDirectedConfigs.isChildDirectedTreatmentRequired(
                mTargeting.getChildDirectedConfigs())) {
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mListener.onFailedToLoad(
                    this,
                    LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY,
                    null,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            return;
        }

        // At most one connection attempt per instance: after the first, the status is no longer
        // NOT_LOADED, so later calls only log a warning.
        if (loadStatus() == AdnetworkStatus.NOT_LOADED && mPlacement == null) {
            mAdnetworkStatus = AdnetworkStatus.LOADING;
            LorlevikRewardedVideoTapjoyManager manager = LorlevikRewardedVideoTapjoyManager.getInstance();
            // Whether the connection was skipped is ignored; a fresh and a reused connection both
            // lead to onConnectSuccess on the runner.
            manager.connectIfNeeded(activity.getApplicationContext(), mSdkKey, mDebugMode, new LorlevikRewardedVideoTapjoyManager.IConnectionListener() {
                @Override
                public void onConnectSuccess(boolean connectionSkipped) {
                    mRunner.run(new Runnable() {
                        @Override
                        public void run() {
                            LorlevikRewardedVideoTapjoy.this.onConnectSuccess();
                        }
                    });
                }

                @Override
                public void onConnectFailure() {
                    mRunner.run(new Runnable() {
                        @Override
                        public void run() {
                            LorlevikRewardedVideoTapjoy.this.onConnectFailure();
                        }
                    });
                }
            });
        } else {
            mLogger.warn("`LorlevikRewardedVideoTapjoy#load` was already fired. Do nothing.");
        }

        // Activity を設定しておくと, showContent する際にこのインスタンスを再利用可能.
        Tapjoy.setActivity(activity);
    }

    /**
     * Reached through the runner when the connection fails; it reports LOAD_FAILED with the
     * CONNECTION_FAILED string.
     */
    void onConnectFailure() {
        mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
        mListener.onFailedToLoad(this,
                LorlevikErrorCode.LOAD_FAILED, TapjoyErrorExt.CONNECTION_FAILED.adnetworkError,
                new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
    }

    /**
     * Both listeners and the mediation details are attached before requestContent, which starts
     * the request whose outcome arrives in placementListener.
     */
    void onConnectSuccess() {
        mPlacement = Tapjoy.getLimitedPlacement(mPlacementName, placementListener);
        mPlacement.setMediationName(TAPJOY_MEDIATION_NAME);
        mPlacement.setAdapterVersion("8.12.1");
        mPlacement.setVideoListener(videoListener);
        mPlacement.requestContent();
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return mAdnetworkStatus;
    }

    @Override
    public void show(Activity activity) {
        boolean isContentReady = mPlacement != null && mPlacement.isContentReady();
        // Both conditions are needed; on failure the status becomes NOT_DISPLAYABLE and CANT_SHOW
        // is reported synchronously.
        if (mAdnetworkStatus != AdnetworkStatus.LOADED || !isContentReady) {
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mListener.onFailedToPlay(this,
                    LorlevikErrorCode.VIDEO_PLAY_FAILED,
                    TapjoyErrorExt.CANT_SHOW.adnetworkError,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            return;
        }
        // A successful show leaves the status unchanged; opening and closing arrive later through
        // onContentShow and onContentDismiss.
        mPlacement.showContent();
    }

    @Override
    public String getSdkVersion() {
        return Tapjoy.getVersion();
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Each adnetworkError string equals its constant's name and is passed to mListener as the
     * adnetwork error.
     */
    enum TapjoyErrorExt {
        /** Connection failed. */
        CONNECTION_FAILED("CONNECTION_FAILED"),
        /** Ads are not returned by the server. */
        NO_ADS("NO_ADS"),
        /** Can't show ads. (not received yet?) */
        CANT_SHOW("CANT_SHOW");

        final public String adnetworkError;
        TapjoyErrorExt(String value) {
            this.adnetworkError = value;
        }
    }

    /**
     * Supplied through the package-private constructor; the public constructor's version writes to
     * LorlevikInternalLog.
     */
    interface ILogger {
        void warn(String warning);
    }

    /**
     * Supplied through the package-private constructor; the public constructor's version posts to
     * the main looper.
     */
    interface IMainRunner {
        void run(Runnable runnable);
    }

}
