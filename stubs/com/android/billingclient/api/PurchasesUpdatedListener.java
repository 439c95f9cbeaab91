// Stand-in for Google Play Billing (store service, not rebuilt): purchase flow outcome callback.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
