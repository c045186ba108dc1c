/*
 * A response listener that ignores the reply, shared as one instance by fire-and-forget requests
 * such as ContactsActivity.reportCrash.
 */
package app.contacts;

import org.json.JSONObject;

import com.android.volley.Response;

public final class NoOpResponseListener implements Response.Listener<JSONObject> {
    public static final NoOpResponseListener INSTANCE = new NoOpResponseListener();

    @Override
    public final void onResponse(@SuppressWarnings("unused") JSONObject response) {
        // No op
    }
}
