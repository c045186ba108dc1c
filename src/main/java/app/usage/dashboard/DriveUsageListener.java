/*
 * Turns a drive-usage reply into a single DriveUsage entry. On success, it reads the name,
 * provider, used bytes and total bytes from data. It then replaces the contents of
 * activity.usageItems with that one entry and refreshes usageAdapter if it is set. An unsuccessful
 * reply shows a toast. Parse errors are sent as crash reports, and the progress indicator is
 * hidden in finally on every path.
 */
package app.usage.dashboard;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.model.DriveUsage;

import com.android.volley.Response;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.usage.UsageDashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class DriveUsageListener implements Response.Listener<JSONObject> {
    public final UsageDashboardActivity activity;

    public DriveUsageListener(UsageDashboardActivity activity) {this.activity = activity;}

    @Override
    public final void onResponse(JSONObject response) {
        try {
            // A missing success key throws JSONException and ends in the crash report.
            if (response.getBoolean("success")) {
                JSONObject data = response.getJSONObject("data");
                DriveUsage driveUsage = new DriveUsage();
                driveUsage.name = data.getString("driveName");
                driveUsage.type = data.getString("provider");
                // Byte counts arrive as strings; a non-numeric value throws NumberFormatException,
                // which is reported like a JSONException.
                driveUsage.usedBytes = Long.parseLong(data.getString("used"));
                // "remaining" is parsed but not stored
                Long.parseLong(data.getString("remaining"));
                // Used and total are stored as raw byte counts with no unit conversion.
                driveUsage.totalBytes = Long.parseLong(data.getString("total"));
                // The list is cleared once the reply has parsed, so a parse failure keeps it.
                activity.usageItems.clear();
                activity.usageItems.add(driveUsage);
                ArrayAdapter adapter = activity.usageAdapter;
                // A null adapter only skips the refresh; usageItems still holds the new entry.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(activity.activity, activity.getString(R.string.drive_usage_error), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException | NumberFormatException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            activity.sendCrashReport("getDriveUsageDetails" + sw);
        } finally {
            activity.hideProgress();
        }
    }
}
