/*
 * Collapses a details list by hiding the list and the clicked hide button. It then shows the other
 * toggle button so the list can be expanded again.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class RemoveHideDetailsListener implements View.OnClickListener {

    public final LinearLayout details;
    public final ImageButton toggleButton;

    @Override
    public final void onClick(View v) {
        details.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        toggleButton.setVisibility(View.VISIBLE);
    }

    public RemoveHideDetailsListener(LinearLayout linearLayout, ImageButton imageButton) {
        this.details = linearLayout;
        this.toggleButton = imageButton;
    }
}
