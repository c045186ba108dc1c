/*
 * Tests buying extra storage from the Pro dashboard's menu, using the billing client's
 * testPurchases list and the server store's refusedPurchases record. One unacknowledged 500 GB
 * purchase is queued, and the upgrade item opens a dialog listing three plans. A 250 GB click
 * sends nothing, while a 500 GB click sends the purchase, which the server refuses and records.
 * The test then reads the sent JSON and checks that the dashboard started nothing and the role
 * stayed gold.
 */
package com.mivinex.onyx.ui.dashboard;

import android.widget.Button;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 84: buy more storage from the Pro dashboard's menu. */
public class StorageUpgradeTest extends AppTest {

    /**
     * testPurchases is static and shared, so it is emptied after every test to keep the queued
     * purchase out of other tests.
     */
    @After
    public void clearPurchases() {
        BillingClient.testPurchases.clear();
    }

    /** Idles half a second, for answers that change nothing on screen. */
    private static void settle() {
        // Waits on wall-clock time rather than on a view, giving a late answer 500 ms to land
        // before the size checks run.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void buyMoreStorage() throws Exception {
        String user = newUser("gold");
        DashboardActivityPro dash = loginAs(user);
        // the store holds a 500 GB purchase, not yet acknowledged
        int before = server.store.refusedPurchases.size();
        BillingClient.testPurchases.clear();
        BillingClient.testPurchases.add(new Purchase(
                "{\"productId\":\"com.mivinex.onyx.500gb\",\"purchaseToken\":\"token-500\",\"acknowledged\":false}", ""));
        PopupMenu popup = new PopupMenu(dash, dash.getWindow().getDecorView());
        dash.onCreateOptionsMenu(popup.getMenu());
        dash.onOptionsItemSelected(popup.getMenu().findItem(R.id.upgradeStorage));
        // The plan buttons exist only once the dialog's content is inflated, so the wait checks
        // both the dialog and the 250 GB button.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dataStorage250gbSubscription) != null);
        AlertDialog plans = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = texts(plans.getWindow().getDecorView());
        // texts ends each view's text with a newline, so the three plan labels must appear back to
        // back in 250, 500, 1000 order.
        assertTrue(shown, shown.contains(dash.getString(R.string.data250gb_subscription_plan) + "\n"
                + dash.getString(R.string.data500gb_subscription_plan) + "\n" + dash.getString(R.string.data1000gb_subscription_plan) + "\n"));

        // the 250 GB plan: the flow ends unpaid, nothing is sent
        Button plan250 = plans.findViewById(R.id.dataStorage250gbSubscription);
        plan250.performClick();
        // The click disables the button at once.
        assertFalse(plan250.isEnabled());
        settle();
        assertEquals(before, server.store.refusedPurchases.size());
        // the 500 GB plan: the purchase meets the replacement's validation, which refuses it
        plans.findViewById(R.id.dataStorage500gbSubscription).performClick();
        idleUntil(() -> server.store.refusedPurchases.size() == before + 1);
        settle();

        // The entry at index before is the one this click added.
        JSONObject sent = new JSONObject(server.store.refusedPurchases.get(before));
        assertEquals("token-500", sent.getString("purchaseToken"));
        assertEquals(user, sent.getString("username"));
        // 536870912000 equals 500 × 1024 × 1024 × 1024, matching the 500 GB product.
        assertEquals("536870912000", sent.getString("max"));
        // A refused purchase starts no activity and leaves the user's role at gold.
        assertNull(shadowOf(dash).getNextStartedActivity());
        assertEquals("gold", server.store.role(user));
    }
}
