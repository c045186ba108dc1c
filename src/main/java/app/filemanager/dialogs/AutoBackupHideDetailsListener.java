/*
 * Collapses a details section: hides the details layout and the clicked view itself, then makes
 * toggleButton visible, so the clicked button and toggleButton swap visibility.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class AutoBackupHideDetailsListener implements View.OnClickListener {
    public final LinearLayout details;
    public final ImageButton toggleButton;

    public AutoBackupHideDetailsListener(LinearLayout details, ImageButton toggleButton) {
        this.details = details;
        this.toggleButton = toggleButton;
    }

    @Override
    public final void onClick(View v) {
        details.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        toggleButton.setVisibility(View.VISIBLE);
    }
}
