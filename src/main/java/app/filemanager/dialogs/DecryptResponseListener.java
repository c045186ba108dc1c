/*
 * Handles the decrypt server reply. On success it reloads the current folder or reruns the search,
 * clears the selection and closes the dialog. An expired session closes the dialog and logs in
 * again, and other errors appear in the dialog. The finally block restores the positive button and
 * the progress indicator in every outcome.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;
import com.android.volley.Response;

import app.filemanager.ui.RemoteFile;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server response to a decrypt request.
 */
public final class DecryptResponseListener implements Response.Listener<JSONObject> {
    public final DecryptDialog owner;
    public final AlertDialog dialog;

    public DecryptResponseListener(DecryptDialog owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(JSONObject response) {
        FileManagerActivity activity;
        try {
            JSONObject result = response.getJSONObject("result");
            final String status = result.getString("success");
            // success is read as a string, and Boolean.parseBoolean treats only "true", in any
            // letter case, as success; any other value falls to the error branch.
            if (Boolean.parseBoolean(status)) {
                activity = owner.activity;
                RemoteFile current = activity.getCurrentFolder();
                // When the current folder's type is searchRoot, the search is rerun with its
                // remoteId; any other folder is reloaded directly.
                if ("searchRoot".equals(current.type))
                activity.searchAll(current.remoteId);
                else
                activity.loadRemoteFolder(current);
                activity.clearSelection();
                dialog.dismiss();
            } else {
                String error = result.getString("error");
                activity = owner.activity;
                if (error.equals(activity.getString(R.string.session_expired_message_from_server))) {
                    dialog.dismiss();
                    activity.autoLogin();
                } else {
                    TextView errorMessage = owner.modalView.findViewById(R.id.errorMessage);
                    errorMessage.setText(error);
                }
            }
        } catch (JSONException e) {
            Log.v("Decrypt", "Error parsing response: " + response);
            TextView errorMessage = owner.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(owner.activity.getString(R.string.generic_error));
        } catch (Throwable e) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            owner.activity.reportCrash("decrypt\t" + errors);
        } finally {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            owner.hideProgress();
        }
    }
}
