package app.filemanager.dialogs;

import android.view.View;
import android.widget.EditText;

import com.mivinex.onyx.R;

/**
 * Opens a second dialog that asks for a user ID. Add passes that field and view to
 * AddUserClickListener; Cancel uses NoOpDialogListener3.
 */
public final class AddUserClickListener2 implements View.OnClickListener {
    public final PermissionsModal permissionsModal;

    public AddUserClickListener2(PermissionsModal permissionsModal) {
        this.permissionsModal = permissionsModal;
    }

    @Override
    public final void onClick(View v) {
        final b.b.c.g_2.a_2 builder = new b.b.c.g_2.a_2(this.permissionsModal.activity, R.style.CustomAlertDialogLight);

        final View view = this.permissionsModal.activity.getLayoutInflater().inflate(R.layout.modal_enter_userid, this.permissionsModal.activity.dialogContainer, false);

        // Hidden at first so the error line takes no space until it is needed.
        view.findViewById(R.id.errorMessage).setVisibility(View.GONE);

        builder.a.q = view;

        final EditText id = view.findViewById(R.id.id);

        builder.c(R.string.cancel, NoOpDialogListener3.INSTANCE);
        builder.e(R.string.add, new AddUserClickListener(this.permissionsModal, id, view));
        builder.a().show();
    }
}
