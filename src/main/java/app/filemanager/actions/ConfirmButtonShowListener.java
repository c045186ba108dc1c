package app.filemanager.actions;

import android.content.DialogInterface;
import android.widget.Button;

public final class ConfirmButtonShowListener implements DialogInterface.OnShowListener {
    public final ShrinkModal presenter;
    public final b.b.c.g_2 dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Runs on show and gives the positive button a ShrinkClickListener. That listener disables
        // the button on each click; ShrinkErrorListener re-enables it.
        Button btn = this.dialog.c(DialogInterface.BUTTON_POSITIVE);
        btn.setOnClickListener(new ShrinkClickListener(this.presenter, btn, this.dialog));
    }

    public ConfirmButtonShowListener(ShrinkModal shrinkModal, b.b.c.g_2 dialog) {
        this.presenter = shrinkModal;
        this.dialog = dialog;
    }
}
