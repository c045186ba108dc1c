package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Clears the modal's error text, then opens a FileListDialog for the target. The two fields may
 * hold different uploads.
 */
public final class UploadDestinationListener implements View.OnClickListener {
    public final UploadModal modal;
    public final UploadModal target;

    public UploadDestinationListener(UploadModal modal, UploadModal target) {
        this.modal = modal;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(target).show();
    }
}
