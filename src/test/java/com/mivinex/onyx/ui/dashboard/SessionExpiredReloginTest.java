package com.mivinex.onyx.ui.dashboard;

import android.content.Intent;
import android.widget.ListView;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 7: the dashboard meets "Session Expired", logs in again with the stored credentials and reopens. */
public class SessionExpiredReloginTest extends AppTest {

    @Test
    public void dashboardLogsInAgainWhenTheSessionExpired() throws Exception {
        String gold = newUser("gold");
        Intent dashboard = routeAfterLogin(gold);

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
        assertEquals(1, accounts.getAdapter().getCount());
    }
}
