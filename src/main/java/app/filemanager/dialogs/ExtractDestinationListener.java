package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Clears the modal's error text, then opens a FileListDialog for the target. The two fields may
 * hold different modals.
 */
public final class ExtractDestinationListener implements View.OnClickListener {
    public final ExtractModal modal;
    public final ExtractModal target;

    public ExtractDestinationListener(ExtractModal modal, ExtractModal target) {
        this.modal = modal;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(target).show();
    }
}
