package com.android.vending.billing.util;

// Lets a test, and only a test, say that the buyer pays for a SKU.
public final class TestBuyer {
    public static void pays(String sku) {
        IabHelper.buyerPays(sku);
    }
}
