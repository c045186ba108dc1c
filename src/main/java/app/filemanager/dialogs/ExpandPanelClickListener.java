/*
 * Expands a panel: a click shows the panel, hides the clicked view and shows the toggle button.
 * The panel and toggle button are fixed at construction, and the clicked view is whichever one
 * this listener is attached to.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class ExpandPanelClickListener implements View.OnClickListener {
    public final LinearLayout panel;
    public final ImageButton toggleButton;

    public ExpandPanelClickListener(LinearLayout panel, ImageButton toggleButton) {
        this.panel = panel;
        this.toggleButton = toggleButton;
    }

    @Override
    public final void onClick(View v) {
        LinearLayout panel = this.panel;
        ImageButton toggleButton = this.toggleButton;
        panel.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
        toggleButton.setVisibility(View.VISIBLE);
    }
}
