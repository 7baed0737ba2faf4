// Part of the Play Billing stand-in (stubs/, see README): the store behind BillingClient. It sells
// nothing and the user owns nothing, so every purchase ends unpaid, until a test's own call adds a
// product with its price and says whether a purchase of it is paid. Nothing in the app calls it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StoreStandIn {
    static final Map<String, ProductDetails> sold = new HashMap<>();
    static final Set<String> paid = new HashSet<>();
    static final List<Purchase> owned = new ArrayList<>();

    private StoreStandIn() {
    }

    public static void sell(String productId, String productType, String formattedPrice, boolean purchasePaid) {
        sold.put(productId, new ProductDetails(productId, productType, formattedPrice));
        if (purchasePaid) paid.add(productId);
    }

    public static void own(String productId, String productType) {
        owned.add(new Purchase(productId, productType));
    }
}
