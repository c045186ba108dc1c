/*
 * Reads success and displayName from the reply's result object. On success it either hands the
 * name to deselectAccount or appends a new row, then refreshes the list and closes the add panel.
 * The provider and crash tag come from the constructor, so subclasses reuse this same flow. The
 * shared reauthenticate flag is read here and reset after any reply handled without throwing, and
 * the finally block always hides progress.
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

/**
 * Handles the response to adding a Google Drive account (or, through DropboxResponseListener, a
 * Dropbox one): adds a row of that provider, or in reauthentication mode updates the existing entry.
 */
public class GoogleAccountResponseListener implements Response.Listener<JSONObject> {

    public final DashboardActivity activity;
    /**
     * Written onto each new FileItem and into the failure log; it is "gdrive" when the public
     * constructor is used.
     */
    private final String provider;
    private final String crashTag;

    public GoogleAccountResponseListener(DashboardActivity activity) {
        this(activity, "gdrive", "addGdriveAccount");
    }

    /**
     * Package-private, so only classes in this package, such as DropboxResponseListener, can pick
     * another provider and crash tag.
     */
    GoogleAccountResponseListener(DashboardActivity activity, String provider, String crashTag) {
        this.activity = activity;
        this.provider = provider;
        this.crashTag = crashTag;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            boolean success = false;
            String displayName = null;
            JSONObject result = null;
            // A JSONException stops the reads where it occurs. A missing result or success key
            // leaves success false. A missing displayName after a true success leaves success true
            // and displayName null.
            try {
                result = (JSONObject) response.get("result");
                // parseBoolean ignores case, so "True" gives true, while "yes" or "1" gives false.
                success = Boolean.parseBoolean(result.getString("success"));
                displayName = result.getString("displayName");
            } catch (JSONException e) {
                Log.v("DashboardActivity", "Exception occurred " + e.getMessage());
            }

            if (success) {
                // In reauthentication mode no row is added; the returned display name goes to
                // deselectAccount instead.
                if (activity.reauthenticate) {
                    activity.deselectAccount(displayName);
                } else {
                    FileItem accountItem = new FileItem();
                    accountItem.name = displayName;
                    accountItem.provider = provider;
                    accountItem.expired = false;
                    activity.items.add(accountItem);
                }

                ListView accountsListView = activity.activity.findViewById(R.id.accountsListView);
                // The adapter can be null, so notifyDataSetChanged is only called when one is set.
                ArrayAdapter arrayAdapter = (ArrayAdapter) accountsListView.getAdapter();
                if (arrayAdapter != null) {
                    arrayAdapter.notifyDataSetChanged();
                }

                activity.hideAddAccountContainer();
            } else {
                // result is logged as null when the response had no result key.
                Log.v("DashboardActivity", "Add " + provider + " account unsuccessful, json is " + result);
                Toast.makeText(activity.activity, activity.getString(R.string.generic_error), Toast.LENGTH_LONG).show();
            }
            // Cleared after success and failure alike, so the next reply adds a row unless the
            // flag is set again.
            activity.reauthenticate = false;
        } catch (Throwable t) {
            Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            t.printStackTrace(new PrintWriter(stringWriter));
            activity.reportCrash(crashTag, stringWriter.toString());
        } finally {
            // Runs on every path, including after a crash report, so progress never stays visible.
            activity.hideProgress();
        }
    }
}
