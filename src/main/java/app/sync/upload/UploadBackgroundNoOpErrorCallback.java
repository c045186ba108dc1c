package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.UploadBackgroundService;

/**
 * Shared stateless instance. Errors given to it are dropped without being reported.
 */
public final class UploadBackgroundNoOpErrorCallback implements c.a.c.q.a_2 {

    public static final UploadBackgroundNoOpErrorCallback INSTANCE = new UploadBackgroundNoOpErrorCallback();

    // The error is ignored; only the service class is touched
    @Override
    public final void a(c.a.c.u error) {
        int noFlags = UploadBackgroundService.NO_FLAGS;
    }
}
