package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

public final class ChangeDestinationListener implements View.OnClickListener {
    public final EncryptModal encryptModal;

    public final EncryptModal destinationModal;

    public ChangeDestinationListener(EncryptModal encryptModal, EncryptModal destinationModal) {
        this.encryptModal = encryptModal;
        this.destinationModal = destinationModal;
    }

    /**
     * Clears any earlier error before the destination picker opens, so a stale message is not left
     * beside the new choice.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        EncryptModal encryptModal = this.encryptModal;
        EncryptModal destinationModal = this.destinationModal;
        ((TextView) encryptModal.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(destinationModal).show();
    }
}
