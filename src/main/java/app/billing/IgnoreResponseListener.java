/*
 * Volley response listener that discards every JSON reply. Its shared instance is used where only
 * sending the request matters.
 */
package app.billing;

import com.android.volley.Response;

import org.json.JSONObject;

public final class IgnoreResponseListener implements Response.Listener<JSONObject> {

    public static final IgnoreResponseListener instance = new IgnoreResponseListener();

    @Override
    public final void onResponse(JSONObject response) {
        /* Taking no action. */
    }
}
