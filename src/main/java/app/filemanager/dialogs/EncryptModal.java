/*
 * Builds and shows the encrypt dialog for one item. It inflates modal_encrypt, writes a prompt
 * with the item's name in bold, and pre-fills the new name with the display name followed by the
 * saved encrypt_extension preference. The current folder path and the default account are shown as
 * the starting destination. The destination button, the show listener and both buttons are wired
 * before show(). Any throwable while building goes to AppUtils with a "showModal-encrypt" tag.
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

public class EncryptModal extends FileActionBase {
    /**
     * Only the first entry of items is used, and it is taken once in the constructor.
     */
    public final RemoteFile item;

    public EncryptModal(FileManagerActivity fileManagerActivity) {
        super(fileManagerActivity);
        this.item = this.items.get(0);
    }

    public void showEncryptModal() {
        try {
            LayoutInflater layoutInflater = this.activity.getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.CustomAlertDialogLight);
            builder.setTitle(R.string.encrypt);
            this.modalView = layoutInflater.inflate(R.layout.modal_encrypt, this.activity.dialogContainer, false);
            builder.setView(this.modalView);
            TextView modalText = this.modalView.findViewById(R.id.encryptModalText);
            // boldStart is the prompt's length, so the span covers the separating space and the
            // name. For example, the prompt "Name for" (8 chars) with " a.txt" added bolds indexes
            // 8 to 14.
            int boldStart = this.activity.getString(R.string.enter_new_name_for).length();
            String message = this.activity.getString(R.string.enter_new_name_for) + " " + this.item.displayName;
            SpannableString spannableString = new SpannableString(message);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, boldStart, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            modalText.setText(spannableString);
            // With no saved preference the default is empty, so the field shows the display name
            // alone. The extension is appended even when the name already ends with it.
            String extension = this.activity.getSharedPreferences(this.activity.getString(R.string.user_pref_name), Context.MODE_PRIVATE).getString("encrypt_extension", "");
            ((EditText) this.modalView.findViewById(R.id.newName)).setText(this.item.displayName + extension);
            ((TextView) this.modalView.findViewById(R.id.keyModalText)).setText(String.format(this.activity.getString(R.string.enter_encrypt_key), this.item.displayName));
            ((TextView) this.modalView.findViewById(R.id.selectedItemName)).setText(this.item.displayName);
            this.currentFolder = this.activity.getCurrentFolder();
            ((TextView) this.modalView.findViewById(R.id.selectedPath)).setText(this.currentFolder.path);
            ((TextView) this.modalView.findViewById(R.id.selectedAccount)).setText(this.defaultAccount);
            // targetProvider receives the provider and targetAccount receives the account, so the
            // two fields are not interchangeable.
            this.targetProvider = this.defaultProvider;
            this.targetAccount = this.defaultAccount;
            // The destination starts at the defaults assigned just above; this button is the only
            // way shown to change it.
            this.modalView.findViewById(R.id.changeDestinationButton).setOnClickListener(new EncryptDestinationListener(this, this));
            builder.setPositiveButton(R.string.encrypt, EncryptPlaceholderListener.INSTANCE);
            builder.setNegativeButton(R.string.cancel, EncryptCancelListener.instance);
            AlertDialog dialog = builder.create();
            // The dialog lives only in this local and in the show listener, because no field on
            // this modal keeps it.
            dialog.setOnShowListener(new EncryptShowListener(this, dialog));
            dialog.show();
        } catch (Throwable th) {
            StringWriter writer = AppUtils.createErrorWriter(this.activity, R.string.app_crash_error, this.activity, Toast.LENGTH_LONG);
            AppUtils.appendStackTrace(writer, th);
            AppUtils.reportError("showModal-encrypt\t", writer, this.activity);
        }
    }
}
