package app.billing;

import c.a.c.q;

/**
 * Shared no-op for requests whose replies are unused, such as crash reports.
 */
public final class IgnoreResponseListener implements q.b_2 {

    public static final IgnoreResponseListener instance = new IgnoreResponseListener();

    @Override
    public final void b(Object response) {
        /* Taking no action. */
    }
}
