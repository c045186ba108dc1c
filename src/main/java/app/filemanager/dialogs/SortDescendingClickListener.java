/*
 * On click, asks the file list dialog to sort its entries by name in descending order.
 */
package app.filemanager.dialogs;

import android.view.View;

public final class SortDescendingClickListener implements View.OnClickListener{
    public final FileListDialog listModal;

    public SortDescendingClickListener(final FileListDialog listModal) {
        this.listModal = listModal;
    }

    @Override
    public final void onClick(View v) {
        listModal.sortByNameDesc();
    }
}
