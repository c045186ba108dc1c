/*
 * Volley error callback for the Clear All notifications request. It cancels queued requests whose
 * tag is this listener object, then hides the progress indicator of the notification adapter.
 */
package app.filemanager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Cleanup after a network error */
public class ClearAllNotificationsErrorListener implements Response.ErrorListener {
    public final NotificationsController controller;

    public ClearAllNotificationsErrorListener(NotificationsController controller) {
        this.controller = controller;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        controller.activity.requestQueue.cancelAll(this);
        controller.adapter.hideProgress();
    }
}
