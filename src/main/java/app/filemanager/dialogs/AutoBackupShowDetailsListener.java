/*
 * Click handler for the auto-backup dialog's show-details button. It reveals the list of selected
 * file names, hides the clicked button and shows the paired hide button, so only the hide button
 * is left visible.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class AutoBackupShowDetailsListener implements View.OnClickListener {
    public final LinearLayout itemsList;
    public final ImageButton otherButton;

    public AutoBackupShowDetailsListener(LinearLayout linearLayout, ImageButton imageButton) {
        itemsList = linearLayout;
        otherButton = imageButton;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout linearLayout = itemsList;
        ImageButton imageButton = otherButton;
        linearLayout.setVisibility(View.VISIBLE);
        // view is the clicked button itself, so the listener hides whichever button it is attached
        // to.
        view.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
    }
}
