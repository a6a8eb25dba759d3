/*
 * Runs each adapter through a whole load-and-show cycle on the JVM and prints every callback it
 * reports. run prepares one targeting object for both networks and a separate info map for each,
 * then hands adapter, map and activity to play. play prints name and SDK version, calls load,
 * drains the main looper so posted callbacks run, and shows only when loadStatus reads LOADED.
 * printer subclasses RecordingListener so events go to standard output, prefixed with the network
 * name.
 */
package jp.lorlevik.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.mediation.LorlevikRewardedVideoNend;
import jp.lorlevik.mediation.LorlevikRewardedVideoTapjoy;
import jp.lorlevik.mediation.RecordingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the mediation SDK's and the app's part: builds each adapter as the SDK does, loads it,
 * shows it once loaded, and prints what the adapter reports. Run: mvn -q test -Dtest=MediationExample
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shared by both adapters: female, age 30, with no birthday or child-directed configs set.
        LorlevikAdRequestTargeting targeting = new LorlevikAdRequestTargeting();
        targeting.setGender(LorlevikAdRequestTargeting.LorlevikGender.FEMALE);
        targeting.setAge(30);

        Map<String, String> nendInfo = new HashMap<>();
        nendInfo.put("spot_id", "12345");
        nendInfo.put("api_key", "example-api-key");
        play(new LorlevikRewardedVideoNend(nendInfo, activity, true, false, printer("nend"), targeting),
                nendInfo, activity);

        Map<String, String> tapjoyInfo = new HashMap<>();
        tapjoyInfo.put("sdk_key", "example-sdk-key");
        tapjoyInfo.put("placement_name", "rewarded_video");
        play(new LorlevikRewardedVideoTapjoy(tapjoyInfo, activity, true, true, printer("Tapjoy"), targeting),
                tapjoyInfo, activity);
    }

    private static RecordingListener printer(final String network) {
        return new RecordingListener() {
            @Override
            protected void record(String event) {
                // Does not call super, so events stays empty and each callback only prints.
                System.out.println(network + ": " + event);
            }
        };
    }

    private static void play(LorlevikRewardedVideoCustomEvent adapter, Map<String, String> info,
                             Activity activity) {
        System.out.println(adapter.getName() + ": SDK version \"" + adapter.getSdkVersion() + "\"");
        adapter.load(info, activity);
        // Load results are posted to the main looper and run only when it is drained; without
        // this, loadStatus would still read LOADING and nothing would be shown.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(adapter.getName() + ": loadStatus " + adapter.loadStatus());
        if (adapter.loadStatus() == AdnetworkStatus.LOADED) {
            adapter.show(activity);
            // Runs anything the show posted before the next adapter starts, so the output stays in
            // order.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
