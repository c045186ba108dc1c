/*
 * Handles the server reply to the group-permission grant that follows creating a folder in a
 * business root. Success reloads the current view and closes the dialog. A failure reply either
 * starts an automatic login on an expired session or shows the server's error text in the modal.
 * Parse errors show a generic message, and other throwables are reported as crashes under
 * "grantPermsToGroups".
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.RemoteFile;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class GrantPermissionsListener implements Response.Listener<JSONObject> {
    public final CreateFolderModal owner;

    public GrantPermissionsListener(CreateFolderModal owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("result");
            // success arrives as a string; Boolean.parseBoolean treats only "true", ignoring case,
            // as success.
            boolean success = Boolean.parseBoolean(result.getString("success"));
            if (success) {
                RemoteFile currentFolder = this.owner.activity.getCurrentFolder();
                // When the current view is a search root, its remoteId is searched again instead
                // of being loaded as a folder.
                if ("searchRoot".equals(currentFolder.type)) this.owner.activity.searchAll(currentFolder.remoteId);
                else this.owner.activity.loadRemoteFolder(currentFolder);
                this.owner.dialog.dismiss();
            } else {
                String error = result.getString("error");
                // Only an exact match with the localized session-expired text starts the login,
                // and the dialog is closed first.
                if (error.equals(this.owner.activity.getString(R.string.session_expired_message_from_server))) {
                    this.owner.dialog.dismiss();
                    this.owner.activity.autoLogin();
                } else {
                    ((TextView) this.owner.modalView.findViewById(R.id.errorMessage)).setText(error);
                }
            }
        } catch (JSONException e) {
            Log.v("grantPermsToGroups", "Error parsing response: " + response);
            ((TextView) this.owner.modalView.findViewById(R.id.errorMessage)).setText(this.owner.activity.getString(R.string.generic_error));
        } catch (Throwable e) {
            FileManagerActivity activity = this.owner.activity;
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));
            this.owner.activity.reportCrash("grantPermsToGroups\t" + stackTrace);
        } finally {
            // Always runs, even after a dismiss. It re-enables the positive button and
            // hides progress.
            this.owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            this.owner.hideProgress();
        }
    }
}
