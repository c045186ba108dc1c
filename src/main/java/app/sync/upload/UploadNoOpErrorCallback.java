package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadService;

/**
 * Shared stateless instance. Errors given to it are ignored.
 */
public final class UploadNoOpErrorCallback implements c.a.c.q.a_2 {

    public static final UploadNoOpErrorCallback INSTANCE = new UploadNoOpErrorCallback();

    // The error is ignored; only the service class is touched
    @Override
    public final void a(c.a.c.u error) {
        int noFlags = UploadService.NO_FLAGS;
    }
}
