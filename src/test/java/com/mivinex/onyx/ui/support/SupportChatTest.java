/*
 * Opens SupportActivity from the Pro dashboard's menu as a logged-in gold user. It checks that the
 * chat list shows the store's messages, and that sending a message stores it on the server, shows
 * it in the list and clears the input. Messages are added straight to the server's store, and the
 * list is checked through its rendered text.
 */
package com.mivinex.onyx.ui.support;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import backend.Store;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/** Jobs 82 (read the support chat) and 83 (send a message), from the Pro dashboard's menu. */
public class SupportChatTest extends AppTest {

    /**
     * Waits until the list has exactly rows child views, so callers pass the number of messages
     * they expect to see.
     */
    private static SupportActivity open(String user, int rows) throws Exception {
        DashboardActivityPro dash = loginAs(user);
        PopupMenu popup = new PopupMenu(dash, dash.getWindow().getDecorView());
        dash.onCreateOptionsMenu(popup.getMenu());
        dash.onOptionsItemSelected(popup.getMenu().findItem(R.id.support));
        SupportActivity support = launch(nextStarted(dash));
        ListView list = support.findViewById(R.id.supportListView);
        idleUntil(() -> list.getChildCount() == rows);
        return support;
    }

    @Test
    public void readSupportChat() throws Exception {
        String user = newUser("gold");
        // The last argument sets direction: false for the user's own message and true for the
        // reply, matching the toUser flag checked in sendSupportMessage.
        Store.Chat asked = server.store.addChat(user, "My upload stopped.", false);
        Store.Chat answered = server.store.addChat(user, "Please try again now.", true);
        SupportActivity support = open(user, 2);
        // Each row renders as its time, a newline, its text and a newline, in the order the
        // messages were added.
        assertEquals(asked.time + "\nMy upload stopped.\n" + answered.time + "\nPlease try again now.\n",
                texts(support.findViewById(R.id.supportListView)));
    }

    @Test
    public void sendSupportMessage() throws Exception {
        String user = newUser("gold");
        SupportActivity support = open(user, 0);
        EditText input = support.findViewById(R.id.chatText);
        input.setText("Where are my files?");
        support.findViewById(R.id.submitButton).performClick();
        ListView list = support.findViewById(R.id.supportListView);
        idleUntil(() -> list.getChildCount() == 1);
        List<Store.Chat> chats = server.store.user(user).chats;
        assertEquals(1, chats.size());
        assertEquals("Where are my files?", chats.get(0).text);
        assertFalse(chats.get(0).toUser);
        assertEquals(chats.get(0).time + "\nWhere are my files?\n", texts(list));
        assertEquals("", input.getText().toString());
    }
}
