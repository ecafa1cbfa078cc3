// Stand-in (stubs/) for Google Mobile Ads: an ad error (reported when a test makes a show fail; it carries nothing).
package com.google.android.gms.ads;

public class AdError {
}
