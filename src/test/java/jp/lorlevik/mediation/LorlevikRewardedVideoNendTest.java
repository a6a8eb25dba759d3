/*
 * Checks the nend adapter against the NendAdRewardedVideo shown here, which fills every load
 * through the main looper and plays a loaded ad through to its reward. Each test builds one
 * adapter with a fresh RecordingListener and asserts the exact callback sequence and the resulting
 * loadStatus. Network callbacks arrive either by draining the main looper or by calling the
 * adapter's inner NendRewardedVideoListener directly. The static getNendAdUserFeature is tested on
 * its own for how targeting maps onto NendAdUserFeature.
 */
package jp.lorlevik.mediation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tapjoy.Tapjoy;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting.LorlevikGender;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import net.nend.android.NendAdUserFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LorlevikRewardedVideoNendTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit makes a new instance for each test, so events start empty every time.
     */
    private final RecordingListener listener = new RecordingListener();
    /**
     * Shared by newAdapter and the later load calls, so construction and load see the same keys.
     */
    private final Map<String, String> info = new HashMap<>();

    private LorlevikRewardedVideoNend newAdapter(LorlevikAdRequestTargeting targeting) {
        info.put("spot_id", "12345");
        info.put("api_key", "example-api-key");
        return new LorlevikRewardedVideoNend(info, activity, false, false, listener, targeting);
    }

    /**
     * Runs every Runnable posted to the main looper, which is where NendAdRewardedVideo.loadAd
     * delivers onLoaded.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadReportsLoadedWhenNendFills() {
        LorlevikRewardedVideoNend adapter = newAdapter(new LorlevikAdRequestTargeting());
        adapter.load(info, activity);
        // The status changes before nend answers, since the fill is still waiting on the looper.
        assertEquals(AdnetworkStatus.LOADING, adapter.loadStatus());
        idle();
        assertEquals(Arrays.asList("onLoaded"), listener.events);
        assertEquals(AdnetworkStatus.LOADED, adapter.loadStatus());

        // nend still holds the ad: success at once, before any request could answer.
        adapter.load(info, activity);
        assertEquals(Arrays.asList("onLoaded", "onLoaded"), listener.events);
    }

    @Test
    public void loadFailureIsNoAdsOnlyFor204() {
        LorlevikRewardedVideoNend adapter = newAdapter(null);
        // adapter.new binds the inner listener to this adapter, so its callbacks reach the same
        // listener and status; a null NendAdVideo is enough for this path.
        adapter.new NendRewardedVideoListener().onFailedToLoad(null, 204);
        adapter.new NendRewardedVideoListener().onFailedToLoad(null, 603);
        // 204 maps to NO_ADS and any other code, here 603, to LOAD_FAILED; the numeric code itself
        // becomes the detail text.
        assertEquals(Arrays.asList("onFailedToLoad NO_ADS 204", "onFailedToLoad LOAD_FAILED 603"),
                listener.events);
        // A failed load leaves NOT_DISPLAYABLE, not NOT_LOADED.
        assertEquals(AdnetworkStatus.NOT_DISPLAYABLE, adapter.loadStatus());
    }

    @Test
    public void showPlaysLoadedAd() {
        LorlevikRewardedVideoNend adapter = newAdapter(null);
        adapter.load(info, activity);
        idle();
        adapter.show(activity);
        // showAd runs synchronously, so no idle is needed; nend's shown, started, completed,
        // rewarded and closed arrive here as four events, with no event for completed.
        assertEquals(Arrays.asList("onLoaded", "onOpened", "onStarted", "onShouledReward", "onClosed"),
                listener.events);
    }

    @Test
    public void showFailsUnlessNendHoldsAnAd() {
        LorlevikRewardedVideoNend adapter = newAdapter(null);
        // With nothing loaded, the failure is reported at once.
        adapter.show(activity);
        // Showing before any load fails but leaves the status at NOT_LOADED.
        assertEquals(AdnetworkStatus.NOT_LOADED, adapter.loadStatus());
        // nend's own play failure, by contrast, moves the status to NOT_DISPLAYABLE.
        adapter.new NendRewardedVideoListener().onFailedToPlay(null);
        // Both failures give the same text: VIDEO_PLAY_FAILED with the detail PLAY_FAILED.
        assertEquals(Arrays.asList("onFailedToPlay VIDEO_PLAY_FAILED PLAY_FAILED",
                "onFailedToPlay VIDEO_PLAY_FAILED PLAY_FAILED"), listener.events);
        assertEquals(AdnetworkStatus.NOT_DISPLAYABLE, adapter.loadStatus());
    }

    @Test
    public void rewardComesOnlyFromNendsRewardCallback() {
        LorlevikRewardedVideoNend.NendRewardedVideoListener nend =
                newAdapter(null).new NendRewardedVideoListener();
        // Called on their own, outside a show, started, completed, stopped and information-click
        // give no event; only the ad click and the reward reach the listener.
        nend.onStarted(null);
        nend.onCompleted(null);
        nend.onStopped(null);
        nend.onInformationClicked(null);
        nend.onAdClicked(null);
        nend.onRewarded(null, null);
        assertEquals(Arrays.asList("onClicked", "onShouledReward"), listener.events);
    }

    @Test
    public void targetingReachesNendAsUserFeature() {
        LorlevikAdRequestTargeting targeting = new LorlevikAdRequestTargeting();
        targeting.setGender(LorlevikGender.FEMALE);
        targeting.setAge(24);
        // Calendar.MARCH is 2 because Calendar months start at zero, and the assertion below
        // expects that same 2 in the birthday array.
        targeting.setBirthday(new GregorianCalendar(2000, Calendar.MARCH, 15).getTime());
        NendAdUserFeature feature = LorlevikRewardedVideoNend.getNendAdUserFeature(targeting);
        assertEquals(NendAdUserFeature.Gender.FEMALE, feature.gender);
        assertEquals(Integer.valueOf(24), feature.age);
        assertArrayEquals(new int[] {2000, 2, 15}, feature.birthday);

        // Only the gender changes; a fresh feature is built from the same targeting.
        targeting.setGender(LorlevikGender.MALE);
        assertEquals(NendAdUserFeature.Gender.MALE,
                LorlevikRewardedVideoNend.getNendAdUserFeature(targeting).gender);
    }

    @Test
    public void userFeatureLeavesOutWhatIsNotSet() {
        NendAdUserFeature feature =
                LorlevikRewardedVideoNend.getNendAdUserFeature(new LorlevikAdRequestTargeting());
        assertNull(feature.gender);
        assertNull(feature.age);
        assertNull(feature.birthday);
        // Null targeting gives no feature at all, while empty targeting gives a feature whose
        // three fields are null.
        assertNull(LorlevikRewardedVideoNend.getNendAdUserFeature(null));
    }

    @Test
    public void childDirectedTargetingFailsEveryLoadWithoutNend() {
        LorlevikAdRequestTargeting targeting = new LorlevikAdRequestTargeting();
        targeting.setChildDirectedConfigs(new ChildDirectedConfigs(true));
        LorlevikRewardedVideoNend adapter = newAdapter(targeting);
        adapter.load(info, activity);
        idle();
        // The failure is the only event, with a null detail, and no onLoaded follows even after
        // idle.
        assertEquals(Arrays.asList("onFailedToLoad NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY null"),
                listener.events);
        assertEquals(AdnetworkStatus.NOT_DISPLAYABLE, adapter.loadStatus());
    }

    @Test
    public void adaptersNameTheirNetworkAndSdkVersion() {
        LorlevikRewardedVideoNend nend = newAdapter(null);
        assertEquals("nend", nend.getName());
        // The nend adapter is expected to report its SDK version as an empty string.
        assertEquals("", nend.getSdkVersion());
        // Reuses the same map with an sdk_key added; the nend keys remain in it.
        info.put("sdk_key", "key");
        LorlevikRewardedVideoTapjoy tapjoy =
                new LorlevikRewardedVideoTapjoy(info, activity, false, false, listener, null);
        assertEquals("Tapjoy", tapjoy.getName());
        // The Tapjoy adapter reports whatever Tapjoy.getVersion returns, here its VERSION
        // constant.
        assertEquals(Tapjoy.getVersion(), tapjoy.getSdkVersion());
    }
}
