package app.contacts;

import c.a.c.q;

public final class NoOpResponseListener implements q.b_2 {
    public static final NoOpResponseListener INSTANCE = new NoOpResponseListener();

    @Override
    public final void b(@SuppressWarnings("unused") Object response) {
        // No op
    }
}
