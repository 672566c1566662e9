// Stand-in for the Play billing helper: billing is not rebuilt here. Written from Store's calls alone; it answers unpaid.
package com.android.vending.billing.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String toString() {
        return "Purchase: " + sku;
    }
}
