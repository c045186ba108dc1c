/*
 * Handles the server reply to an add-S3-drive request. On success it appends an "s3drive" FileItem
 * to activity.items, refreshes the accounts list, hides s3TextView and closes the add-account
 * form; otherwise it shows s3TextView. Malformed JSON is sent to reportCrash and treated as
 * failure, and any other error raises a crash toast and a report. The progress indicator is hidden
 * at the end of every path.
 */
package app.dashboard.handlers;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.filemanager.ui.FileItem;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddS3DriveAccountListener implements Response.Listener<JSONObject> {
    public final DashboardActivity activity;

    public AddS3DriveAccountListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            boolean success = false;
            String name = null;
            try {
                JSONObject resultJson = (JSONObject) json.get("result");
                // Boolean.parseBoolean ignores case and returns false for anything else, so "True"
                // counts as success while "yes" does not. A "result" that is not a JSON object
                // throws ClassCastException, which skips this catch and lands in the outer
                // handler.
                success = Boolean.parseBoolean(resultJson.getString("success"));
                name = resultJson.getString("displayName");
            } catch (JSONException e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                activity.reportCrash("onAddS3DriveAccount", sw.toString());
            }

            // success is assigned before displayName is read, so a reply with success "true" but
            // no displayName still takes this branch, with name left null.
            if (success) {
                FileItem item = new FileItem();
                item.name = name;
                item.provider = "s3drive";
                item.expired = false;
                activity.items.add(item);
                ListView listView = activity.activity.findViewById(R.id.accountsListView);
                ArrayAdapter adapter = (ArrayAdapter) listView.getAdapter();
                // With no adapter attached, the item is still added to activity.items but no list
                // refresh is requested.
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                TextView textView = activity.findViewById(R.id.s3TextView);
                textView.setVisibility(View.GONE);
                activity.hideAddAccountContainer();
            } else {
                TextView textView = activity.findViewById(R.id.s3TextView);
                textView.setVisibility(View.VISIBLE);
            }
        } catch (Throwable t) {
            try {
                Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                activity.reportCrash("onAddS3DriveAccount", sw.toString());
            } catch (Throwable t1) {
                activity.hideProgress();
                throw t1;
            }
        }
        activity.hideProgress();
    }
}
