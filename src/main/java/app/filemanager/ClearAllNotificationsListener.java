/*
 * Handles a tap on Clear All in the notifications view by posting a JSON body with action clearAll
 * to the notifications URL. It builds a NotificationsController from the activity's host activity,
 * shows the adapter's progress, and sends the request through that controller's activity queue.
 * Replies go to ClearAllNotificationsResponseListener and failures to
 * ClearAllNotificationsErrorListener.
 */
package app.filemanager;

import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/** listener for the Clear All button on the Notifications view */
public final class ClearAllNotificationsListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public ClearAllNotificationsListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The controller comes from hostActivity, not from the activity field, so its adapter and
        // request queue are the host's.
        NotificationsController controller = new NotificationsController((FileManagerActivity) activity.hostActivity);

        JSONObject json = new JSONObject();

        try {
            json.put("action", "clearAll");
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            // A failed put is reported as a crash under the name clearAll, and the request is
            // still sent.
            controller.reportCrash("clearAll", sw.toString());
        }

        controller.adapter.showProgress();
        String url = controller.activity.getString(R.string.notifications_url);
        // On error the listener only cancels tagged requests and hides progress.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, json, new ClearAllNotificationsResponseListener(controller), new ClearAllNotificationsErrorListener(controller));
        // One retry, and the backoff multiplier of 1.0 keeps the retry at the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(NotificationsController.timeout, 1, 1.0F));
        controller.activity.requestQueue.add(request);
    }
}
