/*
 * Builds and shows a read-only details dialog for the activity's selected file. It fills in the
 * file's name, date, provider, shared drive, account and path. Folders hide the size row, while
 * files show a size formatted by formatFileSize using 1000-based units. The single OK button is
 * widened to the dialog's full width after the dialog appears. Any failure while building or
 * showing the dialog is reported as an app crash.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.StringWriter;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import app.filemanager.ui.RemoteFile;

public class FileDetailsModal {
    public final FileManagerActivity activity;

    public final RemoteFile item;

    /**
     * The field is empty when the item has no shared drive, and the literal text "null" also
     * counts as none.
     */
    public final String sharedDriveName;

    public final String accountName;

    public final String providerName;

    /**
     * Reads selectedFile once at construction, so later selection changes do not affect this
     * modal. A null account or provider falls back to the activity's account name or provider.
     */
    public FileDetailsModal(final FileManagerActivity activity) {
        this.activity = activity;

        this.item = this.activity.selectedFile;
        this.sharedDriveName = this.item.sharedDriveName != null && !this.item.sharedDriveName.equals("null") ? this.item.sharedDriveName : "";
        this.accountName = this.item.account == null ? this.activity.accountName : this.item.account;
        this.providerName = this.item.provider == null ? this.activity.provider : this.item.provider;
    }

    public void show() {
        try {
            // Create the modal.
            LayoutInflater layoutInflater = this.activity.getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.CustomAlertDialogLight);
            final View modalView;

            builder.setTitle(R.string.details);
            modalView = layoutInflater.inflate(R.layout.modal_file_details, this.activity.dialogContainer, false);
            builder.setView(modalView);

            final TextView fileName = modalView.findViewById(R.id.fileName);
            fileName.setText(this.item.displayName);

            final TextView fileDate = modalView.findViewById(R.id.fileDate);
            fileDate.setText(this.item.date);

            final TextView fileProvider = modalView.findViewById(R.id.fileProvider);
            fileProvider.setText(this.providerName);

            final TextView fileSharedDriveName = modalView.findViewById(R.id.fileSharedDriveName);
            fileSharedDriveName.setText(this.sharedDriveName);

            final TextView fileAccount = modalView.findViewById(R.id.fileAccount);
            fileAccount.setText(this.accountName);

            final TextView filePath = modalView.findViewById(R.id.filePath);
            filePath.setText(this.item.path);

            // Folders, marked by the type "dir", hide the size row.
            if (this.item.type.equals("dir")) {
                modalView.findViewById(R.id.sizeContainer).setVisibility(View.GONE);
            } else {
                modalView.findViewById(R.id.sizeContainer).setVisibility(View.VISIBLE);

                final TextView fileSize = modalView.findViewById(R.id.fileSize);

                // The size is parsed from size as a byte count. A blank or non-numeric value
                // leaves the field empty instead of aborting the dialog.
                if (this.item.size == null || this.item.size.trim().equals("")) {
                    fileSize.setText("");
                } else {
                    try {
                        fileSize.setText(FileDetailsModal.formatFileSize(Long.parseLong(this.item.size)));
                    } catch (final NumberFormatException exception) {
                        fileSize.setText("");
                    }
                }
            }

            // A neutral button is used for the lone OK button, and its width is adjusted below
            // once the dialog exists.
            builder.setNeutralButton(R.string.ok, CancelClickListener.INSTANCE);

            final AlertDialog dialog = builder.create();
            dialog.show();

            // getButton only returns the button after show(), which is why this step comes after
            // the dialog is displayed.
            final Button okButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

            // The cast expects the button's parent to use LinearLayout parameters. Any other type
            // throws ClassCastException, which is reported by the handler below.
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)okButton.getLayoutParams();

            params.width = LinearLayout.LayoutParams.MATCH_PARENT;

            okButton.setLayoutParams(params);
        } catch (final Throwable e) {
            // Report the crash.
            final StringWriter writer = app.util.AppUtils.createErrorWriter(this.activity, R.string.app_crash_error, this.activity, Toast.LENGTH_LONG);
            app.util.AppUtils.appendStackTrace(writer, e);
            app.util.AppUtils.reportError("showDetailsModal\t", writer, this.activity);
        }
    }

    /**
     * Formats a byte count with decimal units and one decimal place, keeping the sign for negative
     * values. Values from -999 to 999 print as whole bytes, for example 999 gives "999 B".
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    public static String formatFileSize(long bytes)  {
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }

        // The iterator starts at 'k', and each division by 1000 in the loop moves it one unit up.
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");

        // The 999_950 cutoff switches units before rounding could print "1000.0". For example,
        // 999_950 becomes 999 with unit 'M', which prints "1.0 MB" rather than "1000.0 kB". Even
        // Long.MAX_VALUE stops at 'E', which prints "9.2 EB".
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;

            ci.next();
        }

        // The value left over is below 1000 of the next smaller unit, so dividing by 1000.0 gives
        // one decimal of the current unit. For example, 1500 gives "1.5 kB" and 1_234_567 gives
        // "1.2 MB". Integer division truncates first, so 1_999_999 becomes 1999 and prints "2.0
        // MB".
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }
}
