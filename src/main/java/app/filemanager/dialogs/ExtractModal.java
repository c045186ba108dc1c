/*
 * Builds and shows the extract dialog for the activity's selected file. It inflates modal_extract,
 * writes a prompt with the file name in bold, and pre-fills the new name with the file name minus
 * the saved compress extension. The current folder path and the default account are shown as the
 * starting destination. The dialog is kept in a field so error handlers can reach its buttons. Any
 * throwable while building goes to AppUtils with a "showModal-extract" tag.
 */
package app.filemanager.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.StringWriter;

import app.filemanager.ui.RemoteFile;
import app.util.AppUtils;

public class ExtractModal extends FileActionBase {
    /**
     * Set only in showExtractModal, so it stays null until that runs; ExtractErrorListener reads
     * it to re-enable the positive button.
     */
    public AlertDialog dialog;
    public final RemoteFile item;

    public ExtractModal(FileManagerActivity fileManagerActivity) {
        super(fileManagerActivity);
        // Uses the activity's selectedFile rather than the first entry of items.
        this.item = fileManagerActivity.selectedFile;
        Integer.parseInt(fileManagerActivity.getString(R.string.FILE_MANAGER_EXTRACT_TIMEOUT));
    }

    public void showExtractModal() {
        try {
            LayoutInflater layoutInflater = this.activity.getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.CustomAlertDialogLight);
            builder.setTitle(R.string.extract);
            this.modalView = layoutInflater.inflate(R.layout.modal_extract, this.activity.dialogContainer, false);
            builder.setView(this.modalView);
            // Defaults to ".zip" when no compress_extension preference is saved.
            String extension = this.activity.getSharedPreferences(this.activity.getString(R.string.user_pref_name), Context.MODE_PRIVATE).getString("compress_extension", ".zip");
            int boldStart = this.activity.getString(R.string.enter_new_name_for).length();
            String message = this.activity.getString(R.string.enter_new_name_for) + " " + this.item.displayName;
            TextView modalText = this.modalView.findViewById(R.id.extractModalText);
            SpannableString spannableString = new SpannableString(message);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, boldStart, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            modalText.setText(spannableString);
            String folderName = this.item.displayName;
            // Everything from the last match of the extension onward is cut off. For example,
            // "photos.zip" gives "photos", but "a.zip.bak" gives "a", and a name without the
            // extension is kept whole.
            int extensionIndex = folderName.lastIndexOf(extension);
            if (extensionIndex >= 0) {
                folderName = this.item.displayName.substring(0, extensionIndex);
            }
            ((EditText) this.modalView.findViewById(R.id.newName)).setText(folderName);
            this.currentFolder = this.activity.getCurrentFolder();
            // The current folder's path is shown as the starting destination, next to the default
            // account set below.
            showPath(this.currentFolder.path);
            ((TextView) this.modalView.findViewById(R.id.selectedAccount)).setText(this.defaultAccount);
            // targetProvider receives the provider and targetAccount receives the account.
            this.targetProvider = this.defaultProvider;
            this.targetAccount = this.defaultAccount;
            this.modalView.findViewById(R.id.changeDestinationButton).setOnClickListener(new ExtractDestinationListener(this, this));
            // Both buttons share the no-op listener.
            builder.setPositiveButton(R.string.extract, NoOpClickListener.NO_OP);
            builder.setNegativeButton(R.string.cancel, NoOpClickListener.NO_OP);
            this.dialog = builder.create();
            this.dialog.setOnShowListener(new ExtractShowListener(this));
            this.dialog.show();
        } catch (Throwable th) {
            StringWriter writer = AppUtils.createErrorWriter(this.activity, R.string.app_crash_error, this.activity, Toast.LENGTH_LONG);
            AppUtils.appendStackTrace(writer, th);
            AppUtils.reportError("showModal-extract\t", writer, this.activity);
        }
    }
}
