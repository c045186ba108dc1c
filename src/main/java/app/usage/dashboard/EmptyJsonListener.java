/*
 * Volley response listener that discards the JSON reply; callers can share the single INSTANCE.
 */
package app.usage.dashboard;

import org.json.JSONObject;

import com.android.volley.Response;

public final class EmptyJsonListener implements Response.Listener<JSONObject> {
    public static final EmptyJsonListener INSTANCE = new EmptyJsonListener();

    public EmptyJsonListener() {
    }

    // The response is ignored.
    @Override
    public final void onResponse(JSONObject jsonObject) {
    }
}
