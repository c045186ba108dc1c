/*
 * Builds each device row and wires its buttons to the Pro dashboard. Every getView call first
 * resets the row to its read-only state, then attaches click handlers that close over that row's
 * DeviceInfo and views. Renaming shares one flag on the dashboard, editInProgress, across all
 * rows. Saving posts a JSON request on the dashboard's request queue and hands the row's views to
 * the reply listeners. Removal goes through a confirmation dialog whose buttons use the remove
 * listeners.
 */
package app.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.contacts.ContactsActivity;
import app.dashboard.callbacks.EditDeviceNameListener;
import app.dashboard.callbacks.EditDeviceNameErrorListener;
import app.dashboard.callbacks.RemoveDeviceCancelListener;
import app.dashboard.callbacks.RemoveDeviceDialogListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of the contacts-backup devices on the Pro dashboard: open the device's contacts, rename the
 * device (edit, save, cancel) and remove it after a confirmation.
 */
public class DeviceListAdapter extends ArrayAdapter<DeviceInfo> {
    /**
     * Kept as an Activity but cast to DashboardActivityPro in getView, so the adapter only works
     * with that dashboard.
     */
    public final Activity activity;

    public DeviceListAdapter(Activity activity, ArrayList<DeviceInfo> devices) {
        // Passing 0 as the layout resource is fine because getView inflates its own row layout and
        // never uses the ArrayAdapter default.
        super(activity, 0, devices);
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final DeviceInfo device = getItem(position);
        // ListView hands back recycled rows, so a reused row may still show another device's edit
        // state or error until the reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_devices_list_item, parent, false);
        }
        final DashboardActivityPro dashboard = (DashboardActivityPro) activity;
        final TextInputLayout nameLayout = convertView.findViewById(R.id.deviceNameLayout);
        final TextView nameView = convertView.findViewById(R.id.deviceName);
        final ImageView editIcon = convertView.findViewById(R.id.editDeviceName);
        final ImageView saveIcon = convertView.findViewById(R.id.saveDeviceName);
        final ImageView cancelIcon = convertView.findViewById(R.id.cancelDeviceName);
        ImageView openIcon = convertView.findViewById(R.id.openDevice);
        ImageView removeIcon = convertView.findViewById(R.id.removeDevice);

        // The row is reset on every bind: the name, read-only input, only the edit icon visible
        // and no error.
        nameView.setText(device.name);
        // TYPE_NULL blocks the keyboard, so the name cannot be typed into until the edit icon
        // switches it to TYPE_CLASS_TEXT.
        nameView.setInputType(InputType.TYPE_NULL);
        editIcon.setVisibility(View.VISIBLE);
        saveIcon.setVisibility(View.GONE);
        cancelIcon.setVisibility(View.GONE);
        nameLayout.setError(null);
        nameLayout.setErrorEnabled(false);

        openIcon.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ContactsActivity.class);
            // ContactsActivity reads the device id from this extra; ContactsTest checks that the
            // opened screen's deviceId equals the row's id.
            intent.putExtra("device_id", device.id);
            activity.startActivity(intent);
        });

        // One row is edited at a time; the reply listener releases the lock
        editIcon.setOnClickListener(v -> {
            // While any row is being edited, edit clicks on every row do nothing.
            if (dashboard.editInProgress)
                return;
            dashboard.editInProgress = true;
            nameView.setInputType(InputType.TYPE_CLASS_TEXT);
            nameView.requestFocus();
            editIcon.setVisibility(View.GONE);
            saveIcon.setVisibility(View.VISIBLE);
            cancelIcon.setVisibility(View.VISIBLE);
        });

        cancelIcon.setOnClickListener(v -> {
            // Typed text is discarded and the name held in this row's DeviceInfo is shown again.
            nameView.setText(device.name);
            nameView.setInputType(InputType.TYPE_NULL);
            nameLayout.setError(null);
            nameLayout.setErrorEnabled(false);
            editIcon.setVisibility(View.VISIBLE);
            saveIcon.setVisibility(View.GONE);
            cancelIcon.setVisibility(View.GONE);
            // Cancelling releases the shared flag, so another row can start editing.
            dashboard.editInProgress = false;
        });

        saveIcon.setOnClickListener(v -> {
            // Trimming means a name of only spaces, such as "   ", becomes "" and is rejected
            // below.
            String newName = nameView.getText().toString().trim();
            // After this error the row stays in edit mode and the shared flag stays set, so the
            // user can correct the name or cancel.
            if (TextUtils.isEmpty(newName)) {
                nameLayout.setErrorEnabled(true);
                nameLayout.setError(activity.getString(R.string.invalid_name));
                return;
            }
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("action", "editDeviceName");
                jsonBody.put("deviceId", device.id);
                jsonBody.put("displayName", newName);
            } catch (JSONException e) {
                // If the body cannot be built, nothing is sent and the row stays in edit mode.
                return;
            }
            dashboard.showProgress();
            // The edit listener receives the row's layout and icons so that, when the reply
            // arrives, it can update this row.
            Request<?> request = new JsonObjectRequest(Request.Method.POST, activity.getString(R.string.contacts_controller_url), jsonBody,
                    new EditDeviceNameListener(dashboard, device.id, newName, nameLayout, editIcon, saveIcon, cancelIcon),
                    new EditDeviceNameErrorListener(dashboard));
            // Volley's policy here means a 60000 ms first timeout and one retry; the backoff
            // multiplier of 1.0 raises the retry's timeout to 120000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
            dashboard.requestQueue.add(request);
        });

        // Nothing is removed on this click; only the dialog's positive button triggers removal,
        // with the device id.
        removeIcon.setOnClickListener(v -> new AlertDialog.Builder(activity)
                .setTitle(R.string.remove_device)
                .setMessage(activity.getString(R.string.want_to_remove_device, device.name))
                .setPositiveButton(R.string.remove, new RemoveDeviceDialogListener(dashboard, device.id))
                .setNegativeButton(R.string.cancel, RemoveDeviceCancelListener.INSTANCE)
                .show());

        return convertView;
    }
}
