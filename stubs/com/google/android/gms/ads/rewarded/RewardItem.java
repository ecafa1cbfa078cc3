// Stand-in (stubs/) for Google Mobile Ads: the reward a rewarded ad grants (no reward is configured here, so it carries nothing).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
