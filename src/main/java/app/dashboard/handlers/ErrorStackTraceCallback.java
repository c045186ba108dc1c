package app.dashboard.handlers;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Request error handler that reports the stack trace under the "editDisplayName" tag.
 */
public final class ErrorStackTraceCallback implements c.a.c.q.a_2 {
    public final DashboardActivity dashboardActivity;

    public ErrorStackTraceCallback(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public final void a(c.a.c.u error) {
        DashboardActivity dashboardActivity = this.dashboardActivity;
        dashboardActivity.hideProgress();
        StringWriter stringWriter = new StringWriter();
        // The stack trace is written into a string so it can go into the crash report.
        error.printStackTrace(new PrintWriter(stringWriter));
        dashboardActivity.reportCrash("editDisplayName", stringWriter.toString());
        dashboardActivity.requestQueue.b(dashboardActivity.activity);
        dashboardActivity.hideProgress();
    }
}
