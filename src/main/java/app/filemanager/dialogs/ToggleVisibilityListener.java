/*
 * Click handler that swaps a section for a single button. GONE removes the layout and the clicked
 * view from the layout pass, so they free their space rather than just turning invisible. Nothing
 * here makes them visible again.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class ToggleVisibilityListener implements View.OnClickListener {
    public final ImageButton imageButton;

    public final LinearLayout layout;

    public ToggleVisibilityListener(LinearLayout linearLayout, ImageButton imageButton) {
        this.layout = linearLayout;
        this.imageButton = imageButton;
    }

    /**
     * Hides the layout and the clicked view, then shows imageButton in their place.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        LinearLayout linearLayout = this.layout;
        ImageButton imageButton = this.imageButton;
        linearLayout.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
    }
}
