/*
 * Handles the server's reply to an upload. Success shows a toast and refreshes the dashboard's
 * device list, an expired session calls relogin, and any other error or an unreadable reply shows
 * the failure toast.
 */
package app.contacts;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import com.mivinex.onyx.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadContactsResponseListener implements Response.Listener<JSONObject> {
    public final ContactsUploadState state;

    public UploadContactsResponseListener(ContactsUploadState state) {
        super();
        this.state = state;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            boolean isSuccess = response.getBoolean("success");
            if (isSuccess) {
                Toast.makeText(state.activity, R.string.contacts_uploaded_successfully, Toast.LENGTH_LONG).show();
                state.activity.populateDeviceListForContacts();
            } else {
                String error = response.getString("errorMessage");
                // Here the error text is under errorMessage, not under error as in the contacts
                // fetch reply.
                if (error.equals("Session Expired")) {
                    state.activity.relogin();
                } else {
                    Log.v("Upload Contacts", "Error: " + error);
                    Toast.makeText(state.activity, state.activity.getString(R.string.contacts_upload_failure),
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            Log.v("Upload Contacts", "Error parsing response: " + response);
            Toast.makeText(state.activity, state.activity.getString(R.string.contacts_upload_failure),
                    Toast.LENGTH_LONG).show();
        } finally {
            // This runs on every path, including parse failures, so state.dialog must be assigned
            // before the reply arrives.
            state.dialog.dismiss();
            state.activity.hideProgress();
        }
    }
}
