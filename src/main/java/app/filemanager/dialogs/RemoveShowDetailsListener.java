/*
 * On click, shows the details panel, hides the view that was tapped and shows a separate toggle
 * button in its place.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class RemoveShowDetailsListener implements View.OnClickListener {
    public final LinearLayout panel;

    public final ImageButton toggleButton;

    public RemoveShowDetailsListener(final LinearLayout panel, final ImageButton toggleButton) {
        this.panel = panel;
        this.toggleButton = toggleButton;
    }

    @Override
    public final void onClick(View v) {
        this.panel.setVisibility(View.VISIBLE);
        // v is the view that was tapped, so the control this listener is attached to hides itself
        // after the panel opens.
        v.setVisibility(View.GONE);
        this.toggleButton.setVisibility(View.VISIBLE);
    }
}
