package com.fenvidor.puzzle.game.connect;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.game.connect.iap.SkuPackInfo;
import com.fenvidor.puzzle.game.connect.iap.billing.BillingCallback;
import com.fenvidor.puzzle.game.connect.iap.billing.BillingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseHandler implements BillingManager.BillingListener {

    private BillingCallback callback;

    public PurchaseHandler(BillingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBillingReady() {
        callback.notifyBillingManagerReady();
    }


    @Override
    public void onConsumeFinished(String token, int result) {

        Log.e("zf_bug", "onConsumeFinished result：" + result);

        if (result == 0 && tokenToSku != null) {
            String sku = tokenToSku.get(token);
            Log.e("zf_bug", "onConsumeFinished OK sku：" + sku);
            if (sku != null) {
                finishPurchase(sku);
                return;
            }
        }

        reportPaymentFailure();
    }


    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        Log.e("zf_bug", "onPurchasesUpdated");
        if (purchases == null || purchases.size() == 0) {
            if (paymentInProgress) {
                reportPaymentFailure();
            }
        } else {
            for (Purchase p : purchases) {
                String sku = p.getSku();
                String token = p.getPurchaseToken();
                Log.e("zf_bug", "onPurchasesUpdated sku:" + sku);
                if (SkuPackInfo.getSubscriptionSkus().contains(sku)) {
                    verifyNonConsumable(sku, token, p.getOrderId());
                } else {
                    verifyConsumable(sku, token, p.getOrderId());

                    // 消耗型的内购
                }
            }
        }
    }

    private boolean paymentInProgress;

    public void beginPayment() {
        paymentInProgress = true;
    }

    public void endPayment() {
        paymentInProgress = false;
    }


    private void finishPurchase(String sku) {
        reportPaymentSuccess(sku);
        callback.onPurchaseSuccess(sku);
        UnityPlayerActivity.logEvent("iap");
    }

    private void reportPaymentSuccess(String sku) {
        Log.e("zf_bug", "reportPaymentSuccess sku:" + sku);
        if (paymentInProgress || (!SkuPackInfo.getSubscriptionSkus().contains(sku))) {
            AnalyticsHelper.sendRealTimeEvents("pay", sku, "consume");
            UnityPlayer.UnitySendMessage("GameMaster(Clone)/PaymentController", "PaymentSuccess", sku);
            Log.e("zf_bug", "reportPaymentSuccess PaymentSuccess sku:" + sku);
        }
        if (SkuPackInfo.getSubscriptionSkus().contains(sku)) {
            endPayment();
        }
    }

    public void reportPaymentFailure() {
        Log.e("zf_bug", "reportPaymentFailure");
        UnityPlayer.UnitySendMessage("GameMaster(Clone)/PaymentController", "PaymentFailure", "");
        endPayment();
    }

    public interface VerifyCallback {
        void onVerifyValid(String token, int money);

        void onVerifyTimeout(String token);

        void onVerifyCheating(String token, int isCheat);
    }

    private boolean cheatDetected;

    private void verifyNonConsumable(String sku, String token, String orderId) {

        if (!UnityPlayerActivity.sVerifyEnabled) {
            finishPurchase(sku);
        } else {
            SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();
            if (consumedTokens == null) {
                consumedTokens = prefs.getStringSet("iap_consumed_tokens", new HashSet<String>());
            } else {
                if (consumedTokens.contains(token)) return;
            }
            consumedTokens.add(token);
            prefs.edit().putStringSet("iap_consumed_tokens", consumedTokens).apply();

            AnalyticsHelper.sendRealTimeEvents("verification", "check", sku + "@" + token + "@" + orderId);
            UnityPlayerActivity.sPlayerActivity.verifyIap(2, sku, token, new VerifyCallback() {
                @Override
                public void onVerifyValid(String token, int money) {
                    Log.e("zf_bug", "verifyUncomsumable  onVerifyValid sku:" + sku);
                    finishPurchase(sku);
                    AnalyticsHelper.sendRealTimeEvents("verification", "valid", sku + "@" + token + "@" + orderId + "@" + money);
                    cheatDetected = false;
                }

                @Override
                public void onVerifyTimeout(String token) {
                    Log.e("zf_bug", "verifyUncomsumable  onVerifyTimeout sku:" + sku);
                    if (!cheatDetected && (TextUtils.isEmpty(orderId) || orderId.startsWith("GPA"))) {
                        finishPurchase(sku);
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", sku + "@" + token + "@" + orderId);
                    } else {
                        reportPaymentFailure();
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", sku + "@" + token + "@" + orderId);
                    }
                }

                @Override
                public void onVerifyCheating(String token, int money) {
                    Log.e("zf_bug", "onVerifyCheating  onVerifyTimeout sku:" + sku);
                    reportPaymentFailure();
                    cheatDetected = true;
                    AnalyticsHelper.sendRealTimeEvents("verification", "cheating", sku + "@" + token + "@" + orderId + "@" + money);
                }
            });
        }
    }

    public void verifyConsumable(String sku, String token, String orderId) {
        if (tokenToSku == null) {
            tokenToSku = new HashMap<>();
        }
        if (!UnityPlayerActivity.sVerifyEnabled) {
            // 未启用验证
            tokenToSku.put(token, sku);
            callback.getBillingManager().consumeAsync(token);
        } else {
            if (pendingTokens == null) {
                pendingTokens = new ArrayList<>();
            } else {
                if (pendingTokens.contains(token)) {
                    return;
                }
            }

            pendingTokens.add(token);
            AnalyticsHelper.sendRealTimeEvents("verification", "check", sku + "@" + token + "@" + orderId);
            UnityPlayerActivity.sPlayerActivity.verifyIap(1, sku, token, new VerifyCallback() {
                @Override
                public void onVerifyValid(String token, int money) {
                    tokenToSku.put(token, sku);
                    callback.getBillingManager().consumeAsync(token);
                    AnalyticsHelper.sendRealTimeEvents("verification", "valid", sku + "@" + token + "@" + orderId + "@" + money);
                    cheatDetected = false;
                }

                @Override
                public void onVerifyTimeout(String token) {
                    if (!cheatDetected && (TextUtils.isEmpty(orderId) || orderId.startsWith("GPA"))) {
                        tokenToSku.put(token, sku);
                        callback.getBillingManager().consumeAsync(token);
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", sku + "@" + token + "@" + orderId);
                    } else {
                        callback.getBillingManager().consumeAsync(token);
                        reportPaymentFailure();
                        AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", sku + "@" + token + "@" + orderId);
                    }
                }

                @Override
                public void onVerifyCheating(String token, int money) {
                    callback.getBillingManager().consumeAsync(token);
                    reportPaymentFailure();
                    AnalyticsHelper.sendRealTimeEvents("verification", "cheating", sku + "@" + token + "@" + orderId + "@" + money);
                    cheatDetected = true;
                }
            });
        }
    }


    private Set<String> consumedTokens;
    private ArrayList<String> pendingTokens;
    private HashMap<String, String> tokenToSku;
}
