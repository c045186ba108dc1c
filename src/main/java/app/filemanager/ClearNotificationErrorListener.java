/*
 * Volley error callback for a notification request. It cancels requests in the activity's queue
 * whose tag is this listener object, then hides the notification adapter's progress indicator.
 */
package app.filemanager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Cleanup after a network error */
public class ClearNotificationErrorListener implements Response.ErrorListener {
    public final NotificationsController controller;

    public ClearNotificationErrorListener(NotificationsController controller) {
        this.controller = controller;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        controller.activity.requestQueue.cancelAll(this);
        controller.adapter.hideProgress();
        controller.adapter.hideProgress();
    }
}
