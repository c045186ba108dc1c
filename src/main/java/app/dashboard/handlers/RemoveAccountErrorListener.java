package app.dashboard.handlers;

import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error callback for removeAccount. Progress is hidden before reporting, so a failure while
 * reporting cannot leave it showing.
 */
public final class RemoveAccountErrorListener implements c.a.c.q.a_2 {
    public final DashboardActivity activity;

    public RemoveAccountErrorListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.a.c.u error) {
        DashboardActivity act = activity;
        act.hideProgress();
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));
        act.reportCrash("removeAccount", sw.toString());
    }
}
