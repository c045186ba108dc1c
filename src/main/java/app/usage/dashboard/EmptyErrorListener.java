package app.usage.dashboard;

import c.a.c.q;
import c.a.c.u;

import com.mivinex.onyx.ui.usage.UsageDashboardActivity;

/**
 * Holds no state, so one INSTANCE serves every request whose errors need no handling.
 */
public final class EmptyErrorListener implements q.a_2 {
    public static final EmptyErrorListener INSTANCE = new EmptyErrorListener();

    public EmptyErrorListener() {
    }

    // The error is ignored.
    @Override
    public final void a(u error) {
        int i = UsageDashboardActivity.volleyTimeout;
    }
}
