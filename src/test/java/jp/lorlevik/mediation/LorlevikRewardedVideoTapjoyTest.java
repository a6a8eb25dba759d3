/*
 * Checks the Tapjoy adapter and its connection manager against the Tapjoy classes shown here,
 * whose connection is static process-wide state that completes through the main looper and whose
 * placements fill any named request at once. A @Before hook clears that static state by reflection
 * so each test starts disconnected. newAdapter builds an adapter with its default logging and
 * callback hand-off; newDirectAdapter passes two more arguments that collect warnings into a list
 * and run handed-off work on the calling thread. Tests assert the callback sequence, loadStatus,
 * warnings and connection reports.
 */
package jp.lorlevik.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tapjoy.Tapjoy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LorlevikRewardedVideoTapjoyTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();
    private final List<String> warnings = new ArrayList<>();
    private final List<String> connections = new ArrayList<>();

    /** The stand-in's connection lasts for the process, and so from one test to the next. */
    @Before
    public void disconnectTapjoy() throws ReflectiveOperationException {
        // Both fields are private statics with no public reset, hence reflection; left set,
        // connectIfNeeded would report skipped=true and debug logging could show up in tests that
        // never asked for it.
        for (String name : new String[] {"sConnected", "sDebugEnabled"}) {
            Field field = Tapjoy.class.getDeclaredField(name);
            field.setAccessible(true);
            // The target is null because the fields are static.
            field.setBoolean(null, false);
        }
    }

    /**
     * Either value may be null or empty to drive a failure path.
     */
    private static Map<String, String> info(String sdkKey, String placementName) {
        Map<String, String> info = new HashMap<>();
        info.put("sdk_key", sdkKey);
        info.put("placement_name", placementName);
        return info;
    }

    private LorlevikRewardedVideoTapjoy newAdapter(LorlevikAdRequestTargeting targeting) {
        return new LorlevikRewardedVideoTapjoy(info("sdk-key", "video"), activity, false, false,
                listener, targeting);
    }

    /** Logs to warnings and hands callbacks on at once. */
    private LorlevikRewardedVideoTapjoy newDirectAdapter(Map<String, String> info) {
        // warnings::add lets a test count the adapter's warnings, and Runnable::run runs work the
        // adapter hands off on the caller's thread.
        return new LorlevikRewardedVideoTapjoy(info, activity, false, false, listener, null,
                warnings::add, Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records each manager report as text so a test can compare the sequence; the connect test
     * expects skipped=true on a call made after a connection exists.
     */
    private final LorlevikRewardedVideoTapjoyManager.IConnectionListener connectionListener =
            new LorlevikRewardedVideoTapjoyManager.IConnectionListener() {
                @Override
                public void onConnectSuccess(boolean skipped) {
                    connections.add("success skipped=" + skipped);
                }

                @Override
                public void onConnectFailure() {
                    connections.add("failure");
                }
            };

    @Test
    public void loadConnectsAndRequestsContent() {
        LorlevikRewardedVideoTapjoy adapter = newAdapter(null);
        // load gets null info and still fills, so the map given at construction is the one that
        // counts.
        adapter.load(null, activity);
        // Still LOADING while the connect posted by Tapjoy.limitedConnect waits on the looper.
        assertEquals(AdnetworkStatus.LOADING, adapter.loadStatus());
        // Runs the posted connect; TJPlacement.requestContent then fills synchronously, so one
        // idle is enough.
        idle();
        assertEquals(Arrays.asList("onLoaded"), listener.events);
        assertEquals(AdnetworkStatus.LOADED, adapter.loadStatus());
    }

    @Test
    public void loadFailuresTellTheirCause() {
        // An empty SDK key makes limitedConnect return false, so this fails at once, with no idle,
        // as CONNECTION_FAILED.
        LorlevikRewardedVideoTapjoy refused = newDirectAdapter(info("", "video"));
        refused.load(null, activity);
        assertEquals(AdnetworkStatus.NOT_DISPLAYABLE, refused.loadStatus());

        // A null placement name gets past the connection, but requestContent then fails with code
        // 400, which becomes the detail.
        LorlevikRewardedVideoTapjoy unnamed = newDirectAdapter(info("sdk-key", null));
        unnamed.load(null, activity);
        // The connect is still posted to the main looper even with the direct hand-off, so idle is
        // needed here.
        idle();
        assertEquals(AdnetworkStatus.NOT_DISPLAYABLE, unnamed.loadStatus());

        LorlevikRewardedVideoTapjoy empty = newDirectAdapter(info("sdk-key", "video"));
        // This placement never had content requested, so it is not available; the adapter treats
        // the success as NO_ADS.
        empty.placementListener.onRequestSuccess(Tapjoy.getLimitedPlacement("video", null));
        assertEquals(AdnetworkStatus.NOT_DISPLAYABLE, empty.loadStatus());

        // All three adapters share one listener, so events appear in the order of the three cases
        // above.
        assertEquals(Arrays.asList("onFailedToLoad LOAD_FAILED CONNECTION_FAILED",
                "onFailedToLoad LOAD_FAILED 400", "onFailedToLoad NO_ADS NO_ADS"), listener.events);
    }

    @Test
    public void secondLoadOnlyWarns() {
        LorlevikRewardedVideoTapjoy adapter = newDirectAdapter(info("sdk-key", "video"));
        adapter.load(null, activity);
        idle();
        // A second load after a fill gives no second onLoaded, only a warning.
        adapter.load(null, activity);
        idle();
        assertEquals(Arrays.asList("onLoaded"), listener.events);
        assertEquals(1, warnings.size());
    }

    @Test
    public void showPlaysLoadedContent() {
        LorlevikRewardedVideoTapjoy adapter = newAdapter(null);
        adapter.load(null, activity);
        idle();
        // showContent calls show, video start, video complete and dismiss in turn, which reach the
        // listener as onOpened, onStarted, onShouledReward and onClosed.
        adapter.show(activity);
        idle();
        assertEquals(Arrays.asList("onLoaded", "onOpened", "onStarted", "onShouledReward", "onClosed"),
                listener.events);
    }

    @Test
    public void showFailsWithoutReadyContentAndOnVideoError() {
        LorlevikRewardedVideoTapjoy adapter = newDirectAdapter(info("sdk-key", "video"));
        // With nothing ready, show fails at once as CANT_SHOW and sets NOT_DISPLAYABLE, whereas
        // the nend adapter leaves NOT_LOADED.
        adapter.show(activity);
        assertEquals(AdnetworkStatus.NOT_DISPLAYABLE, adapter.loadStatus());

        LorlevikRewardedVideoTapjoy loaded = newDirectAdapter(info("sdk-key", "video"));
        loaded.load(null, activity);
        idle();
        // Reads videoListener and mPlacement straight from the adapter, so this test depends on
        // those names; the error message becomes the detail.
        loaded.videoListener.onVideoError(loaded.mPlacement, "decoder error");
        assertEquals(AdnetworkStatus.NOT_DISPLAYABLE, loaded.loadStatus());
        // The first event comes from the first adapter, the other two from the loaded one.
        assertEquals(Arrays.asList("onFailedToPlay VIDEO_PLAY_FAILED CANT_SHOW", "onLoaded",
                "onFailedToPlay VIDEO_PLAY_FAILED decoder error"), listener.events);
    }

    @Test
    public void purchaseAndRewardRequestsAreOnlyLogged() {
        LorlevikRewardedVideoTapjoy adapter = newDirectAdapter(info("sdk-key", "video"));
        // TJActionRequest has a single method, so a lambda serves as the request.
        adapter.placementListener.onPurchaseRequest(null, () -> "req-1", "coins");
        adapter.placementListener.onRewardRequest(null, () -> "req-2", "gem", 3);
        adapter.placementListener.onClick(null);
        assertEquals(Arrays.asList("onClicked"), listener.events);
        // Neither request reaches the listener; each leaves one warning, and only the click gives
        // an event.
        assertEquals(2, warnings.size());
        // The reward warning names the request id, item and quantity in that form.
        assertTrue(warnings.get(1).contains("`req-2`, itemId: `gem`, quantity: `3`"));
    }

    @Test
    public void connectIfNeededConnectsOnceWithDebugLogging() {
        LorlevikRewardedVideoTapjoyManager manager = LorlevikRewardedVideoTapjoyManager.getInstance();
        // With debug true, Tapjoy logs under its tag when the posted connect runs.
        manager.connectIfNeeded(activity.getApplicationContext(), "sdk-key", true, connectionListener);
        // Nothing is reported until the main looper runs the connect.
        assertEquals(Collections.emptyList(), connections);
        idle();
        assertFalse(ShadowLog.getLogsForTag("Tapjoy").isEmpty());
        // Already connected, so this call reports at once with skipped=true, with no second
        // connect to wait for.
        manager.connectIfNeeded(activity.getApplicationContext(), "sdk-key", false, connectionListener);
        assertEquals(Arrays.asList("success skipped=false", "success skipped=true"), connections);
    }

    @Test
    public void connectIfNeededReportsRefusal() {
        // A null SDK key makes limitedConnect return false, and failure is reported with no idle.
        LorlevikRewardedVideoTapjoyManager.getInstance().connectIfNeeded(
                activity.getApplicationContext(), null, false, connectionListener);
        assertEquals(Arrays.asList("failure"), connections);
    }

    @Test
    public void childDirectedTargetingFailsEveryLoadWithoutConnecting() {
        LorlevikAdRequestTargeting targeting = new LorlevikAdRequestTargeting();
        targeting.setChildDirectedConfigs(new ChildDirectedConfigs(true));
        LorlevikRewardedVideoTapjoy adapter = newAdapter(targeting);
        adapter.load(null, activity);
        // Each load fails on its own, so two loads give two identical failures.
        adapter.load(null, activity);
        idle();
        assertEquals(Collections.nCopies(2, "onFailedToLoad NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY null"),
                listener.events);
        assertEquals(AdnetworkStatus.NOT_DISPLAYABLE, adapter.loadStatus());
        // No connect was ever started, so Tapjoy stays disconnected even after idle.
        assertFalse(Tapjoy.isLimitedConnected());
    }
}
