// Stand-in for the Tapjoy ad SDK, which no registry here serves: only what the adapter and its manager
// call. It asks no ad server; it lets them run.
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}
