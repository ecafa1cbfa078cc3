// Stand-in (stubs/) for Google Mobile Ads: a rewarded ad that loads at once (delivered on the main thread) and, shown, reports shown, reward, dismissed, or failed to show once a test sets failNextShowForTest.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    public static boolean failNextShowForTest;
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        // Always loads, ignoring the ad unit and request, unlike the SDK, which can fail.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (failNextShowForTest) {
            failNextShowForTest = false;
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError());
            return;
        }
        if (callback != null) callback.onAdShowedFullScreenContent();
        // Reward and dismissal follow at once here, unlike the SDK, which waits on the user.
        listener.onUserEarnedReward(new RewardItem());
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
