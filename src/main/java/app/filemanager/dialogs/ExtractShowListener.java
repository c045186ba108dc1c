/*
 * Once the dialog is shown, wires an ExtractClickListener to the extract dialog's positive button,
 * so clicks run the extract handler instead of closing the dialog.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

public final class ExtractShowListener implements DialogInterface.OnShowListener {

    public final ExtractModal owner;

    @Override
    public final void onShow(DialogInterface d) {
        Button b = owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new ExtractClickListener(owner,b));
    }

    public ExtractShowListener(ExtractModal extractModal) {
        this.owner = extractModal;
    }
}
