/*
 * Volley JSON response listener whose callback does nothing. Its shared INSTANCE serves requests
 * whose replies need no handling.
 */
package app.filemanager;

import com.android.volley.Response;

import org.json.JSONObject;

public final class EmptyResponseListener implements Response.Listener<JSONObject> {
    public static final EmptyResponseListener INSTANCE = new EmptyResponseListener();
    public EmptyResponseListener() {
        super();
    }

    @Override
    public final void onResponse(JSONObject response) {
    }
}
