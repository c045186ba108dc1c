package app.sync.upload;

import org.json.JSONObject;

import com.mivinex.syndoclib.ui.utils.UploadService;

/**
 * Shared stateless instance. Responses given to it are ignored.
 */
public final class UploadNoOpResponseCallback implements com.android.volley.Response.Listener<JSONObject> {

    public static final UploadNoOpResponseCallback INSTANCE = new UploadNoOpResponseCallback();

    // The response is ignored; only the service class is touched
    @Override
    public final void onResponse(JSONObject obj) {
        int noFlags = UploadService.NO_FLAGS;
    }
}
