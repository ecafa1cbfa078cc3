// Stand-in (stubs/) for Google Play Billing 3.x: the details of a product, here just its SKU.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
