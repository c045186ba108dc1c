package app.usage.dashboard;

import c.a.c.q;

import com.mivinex.onyx.ui.usage.UsageDashboardActivity;

/**
 * Holds no state, so the single INSTANCE can serve any request whose response needs no handling.
 */
public final class EmptyJsonListener implements q.b_2 {
    public static final EmptyJsonListener INSTANCE = new EmptyJsonListener();

    public EmptyJsonListener() {
    }

    // The response is ignored.
    @Override
    public final void b(Object jsonObject) {
        int i = UsageDashboardActivity.volleyTimeout;
    }
}
