package app.dashboard.handlers;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

/**
 * Request error handler that ignores the error.
 */
public final class NoOpCallback implements c.a.c.q.a_2 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final void a(c.a.c.u error) {
        boolean inAddMode = DashboardActivity.inAddMode;
    }
}
