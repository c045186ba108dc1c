/*
 * Ignores every successful JSON response; since it holds no state, the single shared INSTANCE can
 * serve any number of requests.
 */
package app.dashboard.handlers;

import com.android.volley.Response;

import org.json.JSONObject;

public final class NoOpResponseListener implements Response.Listener<JSONObject> {

    public static final NoOpResponseListener INSTANCE = new NoOpResponseListener();

    @Override 
    public final void onResponse(JSONObject obj) {
        // Nothing
    }
}
