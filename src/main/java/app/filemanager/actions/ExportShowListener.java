package app.filemanager.actions;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * Once the AlertDialog is shown, this ShowListener replaces the click handling of the positive
 * AlertDialog Button with an ExportClickListener.
 */
public final class ExportShowListener implements DialogInterface.OnShowListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public final ExportModal presenter;

    public ExportShowListener(ExportModal presenter, androidx.appcompat.app.AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The listener is set after the dialog is shown. A positive click then runs
        // ExportClickListener instead of the dialog's own handling.
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new ExportClickListener(presenter, button, dialog));
    }
}
