/*
 * On click, clears the error line in modal's view, then opens a FileListDialog for target; the two
 * can be different EncryptModal instances, so the cleared error belongs to modal.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

public final class EncryptDestinationListener implements View.OnClickListener {
    public final EncryptModal modal;

    public final EncryptModal target;

    public EncryptDestinationListener(EncryptModal modal, EncryptModal target) {
        this.modal = modal;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(target).show();
    }
}
