package app.filemanager.dialogs;

public class DeferredRefreshListener implements c.a.c.q.a_2 {
    public final FileSelectionState state;

    public DeferredRefreshListener(FileSelectionState fileSelectionState) {
        state = fileSelectionState;
    }

    @Override
    public void a(c.a.c.u vError) {
        // This only hides the activity's progress indicator, and the user sees no error message.
        state.activity.requestQueue.b(this);
        state.activity.hideProgress();
    }
}
