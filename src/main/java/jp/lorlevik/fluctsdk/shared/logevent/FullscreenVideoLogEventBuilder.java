package jp.lorlevik.fluctsdk.shared.logevent;

public final class FullscreenVideoLogEventBuilder {
    private FullscreenVideoLogEventBuilder() {
    }

    /**
     * Creative info of an ad network that tells none.
     */
    public static final class ExtraCreativeInfoEmpty {
    }
}
