/*
 * Connects a Play Billing client when the activity is created and stores a subscribed flag in
 * preferences once a subscription purchase is found. The setup-finished callback runs that check
 * at startup. A successful purchase update syncs with Apphud and, if a callback was registered
 * through subscribe, checks again, closes the callback's screen and logs a purchase event.
 */
package cleaner.phonebooster.batterysaver;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cleaner.phonebooster.batterysaver.util.Const;
import cleaner.phonebooster.batterysaver.util.PrefHelper;
import cleaner.phonebooster.batterysaver.util.UnivMethods;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchasesResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.apphud.sdk.Apphud;

import java.util.List;

public class BillingActivity extends AppCompatActivity {

    public BillingClient billingClient;

    /**
     * Stays null until subscribe is called; without it, a successful purchase only syncs and skips
     * the close and the event.
     */
    private OnSubscribe onSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PurchasesUpdatedListener purchaseUpdateListener = (billingResult, purchases) -> {


            // An OK result with a null purchase list falls through both branches and does nothing.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                Apphud.syncPurchases();

                if (onSubscribe != null) {
                    // The return value is ignored; the call is made only to store the subscribed
                    // flag.
                    hasActiveSubscriptions();

                    onSubscribe.close();
                    UnivMethods.sendEvent(this, "purchase", null, null);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                UnivMethods.sendEvent(this, "purchase_fail", null, null);
                // User pressed back or canceled a dialog
            }
        };

        billingClient = BillingClient.newBuilder(this).setListener(purchaseUpdateListener).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Runs whatever response code setup reports.
                hasActiveSubscriptions();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public boolean hasActiveSubscriptions() {

        // Reads the purchases cached by the client, so it relies on startConnection having
        // finished.
        PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

        List<Purchase> purchases = purchasesResult.getPurchasesList();

        // The flag is only ever set to true here and is never cleared when the list is empty.
        if (purchases != null && purchases.size() > 0) {
            // The user has an active subscription
            PrefHelper.putBoolean(this, Const.IS_SUBSCRIBED, true);
            return true;
        } else {
            // The user does not have an active subscription
            return false;

        }
    }

    public void subscribe(OnSubscribe onSubscribe) {
        // Replaces any earlier callback; only one is kept.
        this.onSubscribe = onSubscribe;
    }

    @FunctionalInterface
    public interface OnSubscribe {
        void close();
    }
}
