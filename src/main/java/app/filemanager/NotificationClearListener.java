/*
 * Handles the server's reply to clearing one notification. When result.success reads true, the
 * item is removed from the controller's list and the adapter is refreshed. Once the list is empty,
 * the clear-all button is hidden, the empty message is shown and the notification icon is updated.
 * A JSON error is reported under clearNotification, and the adapter's progress is hidden either
 * way.
 */
package app.filemanager;

import android.view.View;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import app.filemanager.ui.NotificationItem;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationClearListener implements Response.Listener<JSONObject> {
    public final NotificationsController notificationHost;
    public final NotificationItem notification;

    public NotificationClearListener(NotificationsController notificationHost, NotificationItem notification) {
        this.notificationHost = notificationHost;
        this.notification = notification;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            // success is read as a string and parsed, so only the text true, in any letter case,
            // counts. getString also returns a JSON boolean true as the text true.
            if (Boolean.parseBoolean(response.getJSONObject("result").getString("success"))) {
                notificationHost.notifications.remove(notification);
                notificationHost.adapter.notifyDataSetChanged();
                if (notificationHost.notifications.size() == 0) {
                    notificationHost.activity.findViewById(R.id.clearAllNotifications).setVisibility(View.GONE);
                    notificationHost.activity.findViewById(R.id.noNotifications).setVisibility(View.VISIBLE);
                    notificationHost.activity.updateNotificationIcon();
                }
            }
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            notificationHost.reportCrash("clearNotification", sw.toString());
        } finally {
            notificationHost.adapter.hideProgress();
        }
    }
}
