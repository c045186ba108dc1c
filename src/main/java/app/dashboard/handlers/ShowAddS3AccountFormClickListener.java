/*
 * Toggles the add-S3-account form. A click while the form is open closes it. Otherwise the form is
 * inflated into the add-account container, its submit button is wired to onAddS3DriveAccount, and
 * the icons row is hidden.
 */
package app.dashboard.handlers;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public final class ShowAddS3AccountFormClickListener implements android.view.View.OnClickListener {
    public final DashboardActivity activity;

    public ShowAddS3AccountFormClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.addAccountVisible)
            activity.hideAddAccountContainer();
        else {
            LinearLayout container = activity.findViewById(R.id.addAccountContainer);
            // Clearing first keeps the container to a single form, however often it is reopened.
            container.removeAllViews();
            ConstraintLayout layout = (ConstraintLayout) View.inflate(activity.activity, R.layout.dashboard_add_account_s3, null);
            container.addView(layout);
            container.setVisibility(View.VISIBLE);

            // The submit button can only be found once the inflated layout is attached, so this
            // lookup must come after addView.
            ImageButton button = activity.activity.findViewById(R.id.submitButton);
            button.setOnClickListener(v1 -> activity.onAddS3DriveAccount(v1));
            activity.addAccountVisible = true;
            activity.findViewById(R.id.iconsContainer).setVisibility(View.GONE);
        }
    }
}
