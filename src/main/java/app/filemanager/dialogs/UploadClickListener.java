package app.filemanager.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.FileUploadTask;
import app.filemanager.ui.RemoteFile;

import com.mivinex.onyx.R;

/**
 * Click handler for the upload destination confirm button. It copies the chosen target into the
 * presenter, validates it, and only then starts the upload.
 */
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
            presenter.accountName = presenter.currentFolder.remoteId;
            presenter.currentPath = presenter.currentFolder.path;
            presenter.destination = presenter.selectedAccount;
            presenter.userName = presenter.targetAccount;
        } else {
            RemoteFile folder = presenter.activity.getCurrentFolder();
            presenter.accountName = folder.remoteId;
            presenter.currentPath = folder.path;
            presenter.destination = folder.provider;
            presenter.userName = folder.account;
        }

        // Disabled before validation so repeated taps cannot start a second upload. Every early
        // return below enables it again.
        button.setEnabled(false);

        // An upload to the S3 drive root is refused. A null or empty account name for that
        // destination shows an error instead of uploading.
        if(presenter.activity.getString(R.string.s3drive).equals(presenter.destination)
                && (presenter.accountName == null || presenter.accountName.equals(""))) {
            ((TextView) presenter.modalView.findViewById(R.id.errorMessage)).setText(R.string.upload_s3drive_root_error_message);
            button.setEnabled(true);
            return;
        }

        // Shared accounts need both a destination and a user name, so an empty string for either
        // stops here.
        if(presenter.activity.isSharedAccount && (presenter.destination.equals("") || presenter.userName.equals(""))) {
            ((TextView) presenter.modalView.findViewById(R.id.errorMessage)).setText(R.string.no_dest_selected);
            button.setEnabled(true);
            return;
        }
        new FileUploadTask(presenter.activity, presenter.uploadUris, presenter.modalView, dialog, presenter.accountName,
                presenter.currentPath, presenter.userName, presenter.destination, presenter.uploader).execute();
    }
}
