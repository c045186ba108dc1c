/*
 * Handles a tap on the copy dialog's button. It validates the new name and builds a "copy" POST
 * body describing the source items and the destination folder, account and provider. It then
 * queues the request, and CopyResponseCallback and CopyErrorListener receive the same modal and
 * dialog. The button stays disabled while a request is pending, and the shared items and
 * selectionMode decide what is sent.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.filemanager.ui.RemoteFile;

public final class CopyClickListener implements View.OnClickListener {
    public final CopyModal modal;

    public final Button button;

    public final AlertDialog dialog;

    public CopyClickListener(final CopyModal modal, final Button button, final AlertDialog dialog) {
        this.modal = modal;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Disabled first so repeated taps cannot send duplicate copies. It is re-enabled only on a
        // rejected name or a JSON error.
        this.button.setEnabled(false);

        final EditText newNameTextField = this.modal.modalView.findViewById(R.id.newName);
        final String newName = app.util.AppUtils.getText(newNameTextField);

        // Reject an empty name for a single file, or a name already taken in the current folder.
        if ((!this.modal.activity.selectionMode && newName.equals("")) || (!this.modal.defaultProvider.equals("gdrive") && this.modal.activity.hasFileNamed(newName) && this.modal.isCurrentFolder())) {
            ((TextView)this.modal.modalView.findViewById(R.id.errorMessage)).setText(R.string.error_invalid_filename);
            // Re-enabling lets the user correct the name and try again without reopening the
            // dialog.
            this.button.setEnabled(true);
        } else {
            // The keyboard is closed before progress is shown, so the progress view is not covered
            // by it.
            this.modal.activity.hideKeyboard(newNameTextField);

            // Show the progress dialog.
            this.modal.showProgress();

            final String method = "copy";

            final JSONObject params = new JSONObject();

            try {
                // Get fileID and path, and filesizes for single or multiple files.
                final JSONArray fileIds = new JSONArray();
                final JSONArray paths = new JSONArray();
                final JSONArray fileSizes = new JSONArray();
                final JSONArray isDirs = new JSONArray();
                final JSONArray accounts = new JSONArray();
                final JSONArray providers = new JSONArray();
                // In selection mode every item is appended to the six parallel arrays, keeping one
                // index per file across them.
                if (this.modal.activity.selectionMode) {
                    for (final RemoteFile file : this.modal.items) {
                        fileIds.put(file.remoteId);
                        paths.put(file.path);
                        fileSizes.put(file.size);
                        isDirs.put(file.type.equals("dir") ? true : false);
                        accounts.put(file.account);
                        providers.put(file.provider);
                    }
                } else {
                    // Outside selection mode only the first item is copied, so items needs at
                    // least one entry. Nothing in this method catches the exception an empty list
                    // would raise.
                    final RemoteFile file = this.modal.items.get(0);
                    fileIds.put(file.remoteId);
                    paths.put(file.path);
                    fileSizes.put(file.size);
                    isDirs.put(file.type.equals("dir") ? true : false);
                    accounts.put(file.account);
                    providers.put(file.provider);
                }

                params.put("action", method);
                params.put("fileIds", fileIds);
                params.put("items", paths);
                // The sizes go under "itemSizes" here, while the compress request uses
                // "fileSizes".
                params.put("itemSizes", fileSizes);
                params.put("isDirectory", isDirs);
                params.put("newPath", this.modal.currentFolder.path);
                params.put("singleFilename", newName == null ? this.modal.items.get(0).displayName : newName);
                // The destination is the modal's currentFolder, so the folder picked in the dialog
                // decides where copies land.
                params.put("destinationFolderId", this.modal.currentFolder.remoteId); // Only Current Folder Remote Id.
                params.put("destinationProvider", this.modal.targetProvider); // Target Provider
                params.put("destinationAccount", this.modal.targetAccount); // Target Account
                params.put("accounts", accounts);
                params.put("providers", providers);
            } catch (final JSONException e) {
                Log.v("Copy", e.getMessage());

                ((TextView) this.modal.modalView.findViewById(R.id.errorMessage)).setText(this.modal.activity.getString(R.string.generic_error));
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }

            String url = this.modal.activity.getString(R.string.filemanager_url);

            // The success and error listeners both get the dialog, so either of them can act on it
            // once the reply comes back.
            final Request<JSONObject> objectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new CopyResponseCallback(this.modal, this.dialog), new CopyErrorListener(this.modal, this.dialog));

            // Zero retries means a failed attempt goes straight to CopyErrorListener and is not
            // sent again.
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f)); // Don't want double requests

            // The request runs asynchronously, and onClick returns while the progress view stays
            // up.
            this.modal.activity.requestQueue.add(objectRequest);
        }
    }
}
