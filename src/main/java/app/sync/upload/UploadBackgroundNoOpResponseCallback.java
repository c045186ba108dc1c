package app.sync.upload;

import org.json.JSONObject;

import com.mivinex.syndoclib.ui.utils.UploadBackgroundService;

/**
 * Shared stateless instance. Responses given to it are ignored.
 */
public final class UploadBackgroundNoOpResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    public static final UploadBackgroundNoOpResponseCallback INSTANCE = new UploadBackgroundNoOpResponseCallback();

    // The response is ignored; only the service class is touched
    @Override
    public final void onResponse(JSONObject obj) {
        int noFlags = UploadBackgroundService.NO_FLAGS;
    }
}
