package com.fenvidor.puzzle.game.connect.iap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's catalog: in-app diamond packs, the subscriptions, and how many packs each counts as.
 */
public class SkuPackInfo {
    private static final List<String> IN_APP_SKUS = Arrays.asList(
            "diamond_pack_1", "diamond_pack_2", "diamond_pack_3", "diamond_pack_4", "diamond_pack_5");
    private static final List<String> SUBSCRIPTION_SKUS = Arrays.asList("weekly_card", "week_card");
    private static final Map<String, Integer> PACK_COUNTS = new HashMap<>();

    static {
        for (int i = 0; i < IN_APP_SKUS.size(); i++) {
            PACK_COUNTS.put(IN_APP_SKUS.get(i), i + 1);
        }
        for (String sku : SUBSCRIPTION_SKUS) {
            PACK_COUNTS.put(sku, 1);
        }
    }

    public static List<String> getInAppSkus() {
        return IN_APP_SKUS;
    }

    public static List<String> getSubscriptionSkus() {
        return SUBSCRIPTION_SKUS;
    }

    /**
     * 0 for a SKU that is not in the catalog.
     */
    public static int getPackCount(String sku) {
        Integer count = PACK_COUNTS.get(sku);
        return count == null ? 0 : count;
    }
}
