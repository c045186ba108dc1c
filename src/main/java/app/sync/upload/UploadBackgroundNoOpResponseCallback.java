package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadBackgroundService;

/**
 * Shared stateless instance. Responses given to it are ignored.
 */
public final class UploadBackgroundNoOpResponseCallback implements c.a.c.q.b_2 {

    public static final UploadBackgroundNoOpResponseCallback INSTANCE = new UploadBackgroundNoOpResponseCallback();

    // The response is ignored; only the service class is touched
    @Override
    public final void b(Object obj) {
        int noFlags = UploadBackgroundService.NO_FLAGS;
    }
}
