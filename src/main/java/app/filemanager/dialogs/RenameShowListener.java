package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * After the rename dialog is shown, gives the positive button a listener that validates and
 * submits the name typed in nameField.
 */
public final class RenameShowListener implements DialogInterface.OnShowListener {
    public final RenameTask modal;
    public final EditText nameField;

    public RenameShowListener(RenameTask dialog, EditText nameField) {
        this.modal = dialog;
        this.nameField = nameField;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        final RenameTask dialog = this.modal;
        final EditText nameField = this.nameField;
        // The dialog field must already hold the shown dialog, otherwise getButton has no button
        // to return.
        Button button = (Button) dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new RenameConfirmListener(dialog, button, nameField));
    }
}
