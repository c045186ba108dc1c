/*
 * When the edit dialog appears, replaces its Save button's click handler with
 * SaveEditClickListener. The button only exists once the dialog is shown, and the replacement
 * keeps the dialog open while saving.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

public final class EditDialogShowListener implements DialogInterface.OnShowListener {
    public final EditModal editModal;

    public EditDialogShowListener(EditModal editModal) {
        this.editModal = editModal;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        final Button positiveButton = editModal.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new SaveEditClickListener(editModal, positiveButton));
    }
}
