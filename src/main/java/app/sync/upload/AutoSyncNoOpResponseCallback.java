package app.sync.upload;

import com.mivinex.syndoclib.ui.utils.AutoSyncService;

/**
 * Shared stateless instance. Responses given to it are ignored.
 */
public final class AutoSyncNoOpResponseCallback implements c.a.c.q.b_2 {

    public static final AutoSyncNoOpResponseCallback INSTANCE = new AutoSyncNoOpResponseCallback();

    // The response is ignored; only the service class is touched
    @Override
    public final void b(Object obj) {
        int defaultZero = AutoSyncService.defaultZero;
    }
}
