package app.usage.dashboard;

import c.a.c.q;
import c.a.c.u;

import com.mivinex.onyx.ui.usage.UsageDashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DriveUsageErrorListener implements q.a_2 {
    public final UsageDashboardActivity activity;

    public DriveUsageErrorListener(UsageDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(u error) {
        // Uses the same getDriveUsageDetails label as the parse-failure report, so both failure
        // kinds are grouped together.
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));
        activity.sendCrashReport("getDriveUsageDetails" + sw);

        activity.requestQueue.b(this);
        activity.hideProgress();
    }
}
