/*
 * Handles the server's JSON reply to a permissions request made from a PermissionsModal. It reads
 * result.success and result.error to decide whether to close the dialog, start a fresh login, or
 * show the server's text in the modal's errorMessage view. A parse failure shows a generic
 * message, and any other throwable shows a crash toast and is reported with an "addPermissions"
 * tag.
 */
package app.filemanager.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddPermissionsResponseListener implements Response.Listener<JSONObject> {
    /**
     * Shared modal whose dialog, activity and contentView every branch reads, so all three must be
     * set before a response arrives.
     */
    public final PermissionsModal permissionsModal;

    public AddPermissionsResponseListener(PermissionsModal permissionsModal) {
        this.permissionsModal = permissionsModal;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("result");
            // success is read as a string and parsed, so only a case-insensitive "true" counts,
            // and values such as "1" or "yes" are treated as failure.
            if (Boolean.parseBoolean(result.getString("success")) && permissionsModal.dialog.isShowing()) {
                permissionsModal.dialog.dismiss();
                return;
            }
            String error = result.getString("error");
            // An error text equal to the server's session-expired message closes the dialog and
            // calls autoLogin instead of showing that text.
            if (error.equals(permissionsModal.activity.getString(R.string.session_expired_message_from_server))) {
                permissionsModal.dialog.dismiss();
                permissionsModal.activity.autoLogin();
                return;
            }
            ((TextView) permissionsModal.contentView.findViewById(R.id.errorMessage)).setText(error);
        } catch (JSONException e) {
            Log.v("Permissions", "Error parsing response: " + response);
            ((TextView) permissionsModal.contentView.findViewById(R.id.errorMessage)).setText(permissionsModal.activity.getString(R.string.generic_error));
        } catch (Throwable th) {
            Activity activity = permissionsModal.activity;
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            permissionsModal.activity.reportCrash("addPermissions\t" + stringWriter);
        } finally {
            // Runs on every exit, including both early returns, so the positive button is always
            // re-enabled and progress is always hidden.
            permissionsModal.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            permissionsModal.hideProgress();
        }
    }
}
