/*
 * Handles a picker row's select button: the row's item becomes the controller's current folder and
 * the dialog closes.
 */
package app.filemanager.ui;

import android.view.View;

public final class FolderSelectClickListener implements View.OnClickListener {
    public final PickerFileListAdapter owner;
    public final RemoteFile item;

    public FolderSelectClickListener(PickerFileListAdapter owner, RemoteFile item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        // Stored before the dialog is dismissed, so the choice stays on the controller after the
        // picker is gone.
        owner.controller.currentFolder = item;
        owner.controller.showPath(item.path);
        owner.dialog.dismiss();
    }
}
