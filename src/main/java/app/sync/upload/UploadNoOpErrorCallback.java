package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadService;

/**
 * Shared stateless instance. Errors given to it are ignored.
 */
public final class UploadNoOpErrorCallback implements com.android.volley.Response.ErrorListener {

    public static final UploadNoOpErrorCallback INSTANCE = new UploadNoOpErrorCallback();

    // The error is ignored; only the service class is touched
    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        int noFlags = UploadService.NO_FLAGS;
    }
}
