/*
 * Acts on the role lookup reply. On success it starts the activity given by getRoleActivityClass,
 * passing the username and role as extras; otherwise it shows the login screen.
 */
package app.filemanager;

import android.content.Intent;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserRoleCallback implements Response.Listener<JSONObject> {
    public final FileManagerActivity activity;
    public final String username;

    public UserRoleCallback(FileManagerActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public final void onResponse(JSONObject serverResponse)
    {
        String role = activity.getString(R.string.default_role);
        boolean success = false;
        try {
            JSONObject result = (JSONObject) serverResponse.get("result");
            success = Boolean.parseBoolean(result.getString("success"));
            // success is read before role. A reply with success true but no role key therefore
            // keeps success and starts the activity with the default_role resource value.
            role = result.getString("role");
        } catch (JSONException e) {
            // success stays false, so the login screen is shown below
        }
        if (success) {
            Intent intent = new Intent(activity.hostActivity, activity.getRoleActivityClass());
            intent.putExtra("username", username);
            intent.putExtra("role", role);
            activity.startActivity(intent);
        } else {
            activity.showLoginScreen();
        }
    }
}
