/*
 * Handles the server reply to a create-folder request. On success in a business root path, it asks
 * the modal to grant group permissions on the new folder and leaves the dialog open. Anywhere
 * else, success reloads the current folder and dismisses the dialog. A failure reply either starts
 * a fresh login when the session has expired or shows the server's error text. Parse errors show a
 * generic message, and any other throwable is reported as a crash.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.RemoteFile;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class CreateFolderResponseListener implements Response.Listener<JSONObject> {
    public final CreateFolderModal owner;

    public CreateFolderResponseListener(CreateFolderModal owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // Set only once the group-permission request is sent, so the finally block does not
        // re-enable the button or hide progress early.
        boolean grantPending = false;
        try {
            JSONObject result = response.getJSONObject("result");
            boolean success = Boolean.parseBoolean(result.getString("success"));
            if (success) {
                if (this.owner.isBusinessRootPath(this.owner.destinationProvider, this.owner.currentPath)) {
                    this.owner.submitGroupPermissions(result.getString("createdFolderId"));
                    grantPending = true;
                }
                else {
                    RemoteFile currentFolder = this.owner.activity.getCurrentFolder();
                    // A search result view is refreshed by running the search for the folder's
                    // remoteId again rather than loading it as a folder.
                    if ("searchRoot".equals(currentFolder.type)) this.owner.activity.searchAll(currentFolder.remoteId);
                    else this.owner.activity.loadRemoteFolder(currentFolder);
                    this.owner.dialog.dismiss();
                }
            } else {
                String error = result.getString("error");
                // The match is exact against the localized resource string, so any other wording
                // falls through and is shown as the error.
                if (error.equals(this.owner.activity.getString(R.string.session_expired_message_from_server))) {
                    this.owner.dialog.dismiss();
                    this.owner.activity.autoLogin();
                } else {
                    ((TextView) this.owner.modalView.findViewById(R.id.errorMessage)).setText(error);
                }
            }
        } catch (JSONException e) {
            Log.v("Create Folder", "Error parsing response: " + response);
            ((TextView) this.owner.modalView.findViewById(R.id.errorMessage)).setText(this.owner.activity.getString(R.string.generic_error));
        } catch (Throwable e) {
            FileManagerActivity activity = this.owner.activity;
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));
            // The crash report is tagged "createFolder", followed by a tab and the stack trace.
            this.owner.activity.reportCrash("createFolder\t" + stackTrace);
        } finally {
            // Runs even after a dismiss. It re-enables the positive button and
            // hides progress, so a retry is possible; while the group grant is pending, its
            // listeners do that instead.
            if (!grantPending) {
                this.owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                this.owner.hideProgress();
            }
        }
    }
}
