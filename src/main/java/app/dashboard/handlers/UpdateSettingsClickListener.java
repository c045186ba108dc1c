/*
 * Validates the account settings form and posts the changes to the update-settings URL. Fields are
 * checked in order: name, email, old password, new password. The first invalid one gets an error
 * on its input layout and ends the click with no progress shown and no request sent, while each
 * field that passes has its error cleared. When all pass, the username, name, email and both
 * passwords go out in one POST, answered by UpdateSettingsCallback or UpdateSettingsErrorListener.
 */
package app.dashboard.handlers;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateSettingsClickListener implements android.view.View.OnClickListener {
    public final DashboardActivity activity;

    public UpdateSettingsClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final String updateSettingsUrl = activity.getString(R.string.update_settings_url);
        JSONObject jsonRequest = new JSONObject();

        try {
            TextView nameEdit = activity.findViewById(R.id.EditName);
            TextView emailEdit = activity.findViewById(R.id.EditEmail);
            TextView oldPasswordEdit = activity.findViewById(R.id.EditOldPassword);
            TextView newPasswordEdit = activity.findViewById(R.id.EditNewPassword);

            String name = nameEdit.getText().toString();
            String email = emailEdit.getText().toString();
            String oldPassword = oldPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();

            String nameError;
            String emailError;
            String oldPasswordError;
            String newPasswordError;
            // This one variable is reassigned to each field's input layout in turn, so each error
            // lands on the layout looked up just before its check.
            TextInputLayout usernameTextLayout = activity.findViewById(R.id.TextInputLayout_editName);

            // Validation stops at the first invalid field
            if (TextUtils.isEmpty(name.trim())) {
                nameError = activity.getString(R.string.invalid_name);
                usernameTextLayout.setError(nameError);
                return;
            }
            usernameTextLayout.setError(null);

            usernameTextLayout = activity.findViewById(R.id.TextInputLayout_editEmail);
            if (TextUtils.isEmpty(email.trim())) {
                emailError = activity.getString(R.string.invalid_email);
                usernameTextLayout.setError(emailError);
                return;
            } else if (!activity.emailPattern.matcher(email).matches()) {
                emailError = activity.getString(R.string.incorrect_email);
                usernameTextLayout.setError(emailError);
                return;
            }
            usernameTextLayout.setError(null);

            usernameTextLayout = activity.findViewById(R.id.TextInputLayout_editOldPassword);
            // Length is measured after trimming: "  abc1234 " trims to 7 characters and passes,
            // while "abc123" has 6 and fails. The untrimmed text is what gets sent.
            if (TextUtils.isEmpty(oldPassword) || oldPassword.trim().length() < 7) {
                oldPasswordError = activity.getString(R.string.invalid_password);
                usernameTextLayout.setError(oldPasswordError);
                return;
            }
            usernameTextLayout.setError(null);

            usernameTextLayout = activity.findViewById(R.id.TextInputLayout_editNewPassword);
            // The new password is optional. An empty field passes and is sent as an empty string;
            // a non-empty one needs at least 7 characters after trimming.
            if (!TextUtils.isEmpty(newPassword) && newPassword.trim().length() < 7) {
                newPasswordError = activity.getString(R.string.invalid_password);
                usernameTextLayout.setError(newPasswordError);
                return;
            }
            usernameTextLayout.setError(null);

            jsonRequest.put("username", activity.username);
            jsonRequest.put("name", name);
            jsonRequest.put("email", email);
            jsonRequest.put("oldPassword", oldPassword);
            jsonRequest.put("newPassword", newPassword);
        } catch (JSONException jse) {
            Log.v("DashboardActivity", jse.getMessage());
        }
        activity.showProgress();

        Request<?> request = new JsonObjectRequest(Request.Method.POST, updateSettingsUrl, jsonRequest, new UpdateSettingsCallback(activity), new UpdateSettingsErrorListener(activity));
        // 60 000 ms for the first attempt and one retry, whose timeout grows by 60 000 × 1.0 to
        // 120 000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        activity.requestQueue.add(request);
    }
}
