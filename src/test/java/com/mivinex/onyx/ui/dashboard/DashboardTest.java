package com.mivinex.onyx.ui.dashboard;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opens the Pro dashboard behind the role gate and reads its account rows. */
abstract class DashboardTest extends AppTest {

    /** The dashboard that the gate opens for user, once it lists the user's accounts. */
    static ActivityController<DashboardActivityPro> open(String user) {
        DashboardActivity.inAddMode = false;   // as in a fresh process
        Intent routed = routeAfterLogin(user);
        assertEquals(DashboardActivityPro.class.getName(), routed.getComponent().getClassName());
        ActivityController<DashboardActivityPro> dashboard = Robolectric.buildActivity(DashboardActivityPro.class, routed).setup();
        rows(dashboard.get(), server.store.user(user).accounts.size());
        while (shadowOf(dashboard.get()).getNextStartedActivityForResult() != null) {
            // the starts so far (the gate's) are not the dashboard's
        }
        return dashboard;
    }

    /** The account list, once it shows n rows. */
    static ListView rows(DashboardActivityPro dashboard, int n) {
        ListView list = dashboard.findViewById(R.id.accountsListView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == n && list.getChildCount() == n);
        return list;
    }

    /** The names the rows show, in screen order. */
    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.accountName)).getText());
        }
        return names.toString();
    }

    /** The row that shows the account name. */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.accountName)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + names(list));
    }
}
