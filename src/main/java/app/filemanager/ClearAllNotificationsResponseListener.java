/*
 * Handles the server reply to a clear-all-notifications request. On a reported success it empties
 * the controller's notification list and refreshes the adapter. It then swaps the clear-all button
 * for the empty-state view and updates the activity's notification icon. A malformed reply goes to
 * the crash report under "clearAll", and the adapter's progress is hidden in every case.
 */
package app.filemanager;

import android.view.View;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClearAllNotificationsResponseListener implements Response.Listener<JSONObject> {
    public final NotificationsController controller;

    public ClearAllNotificationsResponseListener(NotificationsController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            // parseBoolean is true only for the text "true", in any case; any other value leaves
            // the list and views untouched.
            boolean success = Boolean.parseBoolean(response.getJSONObject("result").getString("success"));
            if (success) {
                controller.notifications.clear();
                controller.adapter.notifyDataSetChanged();
                controller.activity.findViewById(R.id.clearAllNotifications).setVisibility(View.GONE);
                controller.activity.findViewById(R.id.noNotifications).setVisibility(View.VISIBLE);
                controller.activity.updateNotificationIcon();
            }
        } catch (JSONException e) {
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));
            controller.reportCrash("clearAll", stackTrace.toString());
        } finally {
            controller.adapter.hideProgress();
        }
    }
}
