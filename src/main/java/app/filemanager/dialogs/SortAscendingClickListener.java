/*
 * On click, asks the file list dialog to sort its entries by name in ascending order.
 */
package app.filemanager.dialogs;

import android.view.View;

public final class SortAscendingClickListener implements View.OnClickListener{
    public final FileListDialog listModal;

    public SortAscendingClickListener(final FileListDialog listModal) {
        this.listModal = listModal;
    }

    @Override
    public final void onClick(View v) {
        listModal.sortByNameAsc();
    }
}
