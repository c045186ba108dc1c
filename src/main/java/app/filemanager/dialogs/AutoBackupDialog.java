/*
 * Builds and shows the auto-backup dialog for a list of content URIs and picks the upload
 * destination that the backup service later receives. showBackupModal fills the layout and starts
 * the destination at the current folder with the default account and provider. It hangs
 * AutoBackupDestinationListener on the change button so this object's destination fields can be
 * changed. The positive button does nothing until BackupDialogShowListener swaps in
 * AutoBackupClickListener on show. StartBackupServiceRunnable reads selectedUris, currentFolder,
 * targetAccount, targetProvider, frequency and username from this same object, so they must stay
 * set while the dialog is open.
 */
package app.filemanager.dialogs;

import android.app.Activity;
import android.net.Uri;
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

import java.io.StringWriter;
import java.util.ArrayList;

public class AutoBackupDialog extends FileActionBase {

    /**
     * Content URIs to back up. At least one is needed, because the single-item branch reads
     * get(0). StartBackupServiceRunnable passes the whole list as the urilist extra.
     */
    public ArrayList<Uri> selectedUris;
    /**
     * Passed unchanged to the upload service as the frequency extra; no range is checked here.
     */
    public int frequency;
    public String username;
    /**
     * Context used to start the upload service, kept apart from the file-manager activity that
     * hosts the dialog.
     */
    public Activity hostActivity;

    public AutoBackupDialog(FileManagerActivity activity, ArrayList<Uri> selectedUris,
                     int frequency, Activity hostActivity) {
        super(activity);
        this.selectedUris = selectedUris;
        this.frequency = frequency;
        this.hostActivity = hostActivity;
        // getStringExtra gives null when the launching intent has no username extra, and that null
        // is then sent on as the username extra.
        this.username = activity.getIntent().getStringExtra("username");
    }

    /**
     * Any failure while building or showing the dialog is caught below and reported rather than
     * thrown to the caller. This includes get(0) on an empty selectedUris.
     */
    public void showBackupModal() {
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
            dialogBuilder.setTitle(R.string.auto_backup);
            modalView = inflater.inflate(R.layout.modal_auto_backup, activity.dialogContainer, false);
            dialogBuilder.setView(modalView);
            TextView selectedItemName = modalView.findViewById(R.id.selectedItemName);
            ImageButton showDetailsButton = modalView.findViewById(R.id.showDetailsButton);
            ImageButton hideDetailsButton = modalView.findViewById(R.id.hideDetailsButton);
            LinearLayout selectedItemsList = modalView.findViewById(R.id.selectedItemsList);

            // The files to back up are listed when there are several. A single file gets the
            // plain layout with detail controls hidden.
            if(selectedUris.size() > 1) {
                modalView.findViewById(R.id.copyModalText).setVisibility(View.GONE);
                modalView.findViewById(R.id.newName).setVisibility(View.GONE);
                // selectedUris.size() fills the count argument of selected_items; for example, 3
                // files pass 3.
                selectedItemName.setText(String.format(activity.getString(R.string.selected_items), selectedUris.size()));

                // Each entry shows only the last path segment, which getLastPathSegment returns as
                // null for a URI with no path segments.
                for(Uri item : selectedUris) {
                    TextView nameLabel = new TextView(activity);
                    nameLabel.setText(item.getLastPathSegment());
                    nameLabel.setPadding(10, 0, 0, 0);
                    selectedItemsList.addView(nameLabel);
                }

                // The show listener reveals the list, hides its own button and shows
                // hideDetailsButton; the hide listener is handed showDetailsButton to bring back.
                showDetailsButton.setOnClickListener(new AutoBackupShowDetailsListener(selectedItemsList, hideDetailsButton));
                hideDetailsButton.setOnClickListener(new AutoBackupHideDetailsListener(selectedItemsList, showDetailsButton));

            } else {
                modalView.findViewById(R.id.copyModalText).setVisibility(View.VISIBLE);
                modalView.findViewById(R.id.newName).setVisibility(View.GONE);
                selectedItemName.setText(selectedUris.get(0).getLastPathSegment());
                showDetailsButton.setVisibility(View.GONE);
                hideDetailsButton.setVisibility(View.GONE);
                selectedItemsList.setVisibility(View.GONE);
            }

            // The destination starts as the folder open in the file manager; its remoteId and path
            // become the destId and destPath extras.
            currentFolder = activity.getCurrentFolder();
            showPath(currentFolder.path);
            ((TextView) modalView.findViewById(R.id.selectedAccount)).setText(defaultAccount);
            // targetProvider holds the provider and targetAccount the account. The upload intent
            // sends them as destProvider and destAccount.
            targetProvider = defaultProvider;
            targetAccount = defaultAccount;
            View changeDestinationButton = modalView.findViewById(R.id.changeDestinationButton);
            changeDestinationButton.setOnClickListener(new AutoBackupDestinationListener(this, this));

            // A positive button must be set here for the dialog to create one at all. The real
            // action is attached after show, because getButton returns null before then. A View
            // click listener on the button also stops the dialog from closing itself on every
            // press.
            dialogBuilder.setPositiveButton(R.string.auto_backup, NoOpClickListener.NO_OP);
            dialogBuilder.setNegativeButton(R.string.cancel, NoOpClickListener.NO_OP);

            AlertDialog dialog = dialogBuilder.create();
            dialog.setOnShowListener(new BackupDialogShowListener(this, dialog));
            dialog.show();

        } catch (Throwable e) {
            // The stack trace is appended to the writer from createErrorWriter and reported under
            // the showModal-backup tag.
            StringWriter writer = AppUtils.createErrorWriter(activity, R.string.app_crash_error, activity, Toast.LENGTH_LONG);
            AppUtils.appendStackTrace(writer, e);
            AppUtils.reportError("showModal-backup\t", writer, activity);
        }
    }
}
