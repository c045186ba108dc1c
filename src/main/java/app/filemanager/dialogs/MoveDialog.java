/*
 * Builds and shows the move dialog for the selected items, and decides whether a move would land
 * where the items already are. showModal fills the header with either a count and an expandable
 * name list or the single item's name. It sets the destination to the activity's current folder
 * and default account, then shows the dialog. The positive button starts with a placeholder
 * handler that MoveShowListener replaces after show. isSameDestination reads currentFolder,
 * targetAccount and items, so it relies on showModal having set them.
 */
package app.filemanager.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.util.AppUtils;
import app.filemanager.ui.RemoteFile;

import java.io.StringWriter;

public class MoveDialog extends FileActionBase {

    @Override
    public boolean isSameDestination() {
        // In selection mode the check is skipped and the move is never treated as
        // same-destination.
        if (this.activity.selectionMode) {
            return false;
        }
        final String path = this.currentFolder.path;
        final String separator = "/";
        // Root "/" becomes an empty prefix, so for an item in "/" the compared path is built from
        // "" and "/" rather than "/" and "/".
        final String folderPath = path.equals(separator) ? "" : currentFolder.path;
        final StringBuilder sb = AppUtils.builderOf(folderPath, separator);
        sb.append(this.items.get(0).displayName);
        // True only when the first item already sits directly in this folder and the target
        // account is still the default one.
        return this.items.get(0).path.equals(sb.toString()) && this.targetAccount.equals(this.defaultAccount);
    }

    public void showModal() {
        try {
            final LayoutInflater inflater = this.activity.getLayoutInflater();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.CustomAlertDialogLight);
            builder.setTitle(R.string.move);
            this.modalView = inflater.inflate(R.layout.modal_move, this.activity.dialogContainer, false);
            builder.setView(this.modalView);
            final TextView selectedItemName = modalView.findViewById(R.id.selectedItemName);
            final ImageButton showDetailsButton = modalView.findViewById(R.id.showDetailsButton);
            final ImageButton hideDetailsButton = modalView.findViewById(R.id.hideDetailsButton);
            final LinearLayout selectedItemsList = modalView.findViewById(R.id.selectedItemsList);
            // Selection mode shows a formatted count, e.g. 3 items fill the selected_items format
            // with 3. It also adds one padded label per item to the details list that the two
            // buttons toggle.
            if (this.activity.selectionMode) {
                final int size = this.items.size();
                final String format = this.activity.getString(R.string.selected_items);
                final Object[] formatArgs = new Object[1];
                formatArgs[0] = size;
                selectedItemName.setText(String.format(format,formatArgs));
                for (final RemoteFile remoteFile : this.items) {
                    final TextView nameLabel = new TextView(this.activity);
                    nameLabel.setText(remoteFile.displayName);
                    nameLabel.setPadding(10, 0, 0, 0);
                    selectedItemsList.addView(nameLabel);
                }
                showDetailsButton.setOnClickListener(new MoveShowDetailsListener(selectedItemsList, hideDetailsButton));
                hideDetailsButton.setOnClickListener(new MoveHideDetailsListener(selectedItemsList, showDetailsButton));
            } else {
                selectedItemName.setText(this.items.get(0).displayName);
                // A single item needs no details list.
                showDetailsButton.setVisibility(View.GONE);
                hideDetailsButton.setVisibility(View.GONE);
                selectedItemsList.setVisibility(View.GONE);
            }
            // Read before the path label is filled, so the destination always starts at the folder
            // open in the activity.
            this.currentFolder = this.activity.getCurrentFolder();

            final TextView selectedPath = modalView.findViewById(R.id.selectedPath);
            selectedPath.setText(this.currentFolder.path);
            final TextView selectedAccountText = modalView.findViewById(R.id.selectedAccount);
            selectedAccountText.setText(this.defaultAccount);
            // Destination account and provider reset to the defaults each time the dialog opens.
            targetProvider = defaultProvider;
            targetAccount = defaultAccount;
            modalView.findViewById(R.id.changeDestinationButton).setOnClickListener(new MoveDestinationListener(this,this));
            // Placeholder handler; MoveShowListener installs the real one once the dialog is
            // shown.
            builder.setPositiveButton(R.string.move, MovePlaceholderListener.instance);
            builder.setNegativeButton(R.string.cancel, MoveCancelListener.instance);
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new MoveShowListener(this,dialog));
            dialog.show();
        } catch (Throwable t) {
            final StringWriter writer = AppUtils.createErrorWriter(activity, R.string.app_crash_error, activity, Toast.LENGTH_LONG);
            AppUtils.appendStackTrace(writer, t);
            AppUtils.reportError("showModal-move\t", writer, this.activity);
        }
    }

    public MoveDialog(final FileManagerActivity fileManagerActivity) {
        super(fileManagerActivity);
    }
}
