/*
 * Handles the server's JSON reply to a sharing-link request from a PermissionsModal. On success it
 * writes result.sharingLink into the given field; otherwise it shows result.error in the modal's
 * errorMessage view. A parse failure empties the field and shows a generic message, and other
 * throwables are reported with a "populateSharingLink" tag. Progress is always hidden, and no
 * dialog or button is touched.
 */
package app.filemanager.dialogs;

import android.app.Activity;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharingLinkCallback implements Response.Listener<JSONObject> {
    public final EditText sharingLinkField;

    public final PermissionsModal permissionsModal;

    public SharingLinkCallback(PermissionsModal permissionsModal, EditText sharingLinkField) {
        this.permissionsModal = permissionsModal;
        this.sharingLinkField = sharingLinkField;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("result");
            // A result without success counts as success, so only a success value other than
            // "true" leads to the error text.
            if (!result.has("success") || Boolean.parseBoolean(result.getString("success"))) {
                // If sharingLink is missing, getString throws and the JSON handler below empties
                // the field.
                sharingLinkField.setText(result.getString("sharingLink"));
                return;
            }
            String error = result.getString("error");
            ((TextView) permissionsModal.contentView.findViewById(R.id.errorMessage)).setText(error);
        } catch (JSONException e) {
            Log.v("Permissions", "Error parsing response: " + response);
            // The field is cleared so that no earlier link stays shown next to the error.
            sharingLinkField.setText("");
            ((TextView) permissionsModal.contentView.findViewById(R.id.errorMessage)).setText(permissionsModal.activity.getString(R.string.generic_error));
        } catch (Throwable th) {
            Activity activity = permissionsModal.activity;
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            permissionsModal.activity.reportCrash("populateSharingLink\t" + stringWriter);
        } finally {
            permissionsModal.hideProgress();
        }
    }
}
