/*
 * Fills the dashboard's devices list from the server's device reply and shows or hides the device
 * section to match. On success, each entry's device_id and display_name become a DeviceInfo and
 * the list is replaced. The section is then hidden when the list is empty, or shown with a new
 * DeviceListAdapter otherwise. A failed reply triggers relogin when either error field says the
 * session expired, and progress is hidden on every path.
 */
package app.dashboard.callbacks;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import app.model.DeviceInfo;
import app.model.DeviceListAdapter;

import com.android.volley.Response;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PopulateContactDevicesResponseListener implements Response.Listener<JSONObject> {

    public final DashboardActivityPro activity;

    public PopulateContactDevicesResponseListener(final DashboardActivityPro activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject object) {
        final JSONObject response = (JSONObject) object;
        try {
            if (response.getBoolean("success")) {
                // Entries are read into a list of their own first. A malformed entry stops the
                // loop and leaves devices and the list view as they were.
                final ArrayList<DeviceInfo> devices = new ArrayList<>();

                final JSONArray array = response.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject deviceJson = array.getJSONObject(i);

                    final DeviceInfo device = new DeviceInfo();
                    // Android's getString turns a numeric device_id into its text form, so ids
                    // arrive as strings either way.
                    device.id = deviceJson.getString("device_id");
                    device.name = deviceJson.getString("display_name");
                    devices.add(device);
                }
                // The list object is emptied and refilled in place rather than replaced, so
                // anything already holding activity.devices sees the new entries.
                activity.devices.clear();
                activity.devices.addAll(devices);

                // With no devices the section is hidden and the old adapter is kept, not replaced.
                if (activity.devices.size() == 0) {
                    activity.findViewById(R.id.deviceListLayout).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.deviceListLayout).setVisibility(View.VISIBLE);

                    activity.deviceListAdapter = new DeviceListAdapter(activity.activity, activity.devices);
                    ((ListView) activity.findViewById(R.id.deviceListView))
                            .setAdapter(activity.deviceListAdapter);
                }
            } else {
                // The session check looks at both error and errorMessage, each guarded by has(),
                // so a reply lacking either key does not throw. If both say "Session Expired",
                // relogin runs twice.
                if (response.has("error") && response.getString("error").equals("Session Expired")) {
                    activity.relogin();
                }

                if (response.has("errorMessage") && response.getString("errorMessage")
                        .equals("Session Expired")) {
                    activity.relogin();
                }
            }
        } catch (final JSONException exception) {
            // JSON problems are reported without a toast; the other throwables caught below also
            // show the crash toast.
            final StringWriter writer = new StringWriter();
            exception.printStackTrace(new PrintWriter(writer));
            activity.reportCrash("populateDeviceListForContacts", writer.toString());
        } catch (final Throwable ex) {
            Toast.makeText(
                    activity.activity,
                    activity.getString(R.string.app_crash_error),
                    Toast.LENGTH_LONG).show();

            final StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            activity.reportCrash("populateDeviceListForContacts", writer.toString());
        } finally {
            activity.hideProgress();
        }
    }

}
