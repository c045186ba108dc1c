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
    public final CopyModal copyAction;

    public final AlertDialog appDialog;

    public CopyResponseCallback(CopyModal copyAction, AlertDialog appDialog) {
        this.copyAction = copyAction;
        this.appDialog = appDialog;
    }

    /**
     * Handles the server reply to a copy request. Every path, including the early returns, ends in
     * the finally block, so the dialog button is re-enabled and progress is hidden.
     */
    @Override // com.android.volley.Response.Listener
    public final void onResponse(JSONObject response) {
        CopyModal copyAction = this.copyAction;
        AlertDialog appDialog = this.appDialog;
        JSONObject jSONObject2 = (JSONObject) response;
        try {
            JSONObject jSONObject3 = jSONObject2.getJSONObject("result");
            // Boolean.parseBoolean accepts only "true" in any case. Any other value, or an empty
            // one, is handled as a failure and falls through to read "error".
            if (Boolean.parseBoolean(jSONObject3.getString("success"))) {
                RemoteFile currentFolder = copyAction.activity.getCurrentFolder();
                // A search-root folder cannot be reloaded like a normal folder, so the search is
                // run again with its remoteId.
                if ("searchRoot".equals(currentFolder.type)) {
                    copyAction.activity.searchAll(currentFolder.remoteId);
                } else {
                    copyAction.activity.loadRemoteFolder(currentFolder);
                }
                copyAction.activity.clearSelection();
                appDialog.dismiss();
                return;
            }
            String string = jSONObject3.getString("error");
            // A session timeout is recognised only by exact equality with the server message
            // string resource.
            if (string.equals(copyAction.activity.getString(R.string.session_expired_message_from_server))) {
                appDialog.dismiss();
                copyAction.activity.autoLogin();
                return;
            }
            TextView textView = (TextView) copyAction.modalView.findViewById(R.id.errorMessage);
            // The server can send the literal text "null", which is shown as an invalid file name
            // instead.
            if ("null".equals(string)) {
                textView.setText(R.string.error_invalid_filename);
            } else {
                textView.setText(string);
            }
        } catch (JSONException e) {
            Log.v("Copy", "Error parsing response: " + jSONObject2);
            ((TextView) copyAction.modalView.findViewById(R.id.errorMessage)).setText(copyAction.activity.getString(R.string.generic_error));
            appDialog.getButton(-1).setEnabled(true);
        } catch (Throwable th) {
            Activity activity = copyAction.activity;
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), 1).show();
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            copyAction.activity.reportCrash("copy\t" + stringWriter);
        } finally {
            appDialog.getButton(-1).setEnabled(true);
            copyAction.hideProgress();
        }
    }
}
