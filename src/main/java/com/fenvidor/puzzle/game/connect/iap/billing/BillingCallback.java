/*
 * Contract exposing a BillingManager, billing readiness and purchased product ids to the code that
 * owns them.
 */
package com.fenvidor.puzzle.game.connect.iap.billing;

public interface BillingCallback {
    BillingManager getBillingManager();

    void notifyBillingManagerReady();

    void onPurchaseSuccess(String productId);
}
