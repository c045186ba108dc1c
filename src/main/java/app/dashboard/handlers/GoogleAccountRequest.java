/*
 * Volley JSON request that behaves like JsonObjectRequest except for the headers it reports.
 */
package app.dashboard.handlers;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoogleAccountRequest extends JsonObjectRequest {
    public GoogleAccountRequest(DashboardActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * Returns a fresh map on each call, replacing the base request's headers rather than adding to
     * them. The JSON content type travels through the body content type, not this map.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", "android-sdk");
        return headers;
    }
}
