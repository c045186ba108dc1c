package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Restores the default account, provider and current folder of the picker
 * and shows them in the selection fields.
 */
public final class SelectionConfirmListener implements DialogInterface.OnClickListener {
    public final DestinationPicker listModal;

    public SelectionConfirmListener(final DestinationPicker listModal) {
        this.listModal = listModal;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.listModal.selectedAccount = this.listModal.defaultAccount;
        this.listModal.selectedProvider = this.listModal.defaultProvider;
        this.listModal.currentItem = this.listModal.activity.getCurrentFolder();

        // The defaults are restored in every case. The fields are updated only for non-shared
        // accounts with at least one source item.
        if (!this.listModal.activity.isSharedAccount && this.listModal.sourceItems.size() > 0) {
            // Each field may be missing from the picker layout, so absent views are skipped.
            if (this.listModal.pickerRoot.findViewById(R.id.selectedItemName) != null) {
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
