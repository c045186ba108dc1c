/*
 * Shows or hides a notification's extra information on each tap of its info icon. Details come
 * first: the per-file list toggles when details exist. Otherwise the error text toggles when there
 * is an error message, and with neither the tap does nothing.
 */
package app.filemanager.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ToggleDetailsClickListener implements View.OnClickListener {
    public final NotificationItem notification;
    public final LinearLayout detailsList;
    public final TextView errorView;

    public ToggleDetailsClickListener(NotificationItem notification, LinearLayout detailsList, TextView errorView) {
        this.notification = notification;
        this.detailsList = detailsList;
        this.errorView = errorView;
    }

    @Override
    public final void onClick(View it) {
        if (notification.details != null) {
            // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the tap
            // shows the list.
            if (detailsList.getVisibility() != View.VISIBLE)
                detailsList.setVisibility(View.VISIBLE);
            else
                detailsList.setVisibility(View.GONE);
        } else if (notification.errorMessage != null) {
            if (errorView.getVisibility() != View.VISIBLE)
                errorView.setVisibility(View.VISIBLE);
            else
                errorView.setVisibility(View.GONE);
        }
    }
}
