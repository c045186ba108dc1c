package app.billing;

import c.a.c.q;
import c.a.c.u;

/**
 * Shared no-op for requests whose failures are deliberately discarded.
 */
public final class IgnoreErrorListener implements q.a_2 {

    public static final IgnoreErrorListener instance = new IgnoreErrorListener();

    @Override
    public final void a(u error) {
        /* Taking no action. */
    }
}
