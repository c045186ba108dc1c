package app.filemanager;

import android.content.Intent;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserRoleCallback implements c.a.c.q.b_2 {
    public final FileManagerActivity activity;
    public final String username;

    public UserRoleCallback(FileManagerActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public final void b(Object o)
    {
        JSONObject serverResponse = (JSONObject) o;
        String role = activity.getString(R.string.default_role);
        boolean success = false;
        try {
            JSONObject result = (JSONObject) serverResponse.get("result");
            success = Boolean.parseBoolean(result.getString("success"));
            role = result.getString("role");
        } catch (JSONException e) {
            activity.showLoginError();
        }
        if (success) {
            Intent intent = new Intent(activity.hostActivity, activity.getRoleActivityClass());
            intent.putExtra("username", username);
            intent.putExtra("role", role);
            activity.startActivity(intent);
        } else {
            activity.showLoginError();
        }
    }
}
