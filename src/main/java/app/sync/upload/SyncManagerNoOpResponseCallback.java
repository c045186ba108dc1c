package app.sync.upload;

/**
 * Shared stateless instance. Responses given to it are ignored.
 */
public final class SyncManagerNoOpResponseCallback implements c.a.c.q.b_2 {

    public static final SyncManagerNoOpResponseCallback INSTANCE = new SyncManagerNoOpResponseCallback();

    // The response is ignored; only the receiver class is touched
    @Override
    public final void b(Object obj) {
        int defaultMode = FtpSyncReceiver.DEFAULT_MODE;
    }
}
