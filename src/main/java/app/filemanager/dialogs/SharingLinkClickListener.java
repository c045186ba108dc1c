/*
 * Handles a tap that requests a sharing link for the permissions modal's file. It reads the access
 * level from the spinner, posts a "getSharingLink" request with the file's path, ID, account and
 * provider plus the activity's current folder ID, and shows progress. SharingLinkCallback and
 * SharingLinkErrorListener each receive the modal and the link field, so either one can update
 * that field once the server answers. The request allows one retry with the permissions modal's
 * shared timeout.
 */
package app.filemanager.dialogs;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.filemanager.ui.RemoteFile;

public final class SharingLinkClickListener implements View.OnClickListener {
    public final PermissionsModal permissionsModal;

    public final EditText sharingLinkField;

    public final AppCompatSpinner accessSpinner;

    public SharingLinkClickListener(final PermissionsModal permissionsModal, final EditText sharingLinkField, final AppCompatSpinner accessSpinner) {
        this.permissionsModal = permissionsModal;
        this.sharingLinkField = sharingLinkField;
        this.accessSpinner = accessSpinner;
    }

    @Override
    public final void onClick(View v) {
        // The spinner text is lowercased with the device's default locale, so an entry shown as
        // "Edit" would be sent as "edit".
        final String access = this.accessSpinner.getSelectedItem().toString().toLowerCase();

        final String method = "getSharingLink";

        final JSONObject params = new JSONObject();

        // The parent ID comes from the activity's current folder at the moment of the tap, not
        // from the file itself.
        final RemoteFile currentFolder = this.permissionsModal.activity.getCurrentFolder();

        try {
            params.put("action", method);
            params.put("path", this.permissionsModal.file.path);
            params.put("fileId", this.permissionsModal.file.remoteId);
            params.put("parentId", currentFolder.remoteId);
            // The access level is sent exactly as produced above, with no check against a fixed
            // set of values.
            params.put("access", access);
            params.put("accountName", this.permissionsModal.file.account);
            params.put("view", this.permissionsModal.file.provider);
        } catch (final JSONException exception) {
            Log.v("Permissions", exception.getMessage());

            ((TextView) this.permissionsModal.contentView.findViewById(R.id.errorMessage)).setText(this.permissionsModal.activity.getString(R.string.generic_error));
        }

        // Progress appears only after the request body is built, and it still appears if a JSON
        // error was shown.
        this.permissionsModal.showProgress();

        String url = this.permissionsModal.activity.getString(R.string.filemanager_url);

        final Request<JSONObject> objectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new SharingLinkCallback(this.permissionsModal, this.sharingLinkField), new SharingLinkErrorListener(this.permissionsModal, this.sharingLinkField));

        // One retry is allowed, and the timeout comes from the static
        // PermissionsModal.volleyTimeoutMs.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(PermissionsModal.volleyTimeoutMs, 1, 1.0f));

        // The request is sent asynchronously, so the link field is filled only when one of the
        // listeners runs later.
        this.permissionsModal.activity.requestQueue.add(objectRequest);
    }
}
