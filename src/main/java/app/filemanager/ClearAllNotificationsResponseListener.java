package app.filemanager;

import android.view.View;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to a clear-all-notifications request made from the given
 * NotificationsController.
 */
public final class ClearAllNotificationsResponseListener implements Response.Listener<JSONObject> {
    public final NotificationsController fragment;

    public ClearAllNotificationsResponseListener(NotificationsController fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(JSONObject response) {
        NotificationsController fragment = this.fragment;
        JSONObject result = response;
        try {
            // Only a "success" string that parseBoolean reads as true clears the list. Any other
            // value leaves the list and views unchanged.
            boolean success = Boolean.parseBoolean(result.getJSONObject("result").getString("success"));
            if (success) {
                fragment.notifications.clear();
                fragment.adapter.notifyDataSetChanged();
                fragment.activity.findViewById(R.id.clearAllNotifications).setVisibility(View.GONE);
                fragment.activity.findViewById(R.id.noNotifications).setVisibility(View.VISIBLE);
                fragment.activity.updateNotificationIcon();
            }
        } catch (JSONException e) {
            // A missing "result" or "success" key lands here and is reported under the "clearAll"
            // tag.
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));
            fragment.reportCrash("clearAll", stackTrace.toString());
        } finally {
            fragment.adapter.hideProgress();
        }
    }
}
