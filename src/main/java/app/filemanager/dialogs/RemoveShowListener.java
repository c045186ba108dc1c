/*
 * Once the remove dialog is on screen, reads the positive button from the task's removeDialog
 * field and gives it a RemoveItemsClickListener bound to the task and that button.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;

public final class RemoveShowListener implements DialogInterface.OnShowListener {
   public final RemoveFilesTask host;

    public RemoveShowListener(RemoveFilesTask host) {
        this.host = host;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        Button b = host.removeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new RemoveItemsClickListener(host, b));
    }
}
