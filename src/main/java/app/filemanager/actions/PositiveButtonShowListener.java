package app.filemanager.actions;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * Function: Once the AlertDialog is shown, this ShowListener replaces the click handling of the positive
 * AlertDialog Button with a PositiveButtonClickListener.
 */
public final class PositiveButtonShowListener implements DialogInterface.OnShowListener {

    public final b.b.c.g_2 dialog;

    public final DialogPresenter presenter;

    public PositiveButtonShowListener(DialogPresenter presenter, b.b.c.g_2 dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The listener is set after the dialog is shown. A positive click then runs
        // PositiveButtonClickListener instead of the dialog's own handling.
        final Button button = dialog.c(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new PositiveButtonClickListener(presenter, button, dialog));
    }
}
