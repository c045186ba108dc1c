package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadBackgroundService;

/**
 * Shared stateless instance. Errors given to it are dropped without being reported.
 */
public final class UploadBackgroundNoOpErrorCallback implements com.android.volley.Response.ErrorListener {

    public static final UploadBackgroundNoOpErrorCallback INSTANCE = new UploadBackgroundNoOpErrorCallback();

    // The error is ignored; only the service class is touched
    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        int noFlags = UploadBackgroundService.NO_FLAGS;
    }
}
