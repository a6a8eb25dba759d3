/*
 * Adapts a nend rewarded video to the lorlevik custom event contract. The constructor reads a
 * numeric spot id and an API key from the info map and builds one nend video object wired to the
 * inner listener, unless the targeting requires child-directed treatment, in which case no nend
 * object is created. load then refuses the child-directed case, reports an ad that is already
 * loaded at once, or starts a nend load whose outcome arrives through NendRewardedVideoListener.
 * That listener updates the shared mAdnetworkStatus and forwards each event to mListener.
 * getNendAdUserFeature turns targeting gender, age and birthday into a nend user feature.
 */
package jp.lorlevik.mediation;

import android.app.Activity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdUserFeature;
import net.nend.android.NendAdVideo;

/**
 * for lorlevik. Don't call this class's method directly.
 * lorlevik SDKのモジュールのため、直接メソッドを呼ばないでください。
 */
public class LorlevikRewardedVideoNend extends LorlevikRewardedVideoCustomEvent {
    private static final String NAME = "nend";
    /**
     * Fixed at construction from the targeting; when true, mNendAdRewardedVideo stays null and
     * load refuses every request.
     */
    private final boolean isChildDirectedSession;

    /**
     * Null exactly when isChildDirectedSession is true; otherwise created once per adapter and
     * reused for every load and show.
     */
    private final NendAdRewardedVideo mNendAdRewardedVideo;
    /**
     * A single listener instance serves every nend callback; as an inner class it writes the outer
     * mAdnetworkStatus and calls mListener.
     */
    private final NendRewardedVideoListener mNendListener = new NendRewardedVideoListener();
    private static final String SPOT_ID_KEY = "spot_id";
    private static final String API_KEY = "api_key";

    public LorlevikRewardedVideoNend(final Map<String, String> info,
                                  Activity activity,
                                  final Boolean testMode,
                                  final Boolean debugMode,
                                  final Listener listener,
                                  final LorlevikAdRequestTargeting targeting) {
        super(info, testMode, debugMode, listener, targeting);
        // Integer.parseInt throws NumberFormatException when the spot id is missing or not a
        // decimal integer, so a bad info map fails construction even for child-directed sessions.
        final int spotId = Integer.parseInt(info.get(SPOT_ID_KEY));
        final String apiKey = info.get(API_KEY);

        // A null mTargeting counts as not child-directed.
        isChildDirectedSession = mTargeting != null
                                 && ChildDirectedConfigs.isChildDirectedTreatmentRequired(
                mTargeting.getChildDirectedConfigs());

        if (isChildDirectedSession) {
            mNendAdRewardedVideo = null;
        } else {
            mNendAdRewardedVideo = new NendAdRewardedVideo(
                    activity.getApplicationContext(),
                    spotId,
                    apiKey);
            // The application context rather than the activity is handed to nend, and location use
            // is switched off before any load.
            mNendAdRewardedVideo.setLocationEnabled(false);
            mNendAdRewardedVideo.setAdListener(mNendListener);

            // A user feature is attached only when the targeting is non-null; otherwise nend gets
            // none.
            NendAdUserFeature nendUserFeature = getNendAdUserFeature(targeting);
            if (nendUserFeature != null) {
                mNendAdRewardedVideo.setUserFeature(nendUserFeature);
            }
        }
    }

