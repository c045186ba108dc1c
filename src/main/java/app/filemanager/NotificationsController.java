/*
 * Drives the notifications panel. fetchNotifications posts a getNotifications request to the
 * notifications URL and shows the adapter's progress. NotificationsResponseListener parses the
 * reply, and FetchErrorListener cleans up after a failure. The list and adapter are the activity's
 * own objects, so whatever a listener puts in the list is what the activity shows. reportCrash
 * posts the device type, app version and a method-tagged stack trace to the crash report URL and
 * ignores the outcome.
 */
package app.filemanager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.filemanager.ui.NotificationAdapter;
import app.filemanager.ui.NotificationItem;
import app.network.RequestQueueProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** contains the logic to drive the getNotifications method */
public class NotificationsController {
    /**
     * Static, so each new controller overwrites it from the DEFAULT_VOLLEY_TIMEOUT string; it is
     * the initial timeout for every request built here.
     */
    public static int timeout;
    public final FileManagerActivity activity;
    public final NotificationAdapter adapter;
    public final ArrayList<NotificationItem> notifications;

    /**
     * Queue from RequestQueueProvider. Here only reportCrash uses it; fetchNotifications adds to
     * the activity's own queue.
     */
    public RequestQueue requestQueue;

    public NotificationsController(FileManagerActivity activity) {
        this.activity = activity;
        this.notifications = activity.notifications;
        this.adapter = activity.notificationAdapter;
        timeout = Integer.parseInt(activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT));
        requestQueue = RequestQueueProvider.getRequestQueue(activity);
    }

    public void fetchNotifications() {
        JSONObject json = new JSONObject();

        try {
            json.put("action", "getNotifications");
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            // A failed put is reported, and the request is still sent.
            reportCrash("fetchNotifications", sw.toString());
        }

        adapter.showProgress();
        String url = activity.getString(R.string.notifications_url);
        // One retry at the same timeout.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, json, new NotificationsResponseListener(this), new FetchErrorListener());
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1.0F));
        activity.requestQueue.add(request);
    }

    /**
     * Sends a crash report with the given method name and stack trace
     */
    public final void reportCrash(String methodName, String stackTrace) {
        String url = activity.getString(R.string.crash_report_url);

        // Stays empty if the package lookup fails, so the report still goes out with a blank
        // version.
        String versionName = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore it
        }

        JSONObject json = new JSONObject();

        try {
            json.put("deviceType", "android");
            json.put("appVersion", versionName);
            // A tab separates the caller's name from the trace, for example fetchNotifications,
            // then a tab, then the trace lines.
            json.put("stackTrace", methodName + "\t" + stackTrace);
        } catch (JSONException e) {
            // ignore it
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, json, NoOpJsonListener.INSTANCE, EmptyErrorListener.INSTANCE);
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1.0F));
        requestQueue.add(request);
    }
    /**
     * An inner class, so it reads the enclosing controller's activity and adapter.
     */
    class FetchErrorListener implements Response.ErrorListener {
        FetchErrorListener() {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Cancels queued requests whose tag is this listener object, then hides the progress
            // that fetchNotifications showed.
            activity.requestQueue.cancelAll(this);
            adapter.hideProgress();
        }
    }
}
