// Stand-in (stubs/) for Google Play Billing 3.x: listener for the billing connection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
