// Stand-in for Google Play Billing (store service, not rebuilt): answers from catalog.json and never completes a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StoreBillingClient extends BillingClient {

    final Context context;
    final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    StoreBillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        // Posts an OK setup without binding to any store, so onBillingServiceDisconnected is never
        // called.
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Always OK with an empty list, whatever the type, unlike the library, which returns the
        // user's cached purchases.
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<Purchase>());
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        List<String> wanted = params.getSkusList() == null ? Collections.<String>emptyList() : params.getSkusList();
        for (SkuDetails details : readCatalog()) {
            if (wanted.contains(details.getSku()) && details.getType().equals(params.getSkuType())) {
                found.add(details);
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.getSkuDetails() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        // No purchase screen is shown, unlike the library: each flow ends as USER_CANCELED with a
        // null list.
        handler.post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    private static List<SkuDetails> readCatalog() {
        try (InputStream in = StoreBillingClient.class.getResourceAsStream("catalog.json")) {
            if (in == null) {
                throw new IllegalStateException("catalog.json is missing from the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            List<SkuDetails> catalog = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                catalog.add(new SkuDetails(item.getString("productId"), item.getString("type"), item.getString("price")));
            }
            return catalog;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read catalog.json", e);
        }
    }
}
