/*
 * Builds and shows the shard dialog for the activity's selected file, with the name field
 * pre-filled and a bolded list of registered drive names. The constructor captures the selected
 * file, the account list and the timeout; showShardModal then sets modalView, currentFolder and
 * the target provider and account, which the listeners read later. ShardShowListener is attached
 * before show, and any failure while building the dialog is caught and reported as a crash.
 */
package app.filemanager.actions;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.filemanager.dialogs.FileActionBase;
import app.filemanager.dialogs.NoOpClickListener;
import app.filemanager.ui.FileItem;
import app.filemanager.ui.RemoteFile;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class ShardModal extends FileActionBase {
    public final RemoteFile file;
    public final ArrayList<FileItem> drives;
    public androidx.appcompat.app.AlertDialog dialog;
    /**
     * Parsed from a string resource in the constructor; a non-integer value throws
     * NumberFormatException there, before any dialog exists.
     */
    public final int timeout;

    public ShardModal(FileManagerActivity activity) {
        super(activity);
        this.file = activity.selectedFile;
        this.drives = activity.accounts;

        // parse shard timeout resource
        this.timeout = Integer.parseInt(activity.getString(R.string.FILE_MANAGER_SHARD_TIMEOUT));
    }

    public void showShardModal() {
        try {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.activity, R.style.CustomAlertDialogLight);
            builder.setTitle(R.string.shard);
            this.modalView = inflater.inflate(R.layout.modal_shard, this.activity.dialogContainer, false);
            builder.setView(this.modalView);
            TextView modalText = this.modalView.findViewById(R.id.shardModalText);
            // Bold starts right after the prefix, so the joining space and the file name are bold.
            // With prefix P and file "x", the text is P + " x" and the span runs from P's length
            // to the end.
            int boldStart = this.activity.getString(R.string.enter_new_name_for).length();
            String longText = this.activity.getString(R.string.enter_new_name_for) + " " + this.file.displayName;
            SpannableString text = new SpannableString(longText);
            text.setSpan(new StyleSpan(Typeface.BOLD), boldStart, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            modalText.setText(text);

            // pre-fill name
            ((EditText) this.modalView.findViewById(R.id.newName)).setText(this.file.displayName);

            // length for bolding
            TextView drivesModalText = this.modalView.findViewById(R.id.drivesModalText);
            boldStart = this.activity.getString(R.string.registered_drives).length();
            longText = this.activity.getString(R.string.registered_drives) + " ";
            Iterator<FileItem> it = this.drives.iterator();

            while(it.hasNext()) {
                FileItem drive = it.next();
                // Drives with an empty name are left out; every kept name is followed by a comma.
                if (!drive.name.equals("")) longText += drive.name + ",";
            }

            // Drops the last character: the trailing comma after the last name, or the single
            // space when no drive has a name. Example: prefix P with drives "a" and "b" gives P +
            // " a,b," cut to P + " a,b".
            int end = longText.substring(0, longText.length() - 1).length();
            SpannableString drivesModalTextStr = new SpannableString(longText.substring(0, end));
            drivesModalTextStr.setSpan(new StyleSpan(Typeface.BOLD), boldStart, drivesModalTextStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            drivesModalText.setText(drivesModalTextStr);

            // default account info
            this.currentFolder = this.activity.getCurrentFolder();
            // The destination defaults to the folder open in the activity and the default provider
            // and account, until the user picks another.
            this.targetProvider = this.defaultProvider;
            this.targetAccount = this.defaultAccount;
            // NO_OP listeners only make the builder create the buttons; ShardShowListener runs
            // once they exist.
            builder.setPositiveButton(R.string.shard, NoOpClickListener.NO_OP);
            builder.setNegativeButton(R.string.cancel, NoOpClickListener.NO_OP);
            this.dialog = builder.create();
            this.dialog.setOnShowListener(new ShardShowListener(this));
            this.dialog.show();

        } catch(Throwable t) {
            Toast.makeText(this.activity, this.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            this.activity.reportCrash("showModal-shard\t" + sw);
        }
    }
}
