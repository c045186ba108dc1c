package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadService;

/**
 * Shared stateless instance. Responses given to it are ignored.
 */
public final class UploadNoOpResponseCallback implements c.a.c.q.b_2 {

    public static final UploadNoOpResponseCallback INSTANCE = new UploadNoOpResponseCallback();

    // The response is ignored; only the service class is touched
    @Override
    public final void b(Object obj) {
        int noFlags = UploadService.NO_FLAGS;
    }
}
