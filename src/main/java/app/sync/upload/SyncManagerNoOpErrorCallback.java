package app.sync.upload;

/**
 * Shared stateless instance. Errors given to it are ignored.
 */
public final class SyncManagerNoOpErrorCallback implements c.a.c.q.a_2 {

    public static final SyncManagerNoOpErrorCallback INSTANCE = new SyncManagerNoOpErrorCallback();

    // The error is ignored; only the receiver class is touched
    @Override
    public final void a(c.a.c.u error) {
        int defaultMode = FtpSyncReceiver.DEFAULT_MODE;
    }
}
