/*
 * Volley JSON request that differs from JsonObjectRequest only in the header map it returns.
 */
package app.dashboard.handlers;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request with the same X-Requested-With "android-sdk" header as GoogleAccountRequest.
 */
public class OneDriveAccountRequest extends JsonObjectRequest {
    public OneDriveAccountRequest(DashboardActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call and holds only this one entry, so no other header is
        // supplied through this method.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", "android-sdk");
        return headers;
    }
}
