package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

/**
 * Opens a second dialog that asks for a user ID. Add passes that field and view to
 * AddUserClickListener; Cancel uses AddUserCancelListener.
 */
public final class AddUserPromptListener implements View.OnClickListener {
    public final PermissionsModal permissionsModal;

    public AddUserPromptListener(PermissionsModal permissionsModal) {
        this.permissionsModal = permissionsModal;
    }

    @Override
    public final void onClick(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.permissionsModal.activity, R.style.CustomAlertDialogLight);

        final View view = this.permissionsModal.activity.getLayoutInflater().inflate(R.layout.modal_enter_userid, this.permissionsModal.activity.dialogContainer, false);

        // Hidden at first so the error line takes no space until it is needed.
        view.findViewById(R.id.errorMessage).setVisibility(View.GONE);

        builder.setView(view);

        final EditText userIdField = view.findViewById(R.id.id);

        builder.setNegativeButton(R.string.cancel, AddUserCancelListener.INSTANCE);
        final AddUserClickListener addListener = new AddUserClickListener(this.permissionsModal, userIdField, view);
        builder.setPositiveButton(R.string.add, addListener);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Routed through the button itself, so a blank entry keeps the dialog open with its error.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                addListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }
}
