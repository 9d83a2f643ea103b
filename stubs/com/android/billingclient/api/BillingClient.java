// Stand-in for the Play billing library's client. It answers unpaid: no purchases, no prices, and a
// purchase flow ends cancelled. Only a test's own call (setNextPurchase, setSkuDetails) gives it a
// purchase for the next flow or a price list. What was bought belongs to the store, not to one client:
// every client's query finds it until it is consumed. Answers arrive on the main thread, as the real
// ones do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int ITEM_NOT_OWNED = 8;

    private static Purchase nextPurchase;
    private static List<SkuDetails> skuDetails = Collections.emptyList();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private static final List<Purchase> owned = new ArrayList<>();
    private boolean ready;

    public static void setNextPurchase(Purchase purchase) {
        nextPurchase = purchase;
    }

    public static void setSkuDetails(List<SkuDetails> details) {
        skuDetails = details;
    }

    /**
     * The library's client is built through BillingClient.newBuilder with a listener, not with
     * this constructor.
     */
    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Here ready turns true before the setup answer, while the library's isReady stays false
        // until the connection is made.
        ready = true;
        handler.post(new Runnable() {
            @Override public void run() {
                stateListener.onBillingSetupFinished(OK);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The library's queryPurchases gives a Purchase.PurchasesResult, not a bare list.
     */
    public List<Purchase> queryPurchases(String skuType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase p : owned) {
            if (p.getSkuType().equals(skuType)) result.add(p);
        }
        return result;
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> result = new ArrayList<>();
        for (SkuDetails d : skuDetails) {
            if (d.getType().equals(skuType) && skus.contains(d.getSku())) result.add(d);
        }
        handler.post(new Runnable() {
            @Override public void run() {
                detailsListener.onSkuDetailsResponse(ready ? OK : SERVICE_DISCONNECTED, result);
            }
        });
    }

    public int launchBillingFlow(Activity activity, String sku, String skuType) {
        final Purchase purchase = nextPurchase;
        nextPurchase = null;
        final boolean bought = ready && purchase != null && purchase.getSku().equals(sku) && purchase.getSkuType().equals(skuType);
        if (bought) owned.add(purchase);
        handler.post(new Runnable() {
            @Override public void run() {
                if (bought) {
                    listener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(USER_CANCELED, null);
                }
            }
        });
        return OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        Purchase found = null;
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(purchaseToken)) found = p;
        }
        owned.remove(found);
        final int code = found != null ? OK : ITEM_NOT_OWNED;
        handler.post(new Runnable() {
            @Override public void run() {
                consumeListener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }
}
