package app.filemanager.ui;

import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Leaves edit mode for an account row, restoring the original name and hiding confirm and cancel.
 */
public final class DisplayNameCancelListener implements View.OnClickListener {
    private final TextView nameView;
    private final String accountName;
    private final TextInputLayout nameLayout;
    private final ImageView editIcon;
    private final ImageView confirmIcon;
    private final ImageView cancelIcon;
    private final DashboardActivity activity;

    DisplayNameCancelListener(TextView nameView, String accountName, TextInputLayout nameLayout, ImageView editIcon, ImageView confirmIcon, ImageView cancelIcon, DashboardActivity activity) {
        this.nameView = nameView;
        this.accountName = accountName;
        this.nameLayout = nameLayout;
        this.editIcon = editIcon;
        this.confirmIcon = confirmIcon;
        this.cancelIcon = cancelIcon;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        // Compared with the original name before the next line restores it, so the result reflects
        // the edited text.
        this.activity.pendingFlag = this.nameView.getText().toString().equals(this.accountName);
        this.nameView.setText(this.accountName);
        // Clears any validation error left over from a rejected save.
        this.nameLayout.setErrorEnabled(false);
        this.nameView.setInputType(InputType.TYPE_NULL);
        this.nameView.setBackgroundResource(0);
        this.nameView.setCursorVisible(false);
        this.editIcon.setVisibility(View.VISIBLE);
        this.confirmIcon.setVisibility(View.GONE);
        this.cancelIcon.setVisibility(View.GONE);
    }
}
