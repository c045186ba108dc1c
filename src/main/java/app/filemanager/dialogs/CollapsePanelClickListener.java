/*
 * Collapses a panel: a click hides the panel and the clicked view itself, then shows the toggle
 * button given at construction in its place. The clicked view is whichever one this listener is
 * attached to.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class CollapsePanelClickListener implements View.OnClickListener {
    public final LinearLayout panel;
    public final ImageButton toggleButton;

    public CollapsePanelClickListener(LinearLayout panel, ImageButton toggleButton) {
        this.panel = panel;
        this.toggleButton = toggleButton;
    }

    @Override
    public final void onClick(View v) {
        LinearLayout panel = this.panel;
        ImageButton toggleButton = this.toggleButton;
        panel.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        toggleButton.setVisibility(View.VISIBLE);
    }
}
