/*
 * Confirm handler of an AutoSyncModal: the button is disabled and the typed name checked; on
 * refusal the error is shown and the button re-enabled, otherwise an AutoSyncStarter runs on a new
 * thread and the dialog closes.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

import app.util.AppUtils;

public final class AutoSyncClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public final Button button;

    public final AutoSyncModal modal;

    public AutoSyncClickListener(AutoSyncModal modal, Button button, AlertDialog dialog) {
        this.modal = modal;
        this.button = button;
        this.dialog = dialog;
    }

    /**
     * Validates the new name before starting the sync in the background.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        button.setEnabled(false);
        EditText editText = modal.modalView.findViewById(R.id.newName);
        String text = AppUtils.getText(editText);
        // && binds before ||, so the name is refused if not in selection mode with a non-empty
        // name, or if the provider isn't "internal" and hasFileNamed(text) and isCurrentFolder()
        // both hold.
        if (!modal.activity.selectionMode && !text.equals("") || !modal.defaultProvider.equals("internal") && modal.activity.hasFileNamed(text) && modal.isCurrentFolder()) {
            ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText(R.string.error_invalid_filename);
            button.setEnabled(true);
            return;
        }
        modal.activity.hideKeyboard(editText);
        // The sync runs off the UI thread. The dialog is dismissed without waiting for it to
        // finish.
        new Thread(new AutoSyncStarter(modal)).start();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
