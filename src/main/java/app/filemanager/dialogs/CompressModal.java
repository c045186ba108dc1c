/*
 * Builds the compress dialog, which asks for an archive name and a destination for the files in
 * items. The suggested name is the single item's display name plus the extension saved as
 * compress_extension in the user preferences, with .zip when none is saved. The destination starts
 * at the current folder with the default account and provider, and CompressDestinationListener is
 * attached to change it. The positive button is a placeholder; CompressShowListener gets this
 * object on show. CompressErrorHandler later reads dialog, modalView and activity from it.
 */
package app.filemanager.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.RemoteFile;
import app.util.AppUtils;

import java.io.StringWriter;

public class CompressModal extends FileActionBase {
    /**
     * Set only by showCompressModal and read by CompressErrorHandler to re-enable the positive
     * button, so it is null before the dialog is built.
     */
    public AlertDialog dialog;

    public void showCompressModal() {
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
            dialogBuilder.setTitle(R.string.compress);
            modalView = inflater.inflate(R.layout.modal_compress, activity.dialogContainer, false);
            dialogBuilder.setView(modalView);
            TextView compressModalText = modalView.findViewById(R.id.compressModalText);
            SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.user_pref_name), Context.MODE_PRIVATE);
            // Example: an item named report with no saved preference gets the suggested name
            // report.zip. Nothing strips an existing extension, so report.pdf becomes
            // report.pdf.zip.
            String extension = prefs.getString("compress_extension", ".zip");
            // In selection mode the prompt takes the item count and the name field is left empty.
            // Otherwise the first item's name is used and the name field is prefilled.
            if(activity.selectionMode) {
                compressModalText.setText(String.format(activity.getString(R.string.enter_name_for_compression_multi), items.size()));
            } else {
                // Needs a non-empty items list; get(0) on an empty one throws, and the catch below
                // reports it.
                RemoteFile item = items.get(0);
                String label = String.format(activity.getString(R.string.enter_name_for_compression_single), item.displayName);
                compressModalText.setText(label);
                EditText newNameText = modalView.findViewById(R.id.newName);
                newNameText.setText(item.displayName + extension);
            }

            ImageButton showDetailsButton = modalView.findViewById(R.id.showDetailsButton);
            ImageButton hideDetailsButton = modalView.findViewById(R.id.hideDetailsButton);
            LinearLayout selectedItemsList = modalView.findViewById(R.id.selectedItemsList);

            // The details list is filled for single and multi selections alike, and nothing here
            // hides the details buttons.
            for(RemoteFile item : items) {
                TextView nameLabel = new TextView(activity);
                nameLabel.setText(item.displayName);
                nameLabel.setPadding(10, 0, 0, 0);
                selectedItemsList.addView(nameLabel);
            }

            currentFolder = activity.getCurrentFolder();
            showPath(currentFolder.path);
            ((TextView) modalView.findViewById(R.id.selectedAccount)).setText(defaultAccount);
            // The destination defaults to the current folder, with the provider in targetProvider
            // and the account in targetAccount.
            targetProvider = defaultProvider;
            targetAccount = defaultAccount;
            View changeDestinationButton = modalView.findViewById(R.id.changeDestinationButton);
            changeDestinationButton.setOnClickListener(new CompressDestinationListener(this, this));
            showDetailsButton.setOnClickListener(new CompressShowDetailsListener(selectedItemsList, hideDetailsButton));
            hideDetailsButton.setOnClickListener(new CompressHideDetailsListener(selectedItemsList, showDetailsButton));

            // This is a placeholder. CompressShowListener installs the real action when the
            // dialog is shown.
            dialogBuilder.setPositiveButton(R.string.compress, CompressPlaceholderListener.instance);
            dialogBuilder.setNegativeButton(R.string.cancel, CompressCancelListener.instance);

            dialog = dialogBuilder.create();
            dialog.setOnShowListener(new CompressShowListener(this));
            dialog.show();

        } catch (Throwable e) {
            // Failures are reported under the showModal-compress tag instead of being thrown.
            StringWriter writer = AppUtils.createErrorWriter(activity, R.string.app_crash_error, activity, Toast.LENGTH_LONG);
            AppUtils.appendStackTrace(writer, e);
            AppUtils.reportError("showModal-compress\t", writer, activity);
        }
    }

    public CompressModal(FileManagerActivity activity) {
        super(activity);
    }

}
