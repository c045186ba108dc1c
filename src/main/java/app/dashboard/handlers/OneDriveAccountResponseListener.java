/*
 * Handles the reply after connecting an account with provider key onedrive. On success it updates
 * activity.items, either deselecting the named account when reauthenticating or appending a new
 * non-expired FileItem. It then refreshes the accounts list adapter and closes the add-account
 * panel. After a normal run the reauthenticate flag is cleared whatever the outcome, and progress
 * is always hidden.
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

public final class OneDriveAccountResponseListener implements Response.Listener<JSONObject> {

    public final DashboardActivity activity;

    @Override 
    public final void onResponse(JSONObject response) {
        try {
            boolean success = false;
            String displayName = null;
            JSONObject result = null;

            // Parse failures are only logged, so when success never becomes true the account list
            // is left untouched.
            try {
                result = (JSONObject) response.get("result");
                success = Boolean.parseBoolean(result.getString("success"));
                displayName = result.getString("displayName");
            } catch (JSONException e) {
                Log.v("DashboardActivity", "Exception occurred " + e.getMessage());
            }

            if (success) {
                // reauthenticate marks an account that already has a row, so deselectAccount is
                // called by name instead of appending a second row for it.
                if (activity.reauthenticate) {
                    activity.deselectAccount(displayName);
                } else {
                    FileItem accountItem = new FileItem();
                    accountItem.name = displayName;
                    accountItem.provider = "onedrive";
                    accountItem.expired = false;
                    activity.items.add(accountItem);
                }

                ListView accountsListView = activity.activity.findViewById(R.id.accountsListView);
                // The adapter is looked up on the list view each time; if none is set yet, the
                // redraw is skipped but the item stays in activity.items.
                ArrayAdapter arrayAdapter = (ArrayAdapter) accountsListView.getAdapter();

                if (arrayAdapter != null) {
                    arrayAdapter.notifyDataSetChanged();
                }

                activity.hideAddAccountContainer();
            } else {
                Log.v("DashboardActivity", "Add one drive account unsuccessful, json is " + result);
            }

            // Cleared even after a failed reply, so the next provider response is treated as a new
            // account.
            if (activity.reauthenticate) {
                activity.reauthenticate = false;
            }
        } catch (Throwable t) {
            Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            t.printStackTrace(printWriter);
            activity.reportCrash("addOnedriveAccount", stringWriter.toString());
        } finally {
            activity.hideProgress();
        }
    }

    public OneDriveAccountResponseListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
