/*
 * Sends a request to clear one notification when its clear icon is tapped. It builds a JSON body
 * with action "clear" and the notification id, points the adapter's progressHolder at the row's
 * progress frame and shows progress through a new NotificationsController. It then queues a POST
 * to the notifications URL, and NotificationClearListener and ClearNotificationErrorListener
 * handle the reply.
 */
package app.filemanager.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.NotificationClearListener;
import app.filemanager.NotificationsController;
import app.filemanager.ClearNotificationErrorListener;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClearNotificationClickListener implements View.OnClickListener {
    public final NotificationAdapter owner;
    public final NotificationItem notification;

    public ClearNotificationClickListener(NotificationAdapter owner, NotificationItem notification) {
        this.owner = owner;
        this.notification = notification;
    }

    @Override
    public final void onClick(View it) {
        // The owner's context must be a FileManagerActivity, or this cast throws
        // ClassCastException.
        NotificationsController controller = new NotificationsController((FileManagerActivity) owner.context);
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("action", "clear");
            requestObject.put("id", notification.id);
        } catch (JSONException e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            controller.reportCrash("clearNotification", writer.toString());
        }

        // Progress is shown on the controller's adapter, in this row, before the request is queued.
        owner.progressHolder = (FrameLayout) it.getTag();
        controller.adapter.showProgress();
        String url = controller.activity.getString(R.string.notifications_url);
        Request<?> request = new JsonObjectRequest(Request.Method.POST, url, requestObject, new NotificationClearListener(controller, notification), new ClearNotificationErrorListener(controller));
        // Allows one retry. Volley grows the timeout by the multiplier, so with 1.0 a timeout T
        // becomes 2T for the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(NotificationsController.timeout, 1, 1.0f));
        controller.activity.requestQueue.add(request);
    }
}
