/*
 * Click handler for a subscription-dialog button that starts a Play Billing purchase for the
 * SkuDetails at index 0 of the list ShowSubscriptionDialog was given. It disables its button,
 * builds BillingFlowParams for that entry and launches the flow through the BillingClient and
 * activity of the dialog's SubscriptionManager. The launch result code is compared with 0, which
 * is BillingResponseCode.OK.
 */
package app.subscription;

import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.mivinex.onyx.R;

import java.util.List;

final public class Purchase250GbClickListener implements View.OnClickListener {
	public final ShowSubscriptionDialog manager;
	public final Button button;
	/**
	 * Raw list holding the SkuDetails returned to SubscriptionManager.onSkuDetailsResponse; when
	 * it is empty, get(0) throws IndexOutOfBoundsException.
	 */
	public final List skus;

	public Purchase250GbClickListener(ShowSubscriptionDialog manager, Button button, List skus) {
		this.manager = manager;
		this.button = button;
		this.skus = skus;
	}

	@Override
	public void onClick(View v) {
		this.button.setEnabled(false);
		SkuDetails skuDetails = (SkuDetails) this.skus.get(0);
		BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
		flowParams.setSkuDetails(skuDetails);
		SubscriptionManager subscriptionManager = this.manager.manager;
		BillingResult billingResult = subscriptionManager.billingClient.launchBillingFlow(subscriptionManager.activity, flowParams.build());
		// A nonzero response code is only logged under log_tag_billing.
		if (billingResult.getResponseCode() != 0) {
			String tag = this.manager.manager.activity.getString(R.string.log_tag_billing);
			app.util.AppUtils.appendAndLog(app.util.AppUtils.newStringBuilder("Error occurred:"), billingResult.getDebugMessage(), tag);
		}
	}
}
