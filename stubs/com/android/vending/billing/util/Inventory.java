// Stand-in for the Play billing helper: billing is not rebuilt here. Written from Store's calls alone; it answers unpaid.
package com.android.vending.billing.util;

import java.util.Set;

public class Inventory {
    private final Set<String> ownedSkus;

    Inventory(Set<String> ownedSkus) {
        this.ownedSkus = ownedSkus;
    }

    public boolean hasPurchase(String sku) {
        return ownedSkus.contains(sku);
    }
}
