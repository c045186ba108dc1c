/*
 * Handles the upload dialog's confirm click. It fills in the UploadModal's destination fields,
 * checks them, and starts a FileUploadTask. In shared-account mode the destination comes from the
 * folder and target picked inside the modal, otherwise from the activity's current folder. The
 * button is disabled first and turned back on only when a check fails.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.FileUploadTask;
import app.filemanager.ui.RemoteFile;

import com.mivinex.onyx.R;

public final class UploadClickListener implements View.OnClickListener {

    public final UploadModal presenter;
    public final Button button;
    public final AlertDialog dialog;


    public UploadClickListener(UploadModal presenter, Button button, AlertDialog dialog) {
        this.presenter = presenter;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        //noinspection ALL
        if(presenter.activity.isSharedAccount) {
            // Shared accounts take the folder and provider/account chosen inside the modal rather
            // than the activity's current folder.
            presenter.parentId = presenter.currentFolder.remoteId;
            presenter.currentPath = presenter.currentFolder.path;
            presenter.destinationProvider = presenter.targetProvider;
            presenter.destinationAccount = presenter.targetAccount;
        } else {
            RemoteFile folder = presenter.activity.getCurrentFolder();
            presenter.parentId = folder.remoteId;
            presenter.currentPath = folder.path;
            presenter.destinationProvider = folder.provider;
            presenter.destinationAccount = folder.account;
        }

        // Disabled before the checks so a repeated tap cannot start a second upload; each
        // rejecting branch below turns it back on.
        button.setEnabled(false);

        // An upload to the S3 drive root is refused. A null or empty parent id for that
        // destination shows an error instead of uploading.
        if(presenter.activity.getString(R.string.s3drive).equals(presenter.destinationProvider)
                && (presenter.parentId == null || presenter.parentId.equals(""))) {
            ((TextView) presenter.modalView.findViewById(R.id.errorMessage)).setText(R.string.upload_s3drive_root_error_message);
            button.setEnabled(true);
            return;
        }

        // Shared accounts need both a provider and a destination account, so an empty string for either
        // stops here.
        if(presenter.activity.isSharedAccount && (presenter.destinationProvider.equals("") || presenter.destinationAccount.equals(""))) {
            ((TextView) presenter.modalView.findViewById(R.id.errorMessage)).setText(R.string.no_dest_selected);
            button.setEnabled(true);
            return;
        }
        // Reached only when both checks pass. The task receives the modal view, the dialog and the
        // destination fields, and the button is still disabled when this method returns.
        new FileUploadTask(presenter.activity, presenter.uploadUris, presenter.modalView, dialog, presenter.parentId,
                presenter.currentPath, presenter.destinationAccount, presenter.destinationProvider, presenter.uploader).execute();
    }
}
