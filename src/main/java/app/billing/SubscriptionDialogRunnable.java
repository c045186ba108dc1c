/*
 * Builds and shows the subscription plan dialog, run on the UI thread by BillingManager. It
 * inflates the modal layout, labels the three plan views and gives each one a purchase listener
 * that shares this runnable's manager and SKU details list. Each listener reads a fixed list index
 * (0, 1, 2), so the order of the list decides which plan each button buys.
 */
package app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

import java.util.List;

public class SubscriptionDialogRunnable implements Runnable {

    public final BillingManager manager;

    public final List skus;

    public final LayoutInflater inflater;

    public SubscriptionDialogRunnable(BillingManager manager, LayoutInflater inflater, List skus) {
        this.manager = manager;
        this.inflater = inflater;
        this.skus = skus;
    }

    @Override
    public void run() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(manager.activity, R.style.CustomAlertDialogLight);

        builder.setTitle(R.string.subscribe);

        // Inflated without a parent, because the dialog supplies the container when setView
        // attaches it.
        final View view = inflater.inflate(R.layout.modal_subscription, null);

        TextView monthly = view.findViewById(R.id.monthlySubscription);
        monthly.setText(R.string.monthly_subscription_plan);

        TextView semiAnnual = view.findViewById(R.id.semiAnnualSubscription);
        semiAnnual.setText(R.string.semiannual_subscription_plan);

        TextView annual = view.findViewById(R.id.annualSubscription);
        annual.setText(R.string.annual_subscription_plan);

        builder.setView(view);

        TextView link = view.findViewById(R.id.mivinexProBenefits);

        // The same ids that were labelled as TextViews above are fetched again as Buttons, so each
        // of these views must be a Button in the layout. Otherwise the assignment fails with
        // ClassCastException.
        Button button = view.findViewById(R.id.monthlySubscription);
        button.setOnClickListener(new PurchaseMonthlyClickListener(this, button, skus));

        button = view.findViewById(R.id.semiAnnualSubscription);
        button.setOnClickListener(new PurchaseSemiAnnualClickListener(this, button, skus));

        button = view.findViewById(R.id.annualSubscription);
        button.setOnClickListener(new PurchaseAnnualClickListener(this, button, skus));

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
