package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.TestBuyer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// The billing stand-in keeps what the Play account owns for the whole run: each test uses SKUs of its own.
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private AppActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialog() {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // An empty title still prints before ": ", which is why failure dialogs read as ":
        // message".
        return dialog.getTitle() + ": " + dialog.getMessage();
    }

    private void buy(String sku) {
        Store.buyCommodity(sku);
        // Status 1 means the request is still pending until the main looper runs; after idling, it
        // is back to 0.
        assertEquals(1, Store.getRequestStatus());
        idle();
        assertEquals(0, Store.getRequestStatus());
    }

    @Test
    public void paidPurchaseSetsTheFlag() {
        TestBuyer.pays("gold_pack");
        buy("gold_pack");
        assertTrue(prefs.getBoolean("gold_pack", false));
        assertEquals("Purchase Successful: \nYour purchase was successful and your content has been added!", dialog());
    }

    @Test
    public void unpaidAndAlreadyOwnedPurchases() {
        buy("unpaid_pack");
        assertFalse(prefs.contains("unpaid_pack"));
        assertEquals(": purchasing failed！", dialog());

        TestBuyer.pays("owned_pack");
        buy("owned_pack");
        prefs.edit().clear().commit();
        buy("owned_pack");
        assertTrue(prefs.getBoolean("owned_pack", false));
    }

    @Test
    public void restoreFlagsOwnedItemsOnly() {
        TestBuyer.pays("restored_pack");
        buy("restored_pack");
        prefs.edit().clear().commit(); // as on a new install
        // Restore checks only the ids added here against the inventory. Only restored_pack is
        // owned, so only it gets a flag.
        Store.addIapList("restored_pack");
        Store.addIapList("never_bought_pack");
        Store.restoreCompleted();
        assertEquals(1, Store.getRequestStatus());
        idle();
        assertTrue(prefs.getBoolean("restored_pack", false));
        assertFalse(prefs.contains("never_bought_pack"));
        assertEquals("Restore Purchase Successful: Your content has been restored!", dialog());
        assertEquals(0, Store.getRequestStatus());
    }

    @Test
    public void restoreWithoutIdsAndPurchasesUpdatedBroadcast() {
        // With no ids added, restore ends in the dialog asserted below rather than querying items.
        Store.restoreCompleted();
        idle();
        assertEquals(": 请添加所有的购买iapid到_addIapList方法中", dialog());

        // Sending the receiver's action reaches Store through its registered IabBroadcastReceiver,
        // and this path ends in the nothing-purchased dialog.
        activity.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
        idle();
        assertEquals("Restore Purchase : Sorry! It looks like you haven't purchased anything yet!", dialog());
    }
}
