package app.contacts;

import c.a.c.q;
import c.a.c.u;

public final class NoOpErrorListener implements q.a_2 {
    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    @Override
    public final void a(@SuppressWarnings("unused") u error) {
        // No op
    }
}
