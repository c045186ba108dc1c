/*
 * Handles the server's reply to adding a Box account. The nested result object gives a success
 * flag and a display name. On success, the name goes to deselectAccount while the dashboard is
 * reauthenticating; otherwise it is appended to items as a new non-expired "box" entry. The
 * accounts list is then refreshed and the add-account container hidden. Progress is hidden on
 * every path.
 */
package app.dashboard.callbacks;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.filemanager.ui.FileItem;

import com.android.volley.Response;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddBoxAccountResponseListener implements Response.Listener<JSONObject> {

    public final DashboardActivityPro activity;

    public AddBoxAccountResponseListener(final DashboardActivityPro activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject object) {
        final JSONObject response = (JSONObject) object;
        try {
            boolean success = false;
            String name = null;

            // A missing result, success or displayName key lands here. It is reported and treated
            // as failure, so name stays null and no account is added.
            try {
                final JSONObject res = (JSONObject) response.get("result");
                // Boolean.parseBoolean is true only for "true", ignoring case. Android's getString
                // turns a JSON boolean into that text, so either form works.
                success = Boolean.parseBoolean(res.getString("success"));
                name = res.getString("displayName");
            } catch (final JSONException ex) {
                final StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                activity.reportCrash("addBoxAccount", writer.toString());
                success = false;
            }

            if (success) {
                if (activity.reauthenticate) {
                    activity.deselectAccount(name);
                } else {
                    final FileItem item = new FileItem();
                    item.name = name;
                    item.provider = "box";
                    item.expired = false;
                    activity.items.add(item);
                }

                final ArrayAdapter<?> adapter = (ArrayAdapter<?>) ((ListView) activity.activity
                        .findViewById(R.id.accountsListView)).getAdapter();
                // The list view may have no adapter yet, so the refresh is skipped rather than
                // failing.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                activity.hideAddAccountContainer();
            }

            // This also runs for failed replies, so a reauthentication attempt ends whether or not
            // it worked.
            if (activity.reauthenticate) {
                activity.reauthenticate = false;
            }
        } catch (final Throwable t) {
            Toast.makeText(
                    activity.activity,
                    activity.getString(R.string.app_crash_error),
                    Toast.LENGTH_LONG).show();

            final StringWriter writer = new StringWriter();
            t.printStackTrace(new PrintWriter(writer));
            activity.reportCrash("addBoxAccount", writer.toString());
        } finally {
            activity.hideProgress();
        }
    }

}
