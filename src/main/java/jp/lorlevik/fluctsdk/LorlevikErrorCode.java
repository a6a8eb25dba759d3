/*
 * Causes an adapter passes to onFailedToLoad or onFailedToPlay.
 */
package jp.lorlevik.fluctsdk;

public enum LorlevikErrorCode {
    NO_ADS,
    LOAD_FAILED,
    VIDEO_PLAY_FAILED,
    NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY
}
