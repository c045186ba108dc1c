package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.AutoSyncService;

/**
 * Shared stateless instance. Errors given to it are dropped without being reported.
 */
public final class AutoSyncNoOpErrorCallback implements c.a.c.q.a_2 {

    public static final AutoSyncNoOpErrorCallback INSTANCE = new AutoSyncNoOpErrorCallback();

    // The error is ignored; only the service class is touched
    @Override
    public final void a(c.a.c.u error) {
        int defaultZero = AutoSyncService.defaultZero;
    }
}
