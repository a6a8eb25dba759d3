// Stand-in for the Tapjoy ad SDK, which no registry here serves: only what the adapter and its manager
// call. It asks no ad server; it lets them run.
package com.tapjoy;

/**
 * A request on a named placement always fills; one without a name fails. Shown content plays
 * through to its end and is spent after it.
 */
public class TJPlacement {
    /** The code of a request failure: the placement has no name. */
    static final int NO_PLACEMENT_NAME = 400;

    private final String mName;
    private final TJPlacementListener mListener;
    private TJPlacementVideoListener mVideoListener;
    private boolean mContentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        mName = name;
        mListener = listener;
    }

    // The stand-in asks no ad server, so the mediation name and adapter version go nowhere.
    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        mVideoListener = videoListener;
    }

    public void requestContent() {
        if (mName == null || mName.isEmpty()) {
            mListener.onRequestFailure(this, new TJError(NO_PLACEMENT_NAME));
            return;
        }
        mContentReady = true;
        mListener.onRequestSuccess(this);
        mListener.onContentReady(this);
    }

    public boolean isContentAvailable() {
        return mContentReady;
    }

    public boolean isContentReady() {
        return mContentReady;
    }

    public void showContent() {
        if (!mContentReady) {
            return;
        }
        mContentReady = false;
        mListener.onContentShow(this);
        mVideoListener.onVideoStart(this);
        mVideoListener.onVideoComplete(this);
        mListener.onContentDismiss(this);
    }
}
