package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Restores the default account, provider and current folder of the picker
 * and shows them in the selection fields.
 */
public final class PickerCloseListener implements DialogInterface.OnClickListener {
    public final FileListDialog listModal;

    public PickerCloseListener(final FileListDialog listModal) {
        this.listModal = listModal;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.listModal.selectedAccount = this.listModal.defaultAccount;
        this.listModal.selectedProvider = this.listModal.defaultProvider;
        this.listModal.currentItem = this.listModal.activity.getCurrentFolder();

        // The defaults are restored in every case. The fields are updated only for non-shared
        // accounts with at least one source item, and the host then sends what they show.
        if (!this.listModal.activity.isSharedAccount && this.listModal.sourceItems.size() > 0) {
            this.listModal.host.currentFolder = this.listModal.currentItem;
            this.listModal.host.targetAccount = this.listModal.selectedAccount;
            this.listModal.host.targetProvider = this.listModal.selectedProvider;
            // Each field may be missing from the picker layout, so absent views are skipped. In
            // selection mode the name field holds the item count and stays.
            if (!this.listModal.activity.selectionMode && this.listModal.pickerRoot.findViewById(R.id.selectedItemName) != null) {
                ((TextView)this.listModal.pickerRoot.findViewById(R.id.selectedItemName)).setText(this.listModal.sourceItems.get(0).displayName);
            }

            if (this.listModal.pickerRoot.findViewById(R.id.selectedPath) != null) {
                ((TextView)this.listModal.pickerRoot.findViewById(R.id.selectedPath)).setText(this.listModal.currentItem.path);
            }

            if (this.listModal.pickerRoot.findViewById(R.id.selectedAccount) != null) {
                ((TextView)this.listModal.pickerRoot.findViewById(R.id.selectedAccount)).setText(this.listModal.selectedAccount);
            }
        }
    }
}
