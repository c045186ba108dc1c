/*
 * Checks the backup name typed into the auto-backup dialog and, if it is accepted, starts the
 * backup on a new thread and closes the dialog. The button is disabled at once so repeated taps do
 * nothing, and it is re-enabled only when the name is rejected.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

public final class AutoBackupClickListener implements View.OnClickListener {
    public final AutoBackupDialog host;
    public final Button button;
    public final AlertDialog dialog;

    public AutoBackupClickListener(AutoBackupDialog host, Button button, AlertDialog dialog) {
        this.host = host;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        button.setEnabled(false);
        EditText name = host.modalView.findViewById(R.id.newName);

        String filename = name.getText().toString();
        // && binds tighter than ||, so the name is rejected when either group holds: outside
        // selection mode with a non-empty name, or a provider other than "internal" with a
        // same-named file in the current folder.
        if(!host.activity.selectionMode && !filename.equals("")
                || !host.defaultProvider.equals("internal")
                && host.activity.hasFileNamed(filename)
                && host.isCurrentFolder())
        {
            TextView textView = host.modalView.findViewById(R.id.errorMessage);
            textView.setText(R.string.error_invalid_filename);
            button.setEnabled(true);
        } else {
            host.activity.hideKeyboard(name);
            new Thread(new StartBackupServiceRunnable(host)).start();
            if (dialog !=null)
                dialog.dismiss();
        }
    }
}
