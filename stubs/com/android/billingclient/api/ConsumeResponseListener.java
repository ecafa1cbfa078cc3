// Stand-in (stubs/) for Google Play Billing 3.x: listener for a consumption.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
