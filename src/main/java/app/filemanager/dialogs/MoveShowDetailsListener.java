/*
 * Expands a details section: makes the details layout visible, hides the clicked view and shows
 * toggleButton. These are the reverse of AutoBackupHideDetailsListener's steps.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class MoveShowDetailsListener implements View.OnClickListener {
    public final LinearLayout details;
    public final ImageButton toggleButton;

    public MoveShowDetailsListener(LinearLayout details, ImageButton toggleButton) {
        this.details = details;
        this.toggleButton = toggleButton;
    }


    @Override
    public final void onClick(View v) {
        details.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
        toggleButton.setVisibility(View.VISIBLE);
    }
}
