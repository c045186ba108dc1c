/*
 * Builds and shows the dialog for editing the activity's selected file, showing its path and a
 * content field. The constructor captures the selected file and reads the shared request timeout.
 * show() then inflates the dialog with a placeholder Save button, which EditDialogShowListener
 * replaces once the dialog is visible. SaveEditClickListener and EditErrorListener later work
 * through this object's dialog, editView and contentField.
 */
package app.filemanager.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.StringWriter;

import app.filemanager.ui.RemoteFile;

public class EditModal {
    public final FileManagerActivity activity;

    public final RemoteFile item;

    public AlertDialog dialog;
    public View editView;

    public EditText contentField;

    /**
     * The value is static, so each new EditModal overwrites it and every save request reads the
     * latest value.
     */
    public static int requestTimeoutMs;

    public EditModal(final FileManagerActivity activity) {
        this.activity = activity;
        // The file is read once at construction, so changing the selection later does not change
        // what this modal edits.
        this.item = this.activity.selectedFile;

        final String accountName = this.item.account;

        // The resource must hold a decimal integer. Otherwise parseInt throws
        // NumberFormatException here in the constructor, outside show()'s crash handler.
        EditModal.requestTimeoutMs = Integer.parseInt(this.activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT));
    }

    public void show() {
        try {
            // Create the modal.
            LayoutInflater layoutInflater = this.activity.getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.CustomAlertDialogLight);

            builder.setTitle(R.string.edit);
            this.editView = layoutInflater.inflate(R.layout.modal_edit, this.activity.dialogContainer, false);
            builder.setView(this.editView);

            final TextView filePath = this.editView.findViewById(R.id.filePath);
            filePath.setText(this.item.path);

            // The field is kept on the modal so SaveEditClickListener can read its text when Save
            // is pressed.
            this.contentField = this.editView.findViewById(R.id.content);

            // The placeholder does nothing. The real handler is attached after show, so pressing
            // Save does not close the dialog automatically.
            builder.setPositiveButton(R.string.save, EditPlaceholderListener.instance);
            builder.setNegativeButton(R.string.cancel, EditCancelListener.INSTANCE);

            this.dialog = builder.create();
            // The show listener must be registered before show() is called, or it would not run
            // for this showing.
            this.dialog.setOnShowListener(new EditDialogShowListener(this));
            this.dialog.show();
        } catch (final Throwable e) {
            // Report the crash.
            final StringWriter writer = app.util.AppUtils.createErrorWriter(this.activity, R.string.app_crash_error, this.activity, Toast.LENGTH_LONG);
            app.util.AppUtils.appendStackTrace(writer, e);
            // Failures while building or showing the dialog are reported under this tag instead of
            // being thrown to the caller.
            app.util.AppUtils.reportError("showEditModal\t", writer, this.activity);
        }
    }
}
