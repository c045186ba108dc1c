/*
 * Handles the reply to the re-login request sent by ContactsActivity.reauthenticate. A successful
 * login starts a new contacts screen for the same user and device and closes the current one. A
 * refused login or an unreadable reply falls back to the login pager.
 */
package app.contacts;

import android.content.Intent;

import com.android.volley.Response;

import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponseListener implements Response.Listener<JSONObject> {
    public final ContactsActivity activity;
    public final String username;

    public LoginResponseListener(ContactsActivity activity, String username) {
        super();
        this.activity = activity;
        this.username = username;
    }

    @Override
    public final void onResponse(JSONObject response) {
        JSONObject object;
        boolean loginSuccess = false;
        String role = activity.getString(R.string.default_role);
        try {
            // The reply is expected to have the shape result: {success, role}. A missing key goes
            // to the catch block, which reports the error and shows the login pager.
            object = (JSONObject) response.get("result");
            // success is read as a string, so only a case-insensitive true counts, and any other
            // value is treated as a failed login.
            loginSuccess = Boolean.parseBoolean(object.getString("success"));
            role = object.getString("role");
        } catch (JSONException ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("handleSessionExpiry" + sw);
            activity.showMainView();
            return;
        }
        if (loginSuccess) {
            Intent intent = new Intent(activity.activity, ContactsActivity.class);
            intent.putExtra("username", username);
            intent.putExtra("role", role);
            // the new screen lists the same device's contacts
            intent.putExtra("device_id", activity.deviceId);
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.showMainView();
        }
    }
}
