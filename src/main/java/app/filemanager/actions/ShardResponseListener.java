/*
 * Handles the server's reply to a shard request from ShardModal. On success it refreshes the
 * visible list, either by re-running a search or by reloading the current folder, and dismisses
 * the dialog. On failure it either logs in again for an expired session or shows the server's
 * error text. The finally block re-enables the confirm button and hides progress in every case.
 */
package app.filemanager.actions;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.filemanager.ui.RemoteFile;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShardResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    public final ShardModal modal;

    @Override
    public final void onResponse(JSONObject response){
        String error;

        try {
            JSONObject result = response.getJSONObject("result");
            // success is read as text, so only "true", ignoring case, counts as success; a missing
            // result or success key throws JSONException, handled below.
            boolean success = Boolean.parseBoolean(result.getString("success"));

            if (success) {
                // For a search view, the folder's remoteId holds the search context passed back to
                // searchAll.
                RemoteFile currentFolder = this.modal.activity.getCurrentFolder();
                // re-run search if this was part of a search
                if ("searchRoot".equals(currentFolder.type)) {
                    // save search context
                    String context = currentFolder.remoteId;

                    // run search again
                    this.modal.activity.searchAll(context);
                } else {
                    // reload folder
                    this.modal.activity.loadRemoteFolder(currentFolder);
                }

                this.modal.dialog.dismiss();
            }

            else {
                error = result.getString("error");
                // An exact match with the session-expired resource string closes the dialog and
                // starts the activity's login again.
                if (error.equals(this.modal.activity.getString(R.string.session_expired_message_from_server))) {
                    // close dialog
                    this.modal.dialog.dismiss();
                    this.modal.activity.autoLogin();
                } else {
                    TextView errorMessage = this.modal.modalView.findViewById(R.id.errorMessage);
                    // Any other error text from the server is shown as is.
                    errorMessage.setText(error);
                }
            }
        } catch (JSONException e) {
            Log.v("Shard", "Error parsing response: "+response);
            TextView errorMessage = this.modal.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(this.modal.activity.getString(R.string.generic_error));
        } catch (Throwable t) {
            // any other error is an unexpected crash
            Toast.makeText(this.modal.activity, this.modal.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG ).show();
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            // The stack trace is reported with a "shard" tag; the finally block still runs
            // afterwards.
            this.modal.activity.reportCrash("shard\t"+sw);
        } finally {
            // re-enable confirm button
            this.modal.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

            // hide progress if it's still showing
            this.modal.hideProgress();
        }
    }

    /**
     * Create a new custom response listener
     * @param modal shard modal dialog
     */
    public ShardResponseListener(ShardModal modal) {
        super();
        this.modal = modal;
    }
}
