/*
 * Turns every Listener callback into one string and hands it to record, which by default appends
 * it to events. Error callbacks join the error code and the network's detail with single spaces
 * and leave creativeInfo out. Tests compare events to an expected list, so both the order and the
 * exact text matter; MediationExample overrides record to print instead.
 */
package jp.lorlevik.mediation;

import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/** The mediation SDK's part: hears each callback, in order, as "name" or "name code detail". */
public class RecordingListener implements LorlevikRewardedVideoCustomEvent.Listener {
    /**
     * Public and mutable so tests can read it directly; a listener shared by several adapters
     * mixes their events in call order.
     */
    public final List<String> events = new ArrayList<>();

    /**
     * Every callback passes through here; an override that skips super leaves events empty.
     */
    protected void record(String event) {
        events.add(event);
    }

    @Override
    public void onLoaded(LorlevikRewardedVideoCustomEvent customEvent) {
        record("onLoaded");
    }

    @Override
    public void onFailedToLoad(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode errorCode,
                               String adnetworkError,
                               FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty creativeInfo) {
        // A null detail prints as the word null, which the child-directed tests match.
        record("onFailedToLoad " + errorCode + " " + adnetworkError);
    }

    @Override
    public void onFailedToPlay(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode errorCode,
                               String adnetworkError,
                               FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty creativeInfo) {
        record("onFailedToPlay " + errorCode + " " + adnetworkError);
    }

    @Override
    public void onOpened(LorlevikRewardedVideoCustomEvent customEvent) {
        record("onOpened");
    }

    @Override
    public void onStarted(LorlevikRewardedVideoCustomEvent customEvent) {
        record("onStarted");
    }

    @Override
    public void onClicked(LorlevikRewardedVideoCustomEvent customEvent) {
        record("onClicked");
    }

    @Override
    public void onClosed(LorlevikRewardedVideoCustomEvent customEvent) {
        record("onClosed");
    }

    @Override
    public void onShouledReward(LorlevikRewardedVideoCustomEvent customEvent) {
        record("onShouledReward");
    }
}
