/*
 * Runnable that SubscriptionManager.onSkuDetailsResponse posts with runOnUiThread to build and
 * show the subscription dialog. It inflates the subscription layout and sets the three plan
 * labels. It then gives each plan view a purchase click listener that receives this object and the
 * SkuDetails list, so the listener can reach the SubscriptionManager and pick its entry by
 * position.
 */
package app.subscription;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

import java.util.List;

public class ShowSubscriptionDialog implements Runnable {
	public final SubscriptionManager manager;
	public final LayoutInflater inflater;
	public final List skus;

	public ShowSubscriptionDialog(SubscriptionManager manager, LayoutInflater inflater, List skus) {
		this.manager = manager;
		this.inflater = inflater;
		this.skus = skus;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				manager.activity, R.style.CustomAlertDialogLight);

		builder.setTitle(R.string.subscribe);

		// The parent is null because the dialog supplies the container once setView is called.
		View root = this.inflater.inflate(R.layout.activity_data_storage_subscription, null);

		TextView view250 = root.findViewById(R.id.dataStorage250gbSubscription);
		view250.setText(R.string.data250gb_subscription_plan);

		TextView view500 = root.findViewById(R.id.dataStorage500gbSubscription);
		view500.setText(R.string.data500gb_subscription_plan);

		TextView view1000 = root.findViewById(R.id.dataStorage1000gbSubscription);
		view1000.setText(R.string.data1000gb_subscription_plan);

		// Use the inflated layout as the dialog content
		builder.setView(root);

		TextView infoText = root.findViewById(R.id.mivinexDataStorageBenefits);

		// Each id is looked up twice, as a TextView for its label and as a Button for its
		// listener. Both lookups return the same view, so the layout view must be a Button, a
		// TextView subclass, or the cast throws ClassCastException.
		Button _250Gb = root.findViewById(R.id.dataStorage250gbSubscription);
		_250Gb.setOnClickListener(new Purchase500GbClickListener(this, _250Gb, this.skus));

		Button _500Gb = root.findViewById(R.id.dataStorage500gbSubscription);
		_500Gb.setOnClickListener(new Purchase1000GbClickListener(this, _500Gb, this.skus));

		Button _1000Gb = root.findViewById(R.id.dataStorage1000gbSubscription);
		_1000Gb.setOnClickListener(new Purchase250GbClickListener(this, _1000Gb, this.skus));

		AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}
}
