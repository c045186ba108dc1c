package app.dashboard.callbacks;

import c.a.c.q;
import c.a.c.x.g_2;

import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request that adds the header X-Requested-With: android-sdk. The dashboard argument is not
 * stored.
 */
public class SdkHeaderRequest extends g_2 {
    public SdkHeaderRequest(DashboardActivityPro dashboard, int method, String url, JSONObject body, q.b_2 listener, q.a_2 errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> w() {
        // A new map is built on each call and holds only this one header.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("X-Requested-With", "android-sdk");
        return hashMap;
    }
}
