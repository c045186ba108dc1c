/*
 * Handles the server reply to a preferences update. The six constructor values are what was
 * submitted, and they are applied only when result.success parses as true. Applying them means a
 * green success message, the app-wide night mode set from darkTheme, and all six stored as strings
 * in the user preference file. Any other reply shows the red error message instead, and unexpected
 * failures show a crash toast and are reported. The progress indicator is hidden on every path.
 */
package app.dashboard.handlers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdatePreferencesSuccessListener implements Response.Listener<JSONObject> {
    public final DashboardActivity activity;
    /**
     * The submitted values are kept here so they are saved only after the server confirms; none
     * are read back from the reply.
     */
    public final String darkTheme;
    public final String dateFormat;
    public final String compressExtension;
    public final String encryptExtension;
    public final String overwriteFile;
    public final String sharedDrives;

    public UpdatePreferencesSuccessListener(DashboardActivity activity, String darkTheme, String dateFormat, String compressExtension, String encryptExtension, String overwriteFile, String sharedDrives) {
        this.activity = activity;
        this.darkTheme = darkTheme;
        this.dateFormat = dateFormat;
        this.compressExtension = compressExtension;
        this.encryptExtension = encryptExtension;
        this.overwriteFile = overwriteFile;
        this.sharedDrives = sharedDrives;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            boolean success = false;
            JSONObject resultJson = null;
            try {
                resultJson = (JSONObject) json.get("result");
                // Parsing ignores case: a success of "True" counts, while "1" does not.
                success = Boolean.parseBoolean(resultJson.getString("success"));
            } catch (JSONException je) {
                Log.v("DashboardActivity", "Exception occurred " + je.getMessage());
                TextView textView = activity.findViewById(R.id.updatePreferencesMessage);
                textView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }

            if (success) {
                // Only the success path makes the updatePreferences view visible; the error path
                // changes the message view alone.
                activity.findViewById(R.id.updatePreferences).setVisibility(View.VISIBLE);
                TextView textView = activity.findViewById(R.id.updatePreferencesMessage);
                textView.setText(R.string.update_preferences_success_message);
                textView.setTextColor(activity.getResources().getColor(R.color.green));
                textView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                // Only the exact, case-sensitive string "true" turns night mode on; anything else,
                // null included, turns it off. PopulatePreferencesListener uses the same mapping.
                if ("true".equals(darkTheme))
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                else
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.user_pref_name), Activity.MODE_PRIVATE);
                // apply() writes asynchronously. Under the SharedPreferences contract, a null
                // value removes that key instead of storing it.
                prefs.edit().putString("date_format", dateFormat).putString("compress_extension", compressExtension).putString("encrypt_extension", encryptExtension).putString("overwrite_file", overwriteFile).putString("dark_theme", darkTheme).putString("shared_drives", sharedDrives).apply();
            } else {
                Log.v("DashboardActivity", "Update preferences unsuccessful, json is " + resultJson);
                TextView textView = activity.findViewById(R.id.updatePreferencesMessage);
                textView.setText(R.string.update_preferences_error_message);
                textView.setTextColor(activity.getResources().getColor(R.color.red));
                textView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        } catch (Throwable t) {
            try {
                Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                activity.reportCrash("onUpdatePreferences", sw.toString());
            } catch (Throwable t1) {
                // Hides progress before rethrowing, because the final hideProgress below is
                // skipped on this path.
                activity.hideProgress();
                throw t1;
            }
        }
        activity.hideProgress();
    }
}
