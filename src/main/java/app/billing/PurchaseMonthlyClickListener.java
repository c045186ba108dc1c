/*
 * Starts the Play purchase flow for the first entry of the dialog's SKU details list. The button
 * is disabled before launching, so repeated taps cannot start a second flow. The billing client
 * and activity are taken from the runnable's manager, and a failed launch is only logged.
 */
package app.billing;

import android.view.View;
import android.widget.Button;

import app.util.AppUtils;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.mivinex.onyx.R;

import java.util.List;

public final class PurchaseMonthlyClickListener implements View.OnClickListener {

    public final Button button;

    public final List skus;

    public final SubscriptionDialogRunnable runnable;

    public PurchaseMonthlyClickListener(SubscriptionDialogRunnable runnable, Button button, List skus) {
        this.runnable = runnable;
        this.button = button;
        this.skus = skus;
    }

    @Override
    public final void onClick(View view) {
        //Prevent more than one purchase
        button.setEnabled(false);

        // Works with any non-empty list. An empty list throws IndexOutOfBoundsException, and the
        // button stays disabled.
        final SkuDetails skuDetails = (SkuDetails) skus.get(0);

        final BillingFlowParams.Builder paramsBuilder = BillingFlowParams.newBuilder();
        paramsBuilder.setSkuDetails(skuDetails);

        final BillingManager manager = runnable.manager;
        final BillingResult result = manager.billingClient.launchBillingFlow(manager.activity, paramsBuilder.build());

        // On a code other than 0 (OK), the debug message is logged and the button stays disabled.
        if(result.getResponseCode() != 0) {
            final String TAG = runnable.manager.activity.getString(R.string.log_tag_billing);
            AppUtils.appendAndLog(AppUtils.newStringBuilder("Error occurred:"), result.getDebugMessage(), TAG);
        }
    }
}
