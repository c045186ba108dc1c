/*
 * Creates a Volley queue lazily on the first call and stores it on the activity, so later calls
 * for that activity return the same queue.
 */
package app.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

/** Hands out the file manager's shared Volley queue. */
public final class RequestQueueProvider {
    private RequestQueueProvider() {
    }

    public static RequestQueue getRequestQueue(FileManagerActivity activity) {
        if (activity.requestQueue == null) {
            activity.requestQueue = Volley.newRequestQueue(activity);
        }
        return activity.requestQueue;
    }
}
