package app.dashboard.handlers;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request with the same X-Requested-With "android-sdk" header as SdkJsonRequest.
 */
public class SdkAltJsonRequest extends c.a.c.x.g_2 {
    public SdkAltJsonRequest(DashboardActivity activity, int method, String url, JSONObject jsonRequest, c.a.c.q.b_2 listener, c.a.c.q.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> w() {
        // A new map is built on each call, so one caller's changes never reach another.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", "android-sdk");
        return headers;
    }
}
