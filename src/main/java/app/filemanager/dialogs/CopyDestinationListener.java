/*
 * Click handler for a change-destination button, where modal owns the error line that gets cleared
 * and target is the modal handed to the destination picker.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

public final class CopyDestinationListener implements View.OnClickListener {
    public final CopyModal modal;

    public final CopyModal target;

    public CopyDestinationListener(CopyModal modal, CopyModal target) {
        this.modal = modal;
        this.target = target;
    }

    /**
     * Clears the previous error text, then opens the destination picker for target.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText("");
        // Each click builds a new picker.
        new FileListDialog(target).show();
    }
}
