/*
 * Handles the move dialog's change-destination press. It clears any error text in the modal's
 * view, then opens a new FileListDialog on target; modal and target may be the same dialog.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

@SuppressWarnings("Convert2Lambda")
public final class MoveDestinationListener implements View.OnClickListener {
    public final MoveDialog modal;
    public final MoveDialog target;

    public MoveDestinationListener(MoveDialog modal, MoveDialog target) {
        this.modal = modal;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(target).show();
    }
}
