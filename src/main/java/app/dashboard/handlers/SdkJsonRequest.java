package app.dashboard.handlers;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request that adds an X-Requested-With header with the value "android-sdk".
 */
public class SdkJsonRequest extends c.a.c.x.g_2 {
    public SdkJsonRequest(DashboardActivity activity, int method, String url, JSONObject jsonRequest, c.a.c.q.b_2 listener, c.a.c.q.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> w() {
        // A new map is built on each call, so callers can change it without affecting later calls.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", "android-sdk");
        return headers;
    }
}
