/*
 * Handles the server reply to a sharing link request. It stores the link, or shows the server's
 * error in the modal, and then calls showSharingLink. Malformed JSON shows a generic error. Any
 * other throwable shows a crash toast and is reported through the activity. The finally block
 * hides the progress indicator in every case.
 */
package app.filemanager.actions;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharingLinkResponseListener implements Response.Listener<JSONObject> {

    public final PlayModal modal;

    public SharingLinkResponseListener(PlayModal modal) {
        this.modal = modal;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            final JSONObject result = response.getJSONObject("result");

            // A result without a success key counts as success. Only a success value that is
            // present and is not the text true shows the error. Example: {sharingLink: x} stores
            // x, while {success: "false", error: e} shows e.
            if(!result.has("success") || Boolean.parseBoolean(result.getString("success"))) {
                modal.sharingLink = result.getString("sharingLink");
            } else {
                final String error = result.getString("error");
                final TextView message = modal.contentView.findViewById(R.id.errorMessage);
                message.setText(error);
            }

            // Runs on both branches, so after an error the modal shows the sharingLink it already
            // had.
            modal.showSharingLink();
        } catch(JSONException e) {
            //Display server response on logs and show generic error message to user
            Log.v("Permissions", "Error parsing response: " + response);
            final TextView error = modal.contentView.findViewById(R.id.errorMessage);
            error.setText(modal.activity.getString(R.string.generic_error));
        } catch(Throwable t) {
            final Activity activity = modal.activity;
            Toast.makeText(activity,
                    activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();

            final StringWriter out = new StringWriter();
            final PrintWriter writer = new PrintWriter(out);
            t.printStackTrace(writer);
            modal.activity.reportCrash("populateSharingLink\t" + out);
        } finally {
            modal.hideProgress();
        }
    }
}
