package com.mivinex.onyx.ui.dashboard;

import android.widget.ListView;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DashboardAccountsTest extends AppTest {

    @Test
    public void accountList() throws Exception {
        String user = newUser("gold");
        server.store.addAccount(user, "work@gmail.example", "gdrive");
        server.store.addAccount(user, "old@live.example", "onedrive");
        server.store.setExpired(user, "old@live.example", true);
        DashboardActivityPro dashboard = loginAs(user);
        ListView list = dashboard.findViewById(R.id.accountsListView);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
        System.out.println(texts(dashboard.getWindow().getDecorView()));
        assertEquals(3, list.getAdapter().getCount());
    }
}
