// Stand-in for the ad service's rewarded ad: it shows nothing. A load reports loaded on the main
// thread after the call returns; a show reports opened, the reward and closed the same way.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean loaded;

    /**
     * The ad unit id is ignored here, while the real RewardedAd loads ads for that unit.
     */
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        mainThread.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        mainThread.post(() -> {
            callback.onRewardedAdOpened();
            // The reward is always given here; a real ad grants it only when the viewer watches
            // enough.
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        });
    }
}
