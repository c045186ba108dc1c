/*
 * Handles the server's reply to an extract request from the extract dialog. The outcome is read
 * from a nested result object. On success the current view is refreshed and the dialog closed; on
 * failure an expired session triggers a fresh login, and otherwise the server message is shown.
 * Parse errors show a generic message, and other errors show a crash toast and are reported. In
 * every case the finally block re-enables the positive button and hides progress.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import app.filemanager.ui.RemoteFile;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExtractResponseListener implements Response.Listener<JSONObject> {

    public final ExtractModal owner;

    @Override
    public final void onResponse(JSONObject responseObject) {
        try {
            JSONObject result = responseObject.getJSONObject("result");
            // The success flag is a string, and only "true" in any case counts as success.
            if (Boolean.parseBoolean(result.getString("success"))) {
                RemoteFile remoteFile = owner.activity.getCurrentFolder();
                // For a search root the search is rerun with its remote id so the extracted files
                // show in the results; otherwise the folder listing is reloaded.
                if ("searchRoot".equals(remoteFile.type)) {
                    owner.activity.searchAll(remoteFile.remoteId);
                } else {
                    owner.activity.loadRemoteFolder(remoteFile);
                }

                owner.dialog.dismiss();
            } else {
                String errorMessage = result.getString("error");
                if (errorMessage.equals(owner.activity.getString(R.string.session_expired_message_from_server))) {
                    owner.dialog.dismiss();
                    owner.activity.autoLogin();
                } else {
                    ((TextView) owner.modalView.findViewById(R.id.errorMessage)).setText(errorMessage);
                }
            }
        } catch (JSONException exception) {
            Log.v("Extract", "Error parsing response: " + responseObject);
            ((TextView) owner.modalView.findViewById(R.id.errorMessage)).setText(owner.activity.getString(R.string.generic_error));
        } catch (Throwable throwable) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            owner.activity.reportCrash("extract\t" + stringWriter);
        } finally {
            owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            owner.hideProgress();
        }
    }

    public ExtractResponseListener(ExtractModal extractModal) {
        this.owner = extractModal;
    }
}
