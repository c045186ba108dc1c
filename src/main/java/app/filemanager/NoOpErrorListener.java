package app.filemanager;

public final class NoOpErrorListener implements c.a.c.q.a_2 {
    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    @Override
    public final void a(c.a.c.u error) {
    }
}
