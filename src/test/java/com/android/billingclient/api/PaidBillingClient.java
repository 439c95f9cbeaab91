/*
 * Wraps the client made by BillingClient.newBuilder, which must be a StoreBillingClient or the
 * constructor throws a ClassCastException. It passes connection and product lookups on to that
 * client and answers purchase queries and billing flows itself.
 */
package com.android.billingclient.api;

import android.app.Activity;

import java.util.Collections;

/** Test-only store where the user has paid: one active subscription, and every billing flow buys. */
public class PaidBillingClient extends BillingClient {
    private final StoreBillingClient store;

    public PaidBillingClient(BillingClient store) {
        this.store = (StoreBillingClient) store;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        store.startConnection(listener);
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // skuType is ignored, so in-app and subscription queries both report the same weekly
        // purchase.
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK),
                Collections.singletonList(new Purchase("cleaner_premium_weekly")));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        store.querySkuDetailsAsync(params, listener);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Calls the wrapped client's listener synchronously, before returning, with the purchase
        // list from queryPurchases; the store's own cancelled flow is never posted.
        store.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), queryPurchases(SkuType.SUBS).getPurchasesList());
        return new BillingResult(BillingResponseCode.OK);
    }
}
