package app.filemanager;

public final class NoOpJsonListener implements c.a.c.q.b_2 {
    public static final NoOpJsonListener INSTANCE = new NoOpJsonListener();

    @Override
    public final void b(Object response) {
    }
}
