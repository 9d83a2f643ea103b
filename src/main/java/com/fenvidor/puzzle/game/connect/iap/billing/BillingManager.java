/*
 * Wraps one BillingClient, created with this object as its purchases listener, and forwards its
 * callbacks to a single BillingListener. The last setup or disconnect code is kept in
 * responseCode, so callers can check the connection before querying or buying. Consume results
 * reach the listener as a token and a code.
 */
package com.fenvidor.puzzle.game.connect.iap.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the billing client on creation and reports ready to its listener once connected.
 * Every purchase result, from a flow or a query, reaches the listener's onPurchasesUpdated; a
 * flow that did not end in a purchase reaches it as null.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface BillingListener {
        void onBillingReady();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingListener listener;
    private final BillingClient billingClient;
    /**
     * Starts as SERVICE_DISCONNECTED, so a caller reading it before setup finishes sees
     * disconnected rather than OK.
     */
    private int responseCode = BillingClient.SERVICE_DISCONNECTED;

    public BillingManager(Activity activity, final BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = new BillingClient(activity, this);
        // Connection starts inside the constructor. onBillingReady fires only for code OK; a
        // failed setup just records its code.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int code) {
                responseCode = code;
                if (code == BillingClient.OK) {
                    listener.onBillingReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect after a successful setup resets the code, so
                // getBillingClientResponseCode stops reporting OK.
                responseCode = BillingClient.SERVICE_DISCONNECTED;
            }
        });
    }

    public int getBillingClientResponseCode() {
        return responseCode;
    }

    public void queryPurchases() {
        // Merges owned in-app and subscription purchases into one list. The list goes
        // synchronously to the same listener callback that flow results use, so the listener
        // cannot tell which source sent it.
        List<Purchase> purchases = new ArrayList<>(billingClient.queryPurchases("inapp"));
        purchases.addAll(billingClient.queryPurchases("subs"));
        listener.onPurchasesUpdated(purchases);
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, SkuDetailsResponseListener detailsListener) {
        billingClient.querySkuDetailsAsync(skuType, skus, detailsListener);
    }

    public void initiatePurchaseFlow(String sku, String skuType) {
        billingClient.launchBillingFlow(activity, sku, skuType);
    }

    public void consumeAsync(String purchaseToken) {
        billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int code, String token) {
                // The client's order is code then token; BillingListener takes token first, so the
                // arguments are swapped here.
                listener.onConsumeFinished(token, code);
            }
        });
    }

    public void destroy() {
        billingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(int code, List<Purchase> purchases) {
        // Any code other than OK becomes null, so a cancelled or failed flow never hands the
        // listener a list.
        listener.onPurchasesUpdated(code == BillingClient.OK ? purchases : null);
    }
}
