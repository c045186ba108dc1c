package app.usage.dashboard;

import c.a.c.q;
import c.a.c.u;

import com.mivinex.onyx.ui.usage.UsageDashboardActivity;

/**
 * Any error on this request switches the screen to the fallback layout.
 */
public final class UsageErrorListener implements q.a_2 {
    public final UsageDashboardActivity activity;

    public UsageErrorListener(UsageDashboardActivity activity) {this.activity = activity;}

    @Override
    public final void a(u error) {
        this.activity.showFallbackLayout();
    }
}
