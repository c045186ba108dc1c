/*
 * Once the dialog is shown, replaces the permissions dialog's positive button handler with a
 * SavePermissionsClickListener built from the dialog's checkboxes and message field.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public final class PermissionsShowListener implements DialogInterface.OnShowListener {

    public final PermissionsModal owner;
    /**
     * The views themselves are passed on, not their values, so the save handler can read their
     * current state when clicked.
     */
    public final CheckBox readOnlyBox;
    public final CheckBox editBox;
    public final CheckBox signInBox;
    public final CheckBox inviteBox;
    public final EditText messageField;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Fetched in onShow because the dialog's buttons are available only once it is shown.
        Button b = this.owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new SavePermissionsClickListener(this.owner, b, readOnlyBox, editBox, signInBox, inviteBox, messageField));
    }

    public PermissionsShowListener(PermissionsModal owner, CheckBox readOnlyBox, CheckBox editBox, CheckBox signInBox, CheckBox inviteBox, EditText messageField) {
        this.owner = owner;
        this.readOnlyBox = readOnlyBox;
        this.editBox = editBox;
        this.signInBox = signInBox;
        this.inviteBox = inviteBox;
        this.messageField = messageField;
    }
}
