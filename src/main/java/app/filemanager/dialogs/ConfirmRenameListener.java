package app.filemanager.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

import app.util.AppUtils;

public final class ConfirmRenameListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public final Button button;

    public final AutoSyncModal shareAction;

    public ConfirmRenameListener(AutoSyncModal shareAction, Button button, AlertDialog dialog) {
        this.shareAction = shareAction;
        this.button = button;
        this.dialog = dialog;
    }

    /**
     * Validates the new name before starting the share in the background.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        AutoSyncModal shareAction = this.shareAction;
        Button button = this.button;
        AlertDialog appDialog = this.dialog;
        // Disabled at once so repeated taps cannot start a second thread. It is re-enabled only
        // when validation fails.
        button.setEnabled(false);
        EditText editText = (EditText) shareAction.modalView.findViewById(R.id.newName);
        String text = AppUtils.getText(editText);
        // && binds tighter than ||. The name is rejected if either group holds: not in selection
        // mode with non-empty text, or a non-internal provider, an existing file of that name, and
        // the current folder.
        if (!shareAction.activity.selectionMode && !text.equals("") || !shareAction.defaultProvider.equals("internal") && shareAction.activity.hasFileNamed(text) && shareAction.isCurrentFolder()) {
            ((TextView) shareAction.modalView.findViewById(R.id.errorMessage)).setText(R.string.error_invalid_filename);
            button.setEnabled(true);
            return;
        }
        shareAction.activity.hideKeyboard(editText);
        // The share runs off the UI thread. The dialog is dismissed without waiting for it to
        // finish.
        new Thread(new AutoSyncStarter(shareAction)).start();
        if (appDialog != null) {
            appDialog.dismiss();
        }
    }
}
