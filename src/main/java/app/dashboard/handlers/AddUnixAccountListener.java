/*
 * Handles the server reply to an add-Unix-account request. A successful reply either calls
 * deselectAccount with the returned name when activity.reauthenticate is set, or appends a new
 * "unix" FileItem; it then refreshes the accounts list and closes the add-account form. A failed
 * or unreadable reply is only logged. The reauthenticate flag is cleared afterwards, and the
 * progress indicator is hidden on every path.
 */
package app.dashboard.handlers;

import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.filemanager.ui.FileItem;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddUnixAccountListener implements Response.Listener<JSONObject> {
    public final DashboardActivity activity;

    public AddUnixAccountListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            boolean success = false;
            String name = null;
            JSONObject resultJson = null;
            try {
                // A missing "result" or field throws JSONException, which is only logged and
                // leaves success false. A non-object "result" throws ClassCastException and
                // reaches the outer handler instead.
                resultJson = (JSONObject) json.get("result");
                success = Boolean.parseBoolean(resultJson.getString("success"));
                name = resultJson.getString("displayName");

            } catch (JSONException je) {
                Log.v("DashboardActivity", "Exception occurred " + je.getMessage());
            }

            // success is assigned before displayName is read, so a reply that has success but
            // lacks displayName proceeds with name still null.
            if (success) {
                // Reauthentication updates the existing row instead of adding a second one
                if (activity.reauthenticate) {
                    activity.deselectAccount(name);
                } else {
                    FileItem item = new FileItem();
                    item.name = name;
                    item.provider = "unix";
                    item.expired = false;
                    activity.items.add(item);
                }
                ListView listView = activity.activity.findViewById(R.id.accountsListView);
                ArrayAdapter adapter = (ArrayAdapter) listView.getAdapter();
                // With no adapter attached, the item is still added to activity.items but no list
                // refresh is requested.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                activity.hideAddAccountContainer();
            } else {
                Log.v("DashboardActivity", "Add unix account unsuccessful, json is " + resultJson);
            }
            // Runs after both outcomes. When the outer handler catches a throwable this line is
            // skipped, and reauthenticate keeps its value.
            activity.reauthenticate = false;
        } catch (Throwable t) {
            try {
                Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                activity.reportCrash("addUnixAccount", sw.toString());
            } catch (Throwable t1) {
                activity.hideProgress();
                throw t1;
            }
        }
        activity.hideProgress();
    }
}
