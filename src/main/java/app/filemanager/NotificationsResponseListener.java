/*
 * Turns the getNotifications reply into the controller's shared notification list and refreshes
 * the panel. The list is replaced only when result.success parses as true. Each data entry becomes
 * a NotificationItem carrying per-file failure details or a single message, and then the adapter
 * is notified. The Clear All button and the empty-state view then swap visibility depending on
 * whether the list is empty. Parse errors are sent as crash reports, and the progress indicator is
 * hidden in every case.
 */
package app.filemanager;

import android.view.View;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import app.filemanager.ui.NotificationItem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** contains the logic to parse the response from the fetchNotifications method */
public final class NotificationsResponseListener implements Response.Listener<JSONObject> {
    public final NotificationsController controller;

    public NotificationsResponseListener(NotificationsController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("result");
            // parseBoolean accepts true in any letter case; any other value skips the update and
            // leaves the old list on screen.
            if (Boolean.parseBoolean(result.getString("success"))) {
                JSONArray results = result.getJSONArray("data");
                // A JSONException in a later entry ends the loop, keeping the entries added so far
                // and skipping the notify and view changes below.
                controller.notifications.clear();
                for (int i=0; i<results.length(); i++) {
                    JSONObject obj = results.getJSONObject(i);
                    NotificationItem notification = new NotificationItem();
                    notification.id = obj.getString("notificationId");
                    notification.title = obj.getString("operation");
                    notification.count = obj.getInt("numberOfFailures");
                    if (obj.has("failedFileDetails")) {
                        JSONArray failedFiles = obj.getJSONArray("failedFileDetails");
                        // LinkedHashMap keeps the files in reply order. A repeated fileName keeps
                        // its first position but takes the later message.
                        HashMap<String, String> details = new LinkedHashMap<>();
                        for (int j=0; j<failedFiles.length(); j++) {
                            JSONObject failedFile = failedFiles.getJSONObject(j);
                            details.put(failedFile.getString("fileName"), failedFile.getString("errorMessage"));
                        }
                        notification.details = details;
                    } else if (obj.has("notificationMessage")) {
                        notification.errorMessage = obj.getString("notificationMessage");
                    }
                    controller.notifications.add(notification);
                }
                controller.adapter.notifyDataSetChanged();
                // An empty list calls updateNotificationIcon. Otherwise the menu item, if present,
                // gets the active icon directly.
                if (controller.notifications.size() == 0) {
                    controller.activity.findViewById(R.id.clearAllNotifications).setVisibility(View.GONE);
                    controller.activity.findViewById(R.id.noNotifications).setVisibility(View.VISIBLE);
                    controller.activity.updateNotificationIcon();
                } else {
                    controller.activity.findViewById(R.id.clearAllNotifications).setVisibility(View.VISIBLE);
                    controller.activity.findViewById(R.id.noNotifications).setVisibility(View.GONE);
                    if (controller.activity.notificationsItem != null) {
                        controller.activity.notificationsItem.setIcon(R.drawable.ic_notifications_active_24dp);
                    }
                }
            }
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            controller.reportCrash("fetchNotifications", sw.toString());
        } finally {
            // Runs after a success, after a false success flag and after a parse error alike.
            controller.adapter.hideProgress();
        }
    }
}
