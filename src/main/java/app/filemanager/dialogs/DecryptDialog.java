/*
 * Builds and shows the decrypt modal for the first selected item. The form is pre-filled with the
 * item's name, the current folder as destination, and the default provider and account as the
 * target. The change-destination button can replace these through DecryptDestinationListener. The
 * positive button gets a placeholder listener, and the dialog is handed to DecryptShowListener
 * once shown. Any failure while building or showing the modal is reported under
 * "showModal-decrypt" instead of propagating.
 */
package app.filemanager.dialogs;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;
import app.filemanager.ui.RemoteFile;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.StringWriter;

/**
 * Modal for decrypting the first selected item: asks for a new name, the decryption key and the destination folder.
 */
public class DecryptDialog extends FileActionBase {
    public final RemoteFile currentFile;

    public DecryptDialog(final FileManagerActivity activity)
	{
		super(activity);
        // Needs at least one item, because get(0) on an empty list throws and the dialog cannot be
        // constructed.
        this.currentFile = this.items.get(0);

    }

    public void showDecryptDialog() {
        try {
            final LayoutInflater layoutInflater = activity.getLayoutInflater();
            final AlertDialog.Builder dialogBuilder
                    = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
            dialogBuilder.setTitle(R.string.decrypt);

            modalView = layoutInflater.inflate(R.layout.modal_decrypt,
                    activity.dialogContainer, false);
            dialogBuilder.setView(modalView);
            TextView modalText = modalView.findViewById(R.id.decryptModalText);
            // The bold span starts at the prompt's length, so it covers the separating space and
            // the name. With a 10-character prompt and the name "a.txt", the message is 16
            // characters long and characters 10 to 16 are bold.
            int boldStart = activity.getString(R.string.enter_new_name_for).length();
            String fullMessage = activity.getString(R.string.enter_new_name_for) + " " + currentFile.displayName;
            SpannableString message = new SpannableString(fullMessage);
            message.setSpan(new StyleSpan(Typeface.BOLD), boldStart, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            modalText.setText(message);
            ((EditText) modalView.findViewById(R.id.newName)).setText(currentFile.displayName);

            TextView keyText = modalView.findViewById(R.id.keyModalText);
            keyText.setText(String.format(activity.getString(R.string.enter_decrypt_key), currentFile.displayName));

            ((TextView) modalView.findViewById(R.id.selectedItemName)).setText(currentFile.displayName);

            // The folder open in the activity is captured here, so the destination path shown
            // starts from it.
            this.currentFolder = activity.getCurrentFolder();
            ((TextView) modalView.findViewById(R.id.selectedPath)).setText(this.currentFolder.path);


            ((TextView) modalView.findViewById(R.id.selectedAccount)).setText(this.defaultAccount);
            // This uses the same pairing as the destination picker: targetProvider holds a
            // provider and targetAccount holds an account.
            this.targetProvider = this.defaultProvider;
            this.targetAccount = this.defaultAccount;

            modalView.findViewById(R.id.changeDestinationButton).setOnClickListener(
                    new DecryptDestinationListener(this, this));
            dialogBuilder.setPositiveButton(R.string.decrypt, DecryptPlaceholderListener.instance);
            dialogBuilder.setNegativeButton(R.string.cancel, DecryptCancelListener.instance);

            // An AlertDialog only returns its buttons after it is shown, so the dialog itself is
            // passed to the show listener.
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setOnShowListener(new DecryptShowListener(this, alertDialog));
            alertDialog.show();
        } catch (Throwable exception) {
            StringWriter writer = AppUtils.createErrorWriter(activity, R.string.app_crash_error, activity, Toast.LENGTH_LONG);
            AppUtils.appendStackTrace(writer, exception);
            AppUtils.reportError("showModal-decrypt\t", writer, this.activity);
        }

    }

}
