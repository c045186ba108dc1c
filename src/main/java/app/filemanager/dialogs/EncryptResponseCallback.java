package app.filemanager.dialogs;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.android.volley.Response;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import app.filemanager.ui.RemoteFile;

/**
 * Handles the server's JSON reply to an encrypt request made from an EncryptModal. On success it
 * refreshes the current view, clears the selection and closes the dialog. A session-expired error
 * closes the dialog and triggers autoLogin, and other errors appear in the modal's errorMessage
 * view. Parse failures show a generic message, other throwables are reported with an "encrypt"
 * tag, and the finally block always re-enables the positive button and hides progress.
 */
public final class EncryptResponseCallback implements Response.Listener<JSONObject> {
    public final EncryptModal encryptModal;

    public final AlertDialog dialog;

    public EncryptResponseCallback(EncryptModal encryptModal, AlertDialog dialog) {
        this.encryptModal = encryptModal;
        this.dialog = dialog;
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("result");
            // Only a case-insensitive "true" string counts as success; anything else is handled as
            // an error.
            if (Boolean.parseBoolean(result.getString("success"))) {
                RemoteFile currentFolder = encryptModal.activity.getCurrentFolder();
                // A searchRoot view is refreshed by calling searchAll with its remoteId, and any
                // other folder type is reloaded directly.
                if ("searchRoot".equals(currentFolder.type)) {
                    encryptModal.activity.searchAll(currentFolder.remoteId);
                } else {
                    encryptModal.activity.loadRemoteFolder(currentFolder);
                }
                encryptModal.activity.clearSelection();
                dialog.dismiss();
                return;
            }
            String error = result.getString("error");
            if (error.equals(encryptModal.activity.getString(R.string.session_expired_message_from_server))) {
                dialog.dismiss();
                encryptModal.activity.autoLogin();
                return;
            }
            ((TextView) encryptModal.modalView.findViewById(R.id.errorMessage)).setText(error);
        } catch (JSONException e) {
            // Only parse failures land here; the dialog stays open with the generic message, and
            // the finally block re-enables its button.
            Log.v("Encrypt", "Error parsing response: " + response);
            ((TextView) encryptModal.modalView.findViewById(R.id.errorMessage)).setText(encryptModal.activity.getString(R.string.generic_error));
        } catch (Throwable th) {
            Activity activity = encryptModal.activity;
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            encryptModal.activity.reportCrash("encrypt\t" + stringWriter);
        } finally {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            encryptModal.hideProgress();
        }
    }
}
