/*
 * When the move dialog appears, replaces its positive button's handler with a MoveConfirmListener
 * that holds the presenter, the button and the stored dialog. This is done on show because
 * getButton returns null before then, and a handler set this way does not dismiss the dialog. A
 * null presenter throws here.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

public final class MoveShowListener implements DialogInterface.OnShowListener {
    public final MoveDialog presenter;
    public final AlertDialog dialog;


    public MoveShowListener(MoveDialog presenter, AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }


    @Override
    public final void onShow(DialogInterface dialog) {
        AlertDialog dialog1 = this.dialog;
        Objects.requireNonNull(presenter);
        Button b = dialog1.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new MoveConfirmListener(presenter, b, dialog1));
    }
}
