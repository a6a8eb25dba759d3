// Stand-in for the nend ad SDK, which no registry here serves: only what the adapter calls. It asks no
// ad server; it lets the adapter run.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A load always fills, and reports on the main looper. Showing a loaded ad plays it through to its
 * end and reward; the ad is spent after it.
 */
public class NendAdRewardedVideo extends NendAdVideo {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NendAdRewardedListener mListener;
    private boolean mLoaded;

    // The stand-in asks no ad server, so the spot, key, location and user feature go nowhere.
    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
    }

    public void setLocationEnabled(boolean enabled) {
    }

    public void setAdListener(NendAdRewardedListener listener) {
        mListener = listener;
    }

    public void setUserFeature(NendAdUserFeature userFeature) {
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mListener.onLoaded(NendAdRewardedVideo.this);
            }
        });
    }

    public void showAd(Activity activity) {
        if (!mLoaded) {
            mListener.onFailedToPlay(this);
            return;
        }
        mLoaded = false;
        mListener.onShown(this);
        mListener.onStarted(this);
        mListener.onCompleted(this);
        mListener.onRewarded(this, new NendAdRewardItem());
        mListener.onClosed(this);
    }
}
