package app.filemanager.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Click listener that shows a layout and a button and hides the clicked view.
 */
public final class CompressShowDetailsListener implements View.OnClickListener {
    public final LinearLayout target;
    public final ImageButton toggleButton;

    /**
     * @param layout the layout to show
     * @param toggle the button to show
     */
    public CompressShowDetailsListener(LinearLayout layout, ImageButton toggle) {
        target = layout;
        toggleButton = toggle;
    }

    @Override
    public final void onClick(View v) {
        // Hides the clicked view and shows both target and toggleButton; this listener never hides
        // them again.
        target.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
        toggleButton.setVisibility(View.VISIBLE);
    }
}
