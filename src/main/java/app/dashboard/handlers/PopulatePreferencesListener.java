/*
 * Applies the user preferences returned by the server. It reads six settings from "result", each
 * falling back to a fixed default when its key is absent. Only on a successful reply does it set
 * the app-wide night mode from dark_theme and store all six as strings in the user preference
 * file. A JSONException is only logged; any other failure shows a crash toast and is reported. The
 * progress indicator is hidden on every path.
 */
package app.dashboard.handlers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class PopulatePreferencesListener implements Response.Listener<JSONObject> {
    public final DashboardActivity activity;

    public PopulatePreferencesListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            try {
                JSONObject resultJson = (JSONObject) json.get("result");
                boolean success = Boolean.parseBoolean(resultJson.getString("success"));
                // Defaults apply only when a key is absent. For example, a result with no
                // "compress_extension" stores ".zip", while a present key is stored as the server
                // sent it.
                String dateFormat = (resultJson.has("date_format") ? resultJson.getString("date_format") : "MM-dd-yyyy hh:mm:ss");
                String compressExtension = (resultJson.has("compress_extension") ? resultJson.getString("compress_extension") : ".zip");
                String encryptExtension = (resultJson.has("encrypt_extension") ? resultJson.getString("encrypt_extension") : ".enc");
                String overwriteFile = (resultJson.has("overwrite_file") ? resultJson.getString("overwrite_file") : "true");
                String darkTheme = (resultJson.has("dark_theme") ? resultJson.getString("dark_theme") : "false");
                String sharedDrives = (resultJson.has("shared_drives") ? resultJson.getString("shared_drives") : "false");
                if (success) {
                    // Same mapping as UpdatePreferencesSuccessListener: only the exact string
                    // "true" selects the night mode.
                    if ("true".equals(darkTheme))
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    else
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                    SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.user_pref_name), Activity.MODE_PRIVATE);
                    // apply() writes asynchronously. Every key is written, so defaults chosen for
                    // missing keys overwrite whatever was stored before.
                    prefs.edit().putString("date_format", dateFormat).putString("compress_extension", compressExtension).putString("encrypt_extension", encryptExtension).putString("overwrite_file", overwriteFile).putString("dark_theme", darkTheme).putString("shared_drives", sharedDrives).apply();
                }
            } catch (JSONException e) {
                // A missing "result" or "success" lands here: nothing is stored and the night mode
                // is left as it was.
                Log.v("DashboardActivity", "Exception occurred " + e.getMessage());
            }
        } catch (Throwable t) {
            try {
                Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                activity.reportCrash("populatePreferences", sw.toString());
            } catch (Throwable t1) {
                activity.hideProgress();
                throw t1;
            }
        }
        activity.hideProgress();
    }
}
