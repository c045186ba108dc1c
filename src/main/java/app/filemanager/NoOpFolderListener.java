package app.filemanager;

public final class NoOpFolderListener implements c.a.c.q.b_2 {
    public static final NoOpFolderListener INSTANCE = new NoOpFolderListener();

    @Override
    public final void b(Object response) {
    }
}
