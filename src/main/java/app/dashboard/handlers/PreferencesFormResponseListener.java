/*
 * Reads the result object and starts from hard-coded defaults, overriding each one when its key is
 * present. Only when success is true are the values pushed into the six form views, and only if
 * all six are found, and then written to the user preference file. JSONException and any other
 * Throwable take separate branches. Each branch that completes ends by hiding the progress
 * indicator.
 */
package app.dashboard.handlers;

import android.content.Context;
import android.util.Log;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the preferences form from the server response and copies the same values into local
 * preferences.
 */
public final class PreferencesFormResponseListener implements Response.Listener<JSONObject> {

    /**
     * Supplies the view lookups, resources, preferences and crash reporting used throughout
     * onResponse.
     */
    public final DashboardActivity activity;

    @Override 
    public final void onResponse(JSONObject response) {
        try {
            // A missing result or success key throws a JSONException here, before any default is
            // read, so neither the form nor the preferences change. A result that is not a JSON
            // object fails the cast and goes to the Throwable branch instead.
            JSONObject result = (JSONObject) response.get("result");
            // parseBoolean ignores case, so "TRUE" counts as success, while the spinner checks
            // below are case-sensitive.
            boolean success = Boolean.parseBoolean(result.getString("success"));

            // These defaults apply to any key the response lacks. Each one is replaced only when
            // its key is present.
            String dateFormat = "MM-dd-yyyy hh:mm:ss";
            String compressExtension = ".zip";
            String encryptExtension = ".enc";
            // Kept as strings rather than booleans because they are saved with putString and
            // compared with "true" below.
            String overwriteFile = "true";
            String darkTheme = "false";
            String sharedDrives = "false";

            if (result.has("date_format")) {
                dateFormat = result.getString("date_format");
            }

            if (result.has("compress_extension")) {
                compressExtension = result.getString("compress_extension");
            }

            if (result.has("encrypt_extension")) {
                encryptExtension = result.getString("encrypt_extension");
            }

            if (result.has("overwrite_file")) {
                overwriteFile = result.getString("overwrite_file");
            }

            if (result.has("dark_theme")) {
                darkTheme = result.getString("dark_theme");
            }

            if (result.has("shared_drives")) {
                sharedDrives = result.getString("shared_drives");
            }

            // When success is false nothing is shown or saved; only the progress indicator is
            // hidden.
            if (success) {
                Spinner dateFormatSpinner = activity.activity.findViewById(R.id.EditDateFormat);
                TextView compressExtensionTextView = activity.activity.findViewById(R.id.EditCompressExtension);
                TextView encryptExtensionTextView = activity.activity.findViewById(R.id.EditEncryptExtension);
                Spinner overwriteFileSpinner = activity.activity.findViewById(R.id.EditOverwriteFile);
                Spinner darkThemeSpinner = activity.activity.findViewById(R.id.EditDarkTheme);
                Spinner sharedDrivesSpinner = activity.activity.findViewById(R.id.EditSharedDrives);

                // If even one of the six lookups returns null, no view is updated, but the
                // preferences are still written below.
                if (dateFormatSpinner != null && compressExtensionTextView != null && encryptExtensionTextView != null && overwriteFileSpinner != null && darkThemeSpinner != null && sharedDrivesSpinner != null) {
                    // The index found in this array is used directly as the spinner position, so
                    // its order must match the spinner entries.
                    String[] dateFormatArray = activity.getResources().getStringArray(R.array.date_formats);

                    // Exact, case-sensitive match against the date_formats array. If nothing
                    // matches, the spinner keeps its current selection.
                    for (int i = 0; i < dateFormatArray.length; i++) {
                        // With the default, only an entry whose text is exactly "MM-dd-yyyy
                        // hh:mm:ss" is selected.
                        if (dateFormatArray[i].equals(dateFormat)) {
                            dateFormatSpinner.setSelection(i);
                            // Stops at the first match, so if the array holds duplicates the lower
                            // index wins.
                            break;
                        }
                    }

                    // Both extensions are shown exactly as received; for example, "zip" appears
                    // without a leading dot.
                    compressExtensionTextView.setText(compressExtension);
                    encryptExtensionTextView.setText(encryptExtension);

                    // Position 0 means "true" and position 1 means anything else. For example,
                    // "TRUE" selects 1.
                    if ("true".equals(overwriteFile)) {
                        overwriteFileSpinner.setSelection(0);
                    } else {
                        overwriteFileSpinner.setSelection(1);
                    }

                    // Same two-position mapping as overwrite_file; the default "false" selects
                    // position 1.
                    if ("true".equals(darkTheme)) {
                        darkThemeSpinner.setSelection(0);
                    } else {
                        darkThemeSpinner.setSelection(1);
                    }

                    if ("true".equals(sharedDrives)) {
                        sharedDrivesSpinner.setSelection(0);
                    } else {
                        sharedDrivesSpinner.setSelection(1);
                    }
                }

                // Saved even when the form views are absent, so local preferences follow the
                // server. apply writes in the background.
                activity.getSharedPreferences(activity.getString(R.string.user_pref_name), Context.MODE_PRIVATE)
                    .edit()
                    .putString("date_format", dateFormat)
                    .putString("compress_extension", compressExtension)
                    .putString("encrypt_extension", encryptExtension)
                    .putString("overwrite_file", overwriteFile)
                    .putString("dark_theme", darkTheme)
                    .putString("shared_drives", sharedDrives)
                    .apply();
            }

            // Reached after a normal run, whether success was true or false.
            activity.hideProgress();
        } catch (JSONException e) {
            // Malformed JSON is only logged. No toast and no crash report.
            Log.v("DashboardActivity", AppUtils.newStringBuilder("Exception occurred ").append(e.getMessage()).toString());
            // The values parsed before the failure are dropped; nothing is shown or saved.
            activity.hideProgress();
        } catch (Throwable t) {
            // Covers failures other than JSON errors, such as the failed cast above or a failing
            // view or preference call, and reports them under the populatePreferences tag.
            Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            t.printStackTrace(printWriter);
            activity.reportCrash("populatePreferences", stringWriter.toString());
            // Called after the crash report so the indicator is still hidden on this path.
            activity.hideProgress();
        }
    }

    public PreferencesFormResponseListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
