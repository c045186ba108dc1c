/*
 * Collapses the move dialog's list of selected names. It hides the list and the clicked hide
 * button, then shows the paired show button so the list can be opened again.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class MoveHideDetailsListener implements View.OnClickListener {
    public final LinearLayout itemsList;
    public final ImageButton otherButton;

    public MoveHideDetailsListener(LinearLayout linearLayout, ImageButton imageButton) {
        itemsList = linearLayout;
        otherButton = imageButton;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout linearLayout = itemsList;
        ImageButton imageButton = otherButton;
        linearLayout.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
    }
}
