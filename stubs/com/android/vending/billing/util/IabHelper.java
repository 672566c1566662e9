// Stand-in for the Play billing helper: billing is not rebuilt here. Written from Store's calls alone; it answers unpaid.
// The Play account owns no SKU at first; only a test's own call (buyerPays) makes a SKU paid for.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_ITEM_ALREADY_OWNED = 7;

    private static final Set<String> paid = new HashSet<String>();
    private static final Set<String> owned = new HashSet<String>();

    private boolean debugLogging;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    // Package-private: only a test's own call says that the buyer pays for a SKU.
    static void buyerPays(String sku) {
        paid.add(sku);
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private IabResult answer(int response, String message) {
        IabResult result = new IabResult(response, message);
        if (debugLogging) {
            Log.d("IabHelper", result.toString());
        }
        return result;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(answer(RESPONSE_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String payload) {
        if (owned.contains(sku)) {
            listener.onIabPurchaseFinished(answer(RESPONSE_ITEM_ALREADY_OWNED, "Unable to buy item"), null);
        } else if (paid.contains(sku)) {
            owned.add(sku);
            listener.onIabPurchaseFinished(answer(RESPONSE_OK, "Success"), new Purchase(sku, payload));
        } else {
            listener.onIabPurchaseFinished(answer(RESPONSE_USER_CANCELED, "Purchase cancelled"), null);
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory(new HashSet<String>(owned));
        listener.onQueryInventoryFinished(answer(RESPONSE_OK, "Inventory refresh successful."), inventory);
    }
}
