/*
 * Handles a tap on the compress dialog's button. It first checks the archive name, then builds a
 * "compress" POST body from the modal's items, destination folder, target account and provider and
 * the typed password. It queues that request on the activity's Volley queue, with
 * CompressResponseListener and CompressErrorHandler each holding the same modal for the result.
 * Selection mode decides whether every item or only the first is sent. Anything thrown while
 * building or queuing is reported as an app crash instead of reaching the caller.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.onyx.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.filemanager.ui.RemoteFile;

public final class CompressClickListener implements View.OnClickListener {
    public final CompressModal modal;

    public final Button button;

    public CompressClickListener(final CompressModal modal, final Button button) {
        this.modal = modal;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        // The button is disabled before anything else, so a second tap cannot queue a second
        // request. It is enabled again below only when the name is rejected.
        this.button.setEnabled(false);

        final TextView newNameTextField = modal.modalView.findViewById(R.id.newName);
        final String newName = app.util.AppUtils.getText(newNameTextField);

        final TextView zipPasswordField = modal.modalView.findViewById(R.id.zipPassword);
        final String zipPassword = app.util.AppUtils.getText(zipPasswordField);

        // Only an exactly empty name is rejected: the invalid-filename error is shown and no
        // request is built. An empty password is still accepted and is sent as an empty string.
        if (newName.equals("")) {
            ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText(R.string.error_invalid_filename);
            this.button.setEnabled(true);
        } else {
            // Close keyboard.
            modal.activity.hideKeyboard(newNameTextField);

            // Execute the compress on API.
            try {
                // Everything from here to the queue call sits inside the Throwable handler below.
                // A failure anywhere in building the request therefore ends in a crash report and
                // does not leave onClick.
                modal.showProgress();

                final String method = "compress";

                final JSONObject params = new JSONObject();

                try {
                    // Get fileID, path list, and filesizes for single or multiple files.
                    final JSONArray fileIds = new JSONArray();
                    final JSONArray paths = new JSONArray();
                    final JSONArray fileSizes = new JSONArray();
                    final JSONArray isDirs = new JSONArray();
                    final JSONArray accounts = new JSONArray();
                    final JSONArray providers = new JSONArray();
                    // Every item is appended to all six arrays in the same order, so index i in
                    // each array describes one file. For example, two selected files give six
                    // arrays of length two.
                    if (modal.activity.selectionMode) {
                        for (final RemoteFile file : modal.items) {
                            fileIds.put(file.remoteId);
                            paths.put(file.path);
                            fileSizes.put(file.size);
                            // Only a type of exactly "dir" is sent as a folder.
                            isDirs.put(file.type.equals("dir") ? true : false);
                            accounts.put(file.account);
                            providers.put(file.provider);
                        }
                    } else {
                        // Outside selection mode only the first item is sent, so items must not be
                        // empty. An empty list throws IndexOutOfBoundsException, which the outer
                        // Throwable handler reports.
                        final RemoteFile file = modal.items.get(0);
                        fileIds.put(file.remoteId);
                        paths.put(file.path);
                        fileSizes.put(file.size);
                        isDirs.put(file.type.equals("dir") ? true : false);
                        accounts.put(file.account);
                        providers.put(file.provider);
                    }

                    // Shared accounts send an empty string; all others send the first item's
                    // parentFolderId.
                    final String modifiedDate = modal.activity.isSharedAccount ? "" : modal.items.get(0).parentFolderId;

                    // The server reads the operation from "action". The "items" key carries paths,
                    // while "fileIds" carries remote IDs for the same files.
                    params.put("action", method);
                    params.put("fileIds", fileIds);
                    params.put("items", paths);
                    params.put("fileSizes", fileSizes);
                    params.put("newPath", modal.currentFolder.path);
                    params.put("destinationFolderId", modal.currentFolder.remoteId); // Only Current Folder Remote Id.
                    params.put("isDirectory", isDirs);
                    params.put("compressedFilename", newName);
                    params.put("zipPassword", zipPassword);
                    params.put("parentId", modifiedDate);
                    // The destination provider and account come from the modal, so they can differ
                    // from the per-item values in the accounts and providers arrays.
                    params.put("destinationProvider", modal.targetProvider);
                    params.put("destinationAccount", modal.targetAccount);
                    params.put("accounts", accounts);
                    params.put("providers", providers);
                } catch (final JSONException e) {
                    Log.v("Compress", e.getMessage());

                    ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText(modal.activity.getString(R.string.generic_error));
                    modal.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }

                // Compress, copy, edit and sharing-link requests in these dialogs all post to this
                // same URL resource.
                final String url = modal.activity.getString(R.string.filemanager_url);

                // JsonObjectRequest sends params as the JSON body. The server's reply goes to
                // CompressResponseListener, and a network or HTTP failure goes to
                // CompressErrorHandler.
                final Request<JSONObject> objectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new CompressResponseListener(modal), new CompressErrorHandler(modal));

                // With a retry count of 0, a failed attempt goes straight to the error handler and
                // is not sent again.
                objectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f)); // Don't want double requests

                // Queuing is asynchronous, so onClick returns before any reply arrives and the
                // listeners finish the flow.
                modal.activity.requestQueue.add(objectRequest);
            } catch (final Throwable e) {
                // Report the crash.
                final StringWriter writer = app.util.AppUtils.createErrorWriter(modal.activity, R.string.app_crash_error, modal.activity, Toast.LENGTH_LONG);
                // The stack trace is appended to the writer, and the report is tagged
                // "showModal-compress" so it can be traced to this call site.
                app.util.AppUtils.appendStackTrace(writer, e);
                app.util.AppUtils.reportError("showModal-compress\t", writer, modal.activity);
            }
        }
    }
}
