/*
 * Ignores every JSON reply; the stateless INSTANCE can be shared by any request whose response
 * needs no handling.
 */
package app.filemanager;

import com.android.volley.Response;

import org.json.JSONObject;

public final class NoOpResponseListener implements Response.Listener<JSONObject> {
    public static final NoOpResponseListener INSTANCE = new NoOpResponseListener();

    @Override
    public final void onResponse(JSONObject response) {
    }
}
