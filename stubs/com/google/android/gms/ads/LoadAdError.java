// Stand-in (stubs/) for Google Mobile Ads: an ad load error.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
