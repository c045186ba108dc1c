/*
 * Stores two failed-operation notifications for a new gold user and opens the notifications panel
 * from the options menu, checking that it replaces the file list. It then expands one row, clears
 * that row, and clears the rest. After each step it checks both the rows shown and the user's
 * notifications in the backend store. The steps depend on their order: row 0 is the Copy row when
 * it is cleared.
 */
package com.mivinex.onyx.ui.filemanager;

import android.view.View;
import android.widget.ListView;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import java.util.Map;

import org.junit.Test;

import static com.mivinex.onyx.ui.filemanager.FileManagerBrowseTest.*;
import static org.junit.Assert.*;

/** Jobs 40 and 41: notifications of failed operations; clear one, clear all. */
public class FileManagerNotificationsTest extends AppTest {

    @Test
    public void viewAndClearNotifications() throws Exception {
        String user = newUser("gold");
        // One notification names its failed file with a reason, and the other carries only a
        // message, yet both rows read "(1)".
        server.store.addNotification(user, "Copy", Map.of("a.txt", "Disk full"), null);
        server.store.addNotification(user, "Move", null, "The drive is offline");
        FileManagerActivityPro fm = open(user, "Storage").get();
        fm.onOptionsItemSelected(fm.optionsMenu.findItem(R.id.notifications));
        assertEquals(View.VISIBLE, fm.findViewById(R.id.notificationsView).getVisibility());
        assertEquals(View.GONE, fm.findViewById(R.id.filemanagerBody).getVisibility());
        ListView rows = fm.findViewById(R.id.notificationListView);
        settle(() -> rows.getChildCount() == 2);
        String shown = texts(rows);
        assertTrue(shown, shown.contains("Copy (1)") && shown.contains("Move (1)"));
        // the info icon opens the failed files of a row
        rows.getChildAt(0).findViewById(R.id.notificationInfo).performClick();
        // The expanded row lists the failed file and its reason on two lines.
        assertTrue(texts(rows.getChildAt(0)).contains("a.txt\nDisk full"));

        rows.getChildAt(0).findViewById(R.id.clearNotification).performClick();
        settle(() -> rows.getChildCount() == 1);
        assertTrue(texts(rows).contains("Move (1)"));
        // The backend store drops the cleared notification too, not just the row.
        assertEquals(1, server.store.user(user).notifications.size());

        fm.findViewById(R.id.clearAllNotifications).performClick();
        settle(() -> rows.getChildCount() == 0);
        // With no rows left, the empty message shows and the clear-all button is hidden.
        assertEquals(View.VISIBLE, fm.findViewById(R.id.noNotifications).getVisibility());
        assertEquals(View.GONE, fm.findViewById(R.id.clearAllNotifications).getVisibility());
        assertTrue(server.store.user(user).notifications.isEmpty());
    }
}
