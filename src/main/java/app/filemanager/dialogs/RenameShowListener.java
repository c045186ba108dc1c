/*
 * After the rename dialog is shown, AlertDialog has created its positive button; this listener
 * attaches a RenameConfirmListener to it with the task and name field. The task's dialog must
 * already be assigned, since it is read here.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public final class RenameShowListener implements DialogInterface.OnShowListener {
    public final RenameTask task;
    public final EditText nameField;

    public RenameShowListener(RenameTask task, EditText nameField) {
        this.task = task;
        this.nameField = nameField;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Button button = task.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new RenameConfirmListener(task, button, nameField));
    }
}
