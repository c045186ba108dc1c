/*
 * Checks recovery when the server has ended a user's sessions. The first test launches the
 * dashboard intent the gate produced and expects the dashboard to start itself again with the same
 * username and gold role. The reopened dashboard must then list the user's two accounts. The
 * second test makes the automatic re-login fail with wrong stored credentials, logs in by hand on
 * the usage screen's pager and expects the role gate to route to the Pro dashboard.
 */
package com.mivinex.onyx.ui.dashboard;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.usage.UsageDashboardActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Job 7: the dashboard meets "Session Expired", logs in again with the stored credentials and reopens; a failed re-login shows the Pro login. */
public class SessionExpiredReloginTest extends AppTest {

    @Test
    public void dashboardLogsInAgainWhenTheSessionExpired() throws Exception {
        String gold = newUser("gold");
        Intent dashboard = routeAfterLogin(gold);

        // Ending the sessions after routing makes the routed dashboard meet an expired session on
        // its first request.
        server.store.endSessions(gold);
        DashboardActivityPro expired = launch(dashboard);
        Intent again = nextStarted(expired);
        assertEquals(DashboardActivityPro.class.getName(), again.getComponent().getClassName());
        assertEquals(gold, again.getStringExtra("username"));
        assertEquals("gold", again.getStringExtra("role"));

        // the new session serves the reopened dashboard
        DashboardActivityPro reopened = launch(again);
        ListView accounts = reopened.findViewById(R.id.accountsListView);
        idleUntil(() -> accounts.getAdapter() != null);
        // The count is read only once the adapter exists; two is the number of accounts the new
        // user has.
        assertEquals(2, accounts.getAdapter().getCount());
    }

    @Test
    public void failedReloginShowsTheProLoginWhoseLoginPassesTheRoleGate() throws Exception {
        // the password changed on the server: the usage screen's re-login fails and shows the login pager
        String gold = newUser("gold");
        Intent dashboard = routeAfterLogin(gold);
        server.store.endSessions(gold);
        // Stored credentials with a wrong password make the automatic re-login fail, which is what
        // brings up the login pager.
        storeCredentials(gold, "old-password");
        UsageDashboardActivity usage = launch(new Intent(dashboard).setClass(RuntimeEnvironment.getApplication(), UsageDashboardActivity.class));
        idleUntil(() -> usage.findViewById(R.id.horizontalViewPager) != null);
        ((ViewPager) usage.findViewById(R.id.horizontalViewPager)).setCurrentItem(1);
        idleUntil(() -> usage.findViewById(R.id.loginUsername) != null);
        ((TextView) usage.findViewById(R.id.loginUsername)).setText(gold);
        ((TextView) usage.findViewById(R.id.loginPassword)).setText(PASSWORD);
        usage.findViewById(R.id.loginImageButton).performClick();
        assertEquals(DashboardActivityPro.class.getName(), nextStarted(usage).getComponent().getClassName());
    }
}
