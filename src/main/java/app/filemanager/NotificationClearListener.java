package app.filemanager;

import android.view.View;

import com.mivinex.onyx.R;

import app.filemanager.ui.FileNotification;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationClearListener implements c.a.c.q.b_2 {
    public final NotificationsController notificationHost;
    public final FileNotification notification;

    public NotificationClearListener(NotificationsController notificationHost, FileNotification notification) {
        this.notificationHost = notificationHost;
        this.notification = notification;
    }

    @Override
    public final void b(Object o) {
        JSONObject response = (JSONObject) o;
        try {
            if (Boolean.parseBoolean(response.getJSONObject("result").getString("success"))) {
                notificationHost.notifications.remove(notification);
                notificationHost.notificationAdapter.notifyDataSetChanged();
                if (notificationHost.notifications.size() == 0) {
                    notificationHost.activity.findViewById(R.id.clearAllNotifications).setVisibility(View.GONE);
                    notificationHost.activity.findViewById(R.id.noNotifications).setVisibility(View.VISIBLE);
                    notificationHost.activity.onNotificationsEmpty();
                }
            }
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            notificationHost.reportError("clearNotification", sw.toString());
        } finally {
            notificationHost.notificationAdapter.onRequestFinished();
        }
    }
}
