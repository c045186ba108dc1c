/*
 * Processes the server's JSON reply to a copy request made from a CopyModal. On success it
 * refreshes what the activity shows, clears the selection and closes the dialog. A session-expired
 * error closes the dialog and triggers autoLogin, and any other error is shown in the modal's
 * errorMessage view. Parse failures show a generic message, other throwables are reported with a
 * "copy" tag, and the finally block re-enables the positive button and hides progress on every
 * path.
 */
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

public final class CopyResponseCallback implements Response.Listener<JSONObject> {
    public final CopyModal modal;

    public final AlertDialog dialog;

    public CopyResponseCallback(CopyModal modal, AlertDialog dialog) {
        this.modal = modal;
        this.dialog = dialog;
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("result");
            // Boolean.parseBoolean accepts only a case-insensitive "true"; any other value goes on
            // to the error handling below.
            if (Boolean.parseBoolean(result.getString("success"))) {
                RemoteFile currentFolder = modal.activity.getCurrentFolder();
                // A searchRoot entry is refreshed by calling searchAll with its remoteId, and any
                // other type is reloaded as a folder.
                if ("searchRoot".equals(currentFolder.type)) {
                    modal.activity.searchAll(currentFolder.remoteId);
                } else {
                    modal.activity.loadRemoteFolder(currentFolder);
                }
                modal.activity.clearSelection();
                dialog.dismiss();
                return;
            }
            String error = result.getString("error");
            if (error.equals(modal.activity.getString(R.string.session_expired_message_from_server))) {
                dialog.dismiss();
                modal.activity.autoLogin();
                return;
            }
            TextView textView = modal.modalView.findViewById(R.id.errorMessage);
            // org.json returns the text "null" for a JSON null, so that case shows the
            // invalid-filename message instead of the word null.
            if ("null".equals(error)) {
                textView.setText(R.string.error_invalid_filename);
            } else {
                textView.setText(error);
            }
        } catch (JSONException e) {
            Log.v("Copy", "Error parsing response: " + response);
            ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText(modal.activity.getString(R.string.generic_error));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        } catch (Throwable th) {
            Activity activity = modal.activity;
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            modal.activity.reportCrash("copy\t" + stringWriter);
        } finally {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            modal.hideProgress();
        }
    }
}
