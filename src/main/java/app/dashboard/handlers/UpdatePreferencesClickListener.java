/*
 * Reads the six preference fields from the dashboard form and checks them in a fixed order,
 * stopping at the first failure and showing its message on that field's TextInputLayout. Each
 * field that passes has its error cleared before the next one is checked. When all pass, it posts
 * them with the username to the update-preferences URL. The submitted values go to
 * UpdatePreferencesSuccessListener, which receives them alongside the server's reply.
 */
package app.dashboard.handlers;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validates the preferences form and, if every field passes, posts it to the preferences URL.
 */
public final class UpdatePreferencesClickListener implements View.OnClickListener {

    public final DashboardActivity activity;

    @Override 
    public final void onClick(View view) {
        // The same URL also takes the deleteAccount action from DeleteAccountDialogListener; this
        // body carries no action key.
        String updatePreferencesUrlString = activity.getString(R.string.update_preferences_url);
        JSONObject updatePreferencesPostBody = new JSONObject();

        try {
            // Views and selected items are not null-checked; a NullPointerException from them is
            // not caught by the JSONException handler below and reaches the caller.
            Spinner editDateFormat = activity.findViewById(R.id.EditDateFormat);
            TextView editCompressExtension = activity.findViewById(R.id.EditCompressExtension);
            TextView editEncryptExtension = activity.findViewById(R.id.EditEncryptExtension);
            Spinner editOverwriteFile = activity.findViewById(R.id.EditOverwriteFile);
            Spinner editDarkTheme = activity.findViewById(R.id.EditDarkTheme);
            Spinner editSharedDrives = activity.findViewById(R.id.EditSharedDrives);

            // Filled only by the check that fails; on the path where every check passes, the
            // method returns before reaching setError.
            String errorMessage = "";

            String dateFormat = editDateFormat.getSelectedItem().toString();
            String compressExtension = editCompressExtension.getText().toString();
            String encryptExtension = editEncryptExtension.getText().toString();
            String overwriteFile = editOverwriteFile.getSelectedItem().toString();
            String darkTheme = editDarkTheme.getSelectedItem().toString();
            String sharedDrives = editSharedDrives.getSelectedItem().toString();

            // textInputLayout always points at the layout of the field being checked, so the
            // single setError after the chain lands on the failing field.
            TextInputLayout textInputLayout = activity.findViewById(R.id.TextInputLayout_editDateFormat);

            // Blank checks trim first, so a value of only spaces counts as empty, while the
            // untrimmed text is what gets posted.
            if (TextUtils.isEmpty(dateFormat.trim())) {
                errorMessage = activity.getString(R.string.invalid_date_format);
            } else {
                // Clearing each passed field's error removes a stale message left by an earlier
                // failed submit.
                textInputLayout.setError(null);
                textInputLayout = activity.findViewById(R.id.TextInputLayout_editCompressExtension);

                if (TextUtils.isEmpty(compressExtension.trim())) {
                    errorMessage = activity.getString(R.string.invalid_compress_extension);
                } else {
                    textInputLayout.setError(null);
                    textInputLayout = activity.findViewById(R.id.TextInputLayout_editEncryptExtension);

                    if (TextUtils.isEmpty(encryptExtension.trim())) {
                        errorMessage = activity.getString(R.string.invalid_encrypt_extension);
                    } else {
                        textInputLayout.setError(null);
                        textInputLayout = activity.findViewById(R.id.TextInputLayout_editOverwriteFile);

                        // Spinner choices must read exactly true or false, so True or TRUE fails
                        // here; the three flag checks share this rule.
                        if (!"true".equals(overwriteFile) && !"false".equals(overwriteFile)) {
                            errorMessage = activity.getString(R.string.invalid_overwrite_file);
                        } else {
                            textInputLayout.setError(null);
                            textInputLayout = activity.findViewById(R.id.TextInputLayout_editDarkTheme);

                            if (!"true".equals(darkTheme) && !"false".equals(darkTheme)) {
                                errorMessage = activity.getString(R.string.invalid_dark_theme);
                            } else {
                                textInputLayout.setError(null);
                                textInputLayout = activity.findViewById(R.id.TextInputLayout_editSharedDrives);

                                if (!"true".equals(sharedDrives) && !"false".equals(sharedDrives)) {
                                errorMessage = activity.getString(R.string.invalid_shared_drives);
                                } else {
                                    textInputLayout.setError(null);
                                    // Values go in as the raw strings read above, for example
                                    // overwrite_file is the string "false", not a JSON boolean.
                                    updatePreferencesPostBody.put("username", activity.username);
                                    updatePreferencesPostBody.put("date_format", dateFormat);
                                    updatePreferencesPostBody.put("compress_extension", compressExtension);
                                    updatePreferencesPostBody.put("encrypt_extension", encryptExtension);
                                    updatePreferencesPostBody.put("overwrite_file", overwriteFile);
                                    updatePreferencesPostBody.put("dark_theme", darkTheme);
                                    updatePreferencesPostBody.put("shared_drives", sharedDrives);
                                    // Progress appears only after validation and body building
                                    // succeed, so a failed check never shows it.
                                    activity.showProgress();
                                    Request<?> jsonObjectRequest = new JsonObjectRequest(
                                        Request.Method.POST,
                                        updatePreferencesUrlString,
                                        updatePreferencesPostBody,
                                        new UpdatePreferencesSuccessListener(activity, darkTheme, dateFormat, compressExtension, encryptExtension, overwriteFile, sharedDrives),
                                        new UpdatePreferencesErrorListener(activity)
                                    );
                                    // Same policy as the delete request: 60000 ms timeout, one
                                    // retry, backoff multiplier 1.0.
                                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                                    activity.requestQueue.add(jsonObjectRequest);
                                    // Returning skips the setError below, which serves only the
                                    // failed-check path.
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            // Example: a blank compress extension leaves textInputLayout at
            // TextInputLayout_editCompressExtension and errorMessage at
            // invalid_compress_extension. The message then shows under that field, while later
            // fields keep whatever error they already had.
            textInputLayout.setError(errorMessage);
        } catch (JSONException e) {
            // Only the put calls can raise this, and they run before progress is shown, so nothing
            // is left spinning and no request is sent.
            Log.v("DashboardActivity", e.getMessage());
        }
    }

    public UpdatePreferencesClickListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
