// Stand-in (stubs/) for Google Mobile Ads: an ad error (the stand-in never fails, so it carries nothing).
package com.google.android.gms.ads;

public class AdError {
}
