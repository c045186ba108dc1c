/*
 * On click, reverses the current name sort. If the descending control is visible it sorts
 * descending, otherwise ascending, so the visible control's state decides the order.
 */
package app.filemanager.dialogs;

import android.view.View;

import com.mivinex.onyx.R;

public final class SortToggleClickListener implements View.OnClickListener{
    public final FileListDialog listModal;

    public SortToggleClickListener(final FileListDialog listModal) {
        this.listModal = listModal;
    }

    @Override
    public final void onClick(View v) {
        // Only the sortNameDesc view's visibility is read, and any state other than VISIBLE leads
        // to an ascending sort.
        if (this.listModal.modalView.findViewById(R.id.sortNameDesc).getVisibility() == View.VISIBLE) {
            this.listModal.sortByNameDesc();
        } else {
            this.listModal.sortByNameAsc();
        }
    }
}
