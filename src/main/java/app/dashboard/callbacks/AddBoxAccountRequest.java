/*
 * Sends a Volley JSON request whose headers are exactly one X-Requested-With entry set to
 * android-sdk; method, URL, body and both listeners go unchanged to JsonObjectRequest.
 */
package app.dashboard.callbacks;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddBoxAccountRequest extends JsonObjectRequest {
    public AddBoxAccountRequest(DashboardActivityPro dashboard, int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so this header alone replaces whatever headers the base
        // request would supply.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("X-Requested-With", "android-sdk");
        return hashMap;
    }
}
