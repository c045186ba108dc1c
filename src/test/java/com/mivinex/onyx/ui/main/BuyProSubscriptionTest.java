package com.mivinex.onyx.ui.main;

import android.app.Dialog;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the subscribe dialog of a silver user, the unpaid answer, and a purchase the replacement refuses. */
public class BuyProSubscriptionTest extends AppTest {

    @After
    public void noPurchases() {
        BillingClient.testPurchases.clear();
    }

    private static boolean refusalLogged() {
        return ShadowLog.getLogsForTag("Billing").stream().anyMatch(l -> l.msg.contains("Purchases cannot be validated"));
    }

    @Test
    public void buyTheProSubscription() throws Exception {
        String silver = newUser("silver");
        MainActivityPro activity = startAs(silver, PASSWORD);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog plans = ShadowDialog.getLatestDialog();
        assertTrue(plans.isShowing());
        String shown = texts(plans.getWindow().getDecorView());
        for (int plan : new int[]{R.string.monthly_subscription_plan, R.string.semiannual_subscription_plan, R.string.annual_subscription_plan}) {
            assertTrue(shown, shown.contains(activity.getString(plan)));
        }

        // no purchase in the store: the flow ends unpaid, the button stays disabled, nothing opens
        Button monthly = plans.findViewById(R.id.monthlySubscription);
        monthly.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(monthly.isEnabled());
        assertFalse(refusalLogged());

        // a purchase the test sets is acknowledged and sent for validation, which the replacement refuses
        BillingClient.testPurchases.add(new Purchase(
                "{\"productId\":\"com.mivinex.onyx3\",\"purchaseToken\":\"token-3\",\"acknowledged\":false}", ""));
        plans.findViewById(R.id.annualSubscription).performClick();
        idleUntil(BuyProSubscriptionTest::refusalLogged);
        assertTrue(refusalLogged());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("silver", server.store.role(silver));
    }
}
