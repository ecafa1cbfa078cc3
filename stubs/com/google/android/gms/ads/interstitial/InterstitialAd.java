// Stand-in (stubs/) for Google Mobile Ads: an interstitial that loads at once (delivered on the main thread) and reports itself shown and dismissed, or failed to show once a test sets failNextShowForTest.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    public static boolean failNextShowForTest;
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Always loads, ignoring the ad unit and request, unlike the SDK, which can fail.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        if (fullScreenContentCallback == null) return;
        if (failNextShowForTest) {
            failNextShowForTest = false;
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError());
            return;
        }
        // Dismissal follows at once here, unlike the SDK, which waits for the user to close the
        // ad.
        fullScreenContentCallback.onAdShowedFullScreenContent();
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
