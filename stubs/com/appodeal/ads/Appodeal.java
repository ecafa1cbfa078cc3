// Stand-in (stubs/) for the Appodeal ads SDK: initialized ad types count as loaded, and a shown rewarded video is reported to its callbacks.
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_BOTTOM = 8;
    public static final int REWARDED_VIDEO = 128;

    private static int loadedTypes;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;

    public static void disableLocationPermissionCheck() {
    }

    public static void muteVideosIfCallsMuted(boolean mute) {
    }

    public static void setSmartBanners(boolean enabled) {
    }

    public static void setBannerAnimation(boolean enabled) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        // Every requested type counts as loaded at once, and nothing is fetched.
        loadedTypes = adTypes;
    }

    public static boolean isLoaded(int adTypes) {
        return (loadedTypes & adTypes) != 0;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
        if (isLoaded(REWARDED_VIDEO)) callbacks.onRewardedVideoLoaded(false);
    }

    public static void show(Activity activity, int adTypes) {
        RewardedVideoCallbacks callbacks = rewardedVideoCallbacks;
        // Only a rewarded video does anything, firing shown, finished and closed within this call.
        if (adTypes == REWARDED_VIDEO && isLoaded(REWARDED_VIDEO) && callbacks != null) {
            callbacks.onRewardedVideoShown();
            callbacks.onRewardedVideoFinished(0, null);
            callbacks.onRewardedVideoClosed(true);
        }
    }

    public static void hide(Activity activity, int adTypes) {
    }
}