    /**
     * Returns null only for null targeting; otherwise it always builds a feature, even when no
     * field is set. MALE and FEMALE map directly, and any other gender leaves gender null, which
     * is still passed to setGender.
     */
    static NendAdUserFeature getNendAdUserFeature(LorlevikAdRequestTargeting targeting) {
        if (targeting == null) {
            return null;
        }

        // setup gender data
        NendAdUserFeature.Gender gender = null;
        if (targeting.getGender() == LorlevikAdRequestTargeting.LorlevikGender.MALE) {
            gender = NendAdUserFeature.Gender.MALE;
        } else if (targeting.getGender() == LorlevikAdRequestTargeting.LorlevikGender.FEMALE) {
            gender = NendAdUserFeature.Gender.FEMALE;
        }

        // The builder comes from a separate static method, so its creation can be swapped in one
        // place.
        NendAdUserFeature.Builder builder = getUserFeatureBuilder();
        if (targeting.getAge() != null) {
            // getAge is boxed and is unboxed only after the null check, so an unset age leaves the
            // builder's age untouched.
            builder.setAge(targeting.getAge());
        }
        builder.setGender(gender);

        if (targeting.getBirthday() != null) {
            // The calendar uses the device's default time zone, and Calendar.MONTH is zero based:
            // a birthday of 15 March 1990 is passed as (1990, 2, 15).
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(targeting.getBirthday());
            builder.setBirthday(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
        }

        return builder.build();
    }

    static NendAdUserFeature.Builder getUserFeatureBuilder() {
        return new NendAdUserFeature.Builder();
    }

    @Override
    public void load(final Map<String, String> info, Activity activity) {
        // Reported synchronously with a null adnetwork error string; the return is needed because
        // the nend object is null on this path.
        if (isChildDirectedSession) {
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            mListener.onFailedToLoad(
                    this,
                    LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY,
                    null,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            return;
        }

        // If nend already holds a loaded ad, onLoaded is reported at once with no new request;
        // otherwise the status becomes LOADING and the result comes through
        // NendRewardedVideoListener.
        if (!mNendAdRewardedVideo.isLoaded()) {
            mAdnetworkStatus = AdnetworkStatus.LOADING;
            mNendAdRewardedVideo.loadAd();
        } else {
            mAdnetworkStatus = AdnetworkStatus.LOADED;
            mListener.onLoaded(this);
        }
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return mAdnetworkStatus;
    }


    @Override
    public void show(Activity activity) {
        // Readiness is taken from the nend object, not from mAdnetworkStatus, and a failure here
        // leaves the status unchanged.
        if (mNendAdRewardedVideo.isLoaded()) {
            mNendAdRewardedVideo.showAd(activity);
        } else {
            mListener.onFailedToPlay(this, LorlevikErrorCode.VIDEO_PLAY_FAILED,
                                     NendErrorCodeExtend.PLAY_FAILED.toString(),
                                     new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
        }
    }

    @Override
    public String getSdkVersion() {
        return "";
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The constant's name, via toString, is the adnetwork error string for play failures both in
     * show and in the listener.
     */
    enum NendErrorCodeExtend {
        PLAY_FAILED;
    }

    class NendRewardedVideoListener implements NendAdRewardedListener {

        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            mAdnetworkStatus = AdnetworkStatus.LOADED;

            mListener.onLoaded(LorlevikRewardedVideoNend.this);
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            // Any load failure makes the ad not displayable; the numeric code is passed as a
            // string, so 204 becomes NO_ADS with "204" and any other code becomes LOAD_FAILED with
            // that code.
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;

            // 204: no ad returned
            if (errorCode == 204) {
                mListener.onFailedToLoad(
                        LorlevikRewardedVideoNend.this,
                        LorlevikErrorCode.NO_ADS,
                        String.valueOf(errorCode),
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            } else {
                mListener.onFailedToLoad(
                        LorlevikRewardedVideoNend.this,
                        LorlevikErrorCode.LOAD_FAILED,
                        String.valueOf(errorCode),
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            }
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {
            mAdnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;

            mListener.onFailedToPlay(
                    LorlevikRewardedVideoNend.this,
                    LorlevikErrorCode.VIDEO_PLAY_FAILED,
                    NendErrorCodeExtend.PLAY_FAILED.toString(),
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
        }

        /**
         * One nend onShown becomes onOpened followed by onStarted, in that order.
         */
        @Override
        public void onShown(NendAdVideo nendAdVideo) {
            mListener.onOpened(LorlevikRewardedVideoNend.this);
            mListener.onStarted(LorlevikRewardedVideoNend.this);
        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            mListener.onClicked(LorlevikRewardedVideoNend.this);
        }

        /**
         * Information clicks, start, stop and completion produce no listener call; start is
         * signalled from onShown and the reward only from onRewarded.
         */
        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onStarted(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onCompleted(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            mListener.onClosed(LorlevikRewardedVideoNend.this);
        }

        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
            // Only the fact of the reward is forwarded; the reward item's contents are dropped.
            mListener.onShouledReward(LorlevikRewardedVideoNend.this);
        }

    }

}
