/*
 * Wires the shrink confirm button when the dialog is shown, since AlertDialog buttons exist only
 * after show.
 */
package app.filemanager.actions;

import android.content.DialogInterface;
import android.widget.Button;

public final class ShrinkShowListener implements DialogInterface.OnShowListener {
    public final ShrinkModal presenter;
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Button btn = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the button's own click listener bypasses AlertDialog's automatic dismiss, so
        // the dialog stays open while the request runs.
        btn.setOnClickListener(new ShrinkClickListener(this.presenter, btn, this.dialog));
    }

    public ShrinkShowListener(ShrinkModal presenter, androidx.appcompat.app.AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }
}
