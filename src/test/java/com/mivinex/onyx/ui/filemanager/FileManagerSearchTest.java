/*
 * Drives one search bar through a sequence of searches over every drive of a new user. Each step
 * relies on the listing left by the one before. The steps cover matches across drives with their
 * drive and path, opening a found folder, the no-match message that clears on the next listing, a
 * forced time-out, and an expired session.
 */
package com.mivinex.onyx.ui.filemanager;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import java.util.List;

import org.junit.Test;

import static com.mivinex.onyx.ui.filemanager.FileManagerBrowseTest.*;
import static org.junit.Assert.*;

/** Job 39: search all drives from the search bar, open a folder found, with the "no match", "timed out" and "Session Expired" answers. */
public class FileManagerSearchTest extends AppTest {

    @Test
    public void searchAllDrivesFromTheSearchBar() throws Exception {
        String user = newUser("gold");
        put(server.store.accountDir(user, "Storage"), "report.txt", "r", "2021-01-01");
        put(server.store.accountDir(user, "Storage"), "other.txt", "o", "2021-01-01");
        put(server.store.addAccount(user, "work@gmail.example", "gdrive"), "Docs/Report-2.txt", "r2", "2021-01-02");
        put(server.store.accountDir(user, "Storage"), "Taxes/2022/invoice-march.pdf", "i", "2022-03-01");
        FileManagerActivityPro fm = open(user, "Storage").get();
        awaitShown(fm, "other.txt", "report.txt", "Taxes");
        SearchView bar = (SearchView) fm.optionsMenu.findItem(R.id.searchBar).getActionView();
        bar.setQuery("report", true);
        // The match ignores case, so "report" also finds Report-2.txt on the second drive.
        awaitShown(fm, "report.txt", "Report-2.txt");
        assertEquals(List.of("Search Results"), crumbs(fm));
        // The path in the drive may start with a slash, which is dropped before comparing.
        assertEquals("Docs/Report-2.txt", fm.fileEntries.get(1).pathInDrive.replaceFirst("^/", ""));
        assertEquals("work@gmail.example", fm.fileEntries.get(1).account);

        // a folder found opens where it is in its drive
        bar.setQuery("2022", true);
        awaitShown(fm, "2022");
        tap(fm, "2022");
        awaitShown(fm, "invoice-march.pdf");
        // Tapping the found folder lists its contents in Storage, with full paths from the drive
        // root.
        assertEquals("/Taxes/2022/invoice-march.pdf", fm.fileEntries.get(0).path);

        // a search that found nothing: its message goes with the next listing
        bar.setQuery("nothing-like-it", true);
        settle(() -> fm.findViewById(R.id.noSearchResultsMessage).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fm.findViewById(R.id.noSearchResultsMessage).getVisibility());
        ((AppCompatSpinner) fm.optionsMenu.findItem(R.id.accountsDropdown).getActionView()).setSelection(2);
        awaitShown(fm, "Docs");
        assertEquals(View.GONE, fm.findViewById(R.id.noSearchResultsMessage).getVisibility());

        // A negative limit makes the backend time out the search; the finally block restores 30000
        // even if the wait fails.
        server.searchTimeLimit = -1;
        try {
            bar.setQuery("report", true);
            settle(() -> fm.findViewById(R.id.searchTimedOutMessage).getVisibility() == View.VISIBLE);
        } finally {
            server.searchTimeLimit = 30000;
        }
        assertEquals(View.VISIBLE, fm.findViewById(R.id.searchTimedOutMessage).getVisibility());
        // A timed-out search leaves no rows.
        assertEquals(List.of(), shown(fm));
        // a successful search hides it
        bar.setQuery("report", true);
        awaitShown(fm, "report.txt", "Report-2.txt");
        assertEquals(View.GONE, fm.findViewById(R.id.searchTimedOutMessage).getVisibility());

        // Ending the user's sessions makes the next search answer with the session-expired
        // message.
        server.store.endSessions(user);
        bar.setQuery("report", true);
        settle(() -> fm.findViewById(R.id.sessionExpiredMessage).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fm.findViewById(R.id.sessionExpiredMessage).getVisibility());
    }
}
