/*
 * A shared Volley response listener that ignores every JSON reply it receives.
 */
package app.filemanager;

import com.android.volley.Response;

import org.json.JSONObject;

public final class NoOpJsonListener implements Response.Listener<JSONObject> {
    public static final NoOpJsonListener INSTANCE = new NoOpJsonListener();

    @Override
    public final void onResponse(JSONObject response) {
    }
}
