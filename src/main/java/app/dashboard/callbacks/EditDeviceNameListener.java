/*
 * Applies the server's answer to a device rename. On success the matching DeviceInfo in the
 * dashboard's list gets the new name, the adapter refreshes, and the row goes back to read-only
 * with only the edit icon visible. On failure the server's errorMessage is shown on the input
 * layout and the row stays in edit mode. Every path ends by clearing editInProgress and hiding
 * progress, the same cleanup the rename error listener performs.
 */
package app.dashboard.callbacks;

import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import app.model.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditDeviceNameListener implements Response.Listener<JSONObject> {
    public final DashboardActivityPro dashboard;
    public final String deviceId;
    public final String newName;
    public final TextInputLayout nameInputLayout;
    public final ImageView editIcon;
    public final ImageView saveIcon;
    public final ImageView cancelIcon;

    public EditDeviceNameListener(DashboardActivityPro dashboard, String deviceId, String newName, TextInputLayout nameInputLayout, ImageView editIcon, ImageView saveIcon, ImageView cancelIcon) {
        this.dashboard = dashboard;
        this.deviceId = deviceId;
        this.newName = newName;
        this.nameInputLayout = nameInputLayout;
        this.editIcon = editIcon;
        this.saveIcon = saveIcon;
        this.cancelIcon = cancelIcon;
    }

    @Override
    public final void onResponse(JSONObject response) {
        Objects.requireNonNull(dashboard);
        try {
            if (response.getBoolean("success")) {
                // Only the first device whose id equals deviceId is renamed; if none matches, the
                // list is unchanged but the adapter is still refreshed below.
                Iterator it = dashboard.devices.iterator();
                while (it.hasNext()) {
                    DeviceInfo next = (DeviceInfo)it.next();
                    if (next.id.equals(deviceId)) {
                        next.name = newName;
                        break;
                    }
                }
                dashboard.deviceListAdapter.notifyDataSetChanged();
                ((TextView) nameInputLayout.findViewById(R.id.deviceName)).setInputType(InputType.TYPE_NULL);
                editIcon.setVisibility(View.VISIBLE);
                saveIcon.setVisibility(View.GONE);
                cancelIcon.setVisibility(View.GONE);
                // Clearing the error before disabling it removes any message left from an earlier
                // failed attempt.
                nameInputLayout.setError(null);
                nameInputLayout.setErrorEnabled(false);
            } else {
                // If errorMessage or success is missing, getString or getBoolean throws
                // JSONException, which only reports the crash, so the user sees no message.
                String errorMessage = response.getString("errorMessage");
                nameInputLayout.setErrorEnabled(true);
                nameInputLayout.setError(errorMessage);
            }
        } catch (JSONException e) {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            dashboard.reportCrash("editDeviceName", stringWriter.toString());
        } catch (Throwable throwable) {
            Toast.makeText(dashboard.activity, dashboard.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            dashboard.reportCrash("editDeviceName", stringWriter.toString());
        } finally {
            // Runs on every path, including after exceptions, so the edit lock is always released.
            dashboard.editInProgress = false;
            dashboard.hideProgress();
        }
    }
}
