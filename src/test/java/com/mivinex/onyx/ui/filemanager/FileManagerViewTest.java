/*
 * Covers how the Pro file manager lays out its listing: the sort order set by the header clicked,
 * the extra column and the language chosen in dialogs, the icon and list views, and auto-refresh.
 * The column, language and refresh choices are saved in shared preferences and read back with
 * pref. They take effect on a recreated screen, which recreated waits for through the activity
 * controller.
 */
package com.mivinex.onyx.ui.filemanager;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.mivinex.onyx.ui.filemanager.FileManagerBrowseTest.*;
import static org.junit.Assert.*;

/** Jobs 35, 36, 46, 47 and 42: order and show the list, choose column and language, auto-refresh. */
public class FileManagerViewTest extends AppTest {

    /**
     * Reads a string preference from the file whose name is the given string resource; returns
     * null when the key is unset.
     */
    static String pref(Context context, int file, String key) {
        return context.getSharedPreferences(context.getString(file), Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void sortFilesBySizeNameAndDate() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        // Sizes of 1000, 900 and 5 bytes and dates in 2019, 2023 and 2020 give a different order
        // for each sort.
        put(drive, "b.txt", "x".repeat(1000), "2019-03-01");
        put(drive, "a.txt", "x".repeat(900), "2023-02-01");
        put(drive, "c.txt", "x".repeat(5), "2020-01-01");
        Context app = RuntimeEnvironment.getApplication();
        // Saved before the screen opens, so the listing starts with the size column.
        app.getSharedPreferences(app.getString(R.string.col_pref_name), Context.MODE_PRIVATE).edit().putString("columnCode", "size").commit();
        FileManagerActivityPro fm = open(user, "Storage").get();
        // the size column orders by size (bytes, as numbers) first
        awaitShown(fm, "c.txt", "a.txt", "b.txt");
        fm.findViewById(R.id.fileSize).performClick();
        // Clicking the size header reverses the order; a first click on name sorts ascending and a
        // second click sorts descending.
        awaitShown(fm, "b.txt", "a.txt", "c.txt");
        fm.findViewById(R.id.fileName).performClick();
        awaitShown(fm, "a.txt", "b.txt", "c.txt");
        fm.findViewById(R.id.fileName).performClick();
        awaitShown(fm, "c.txt", "b.txt", "a.txt");
        // dates sort in time order across years, whatever date_format shows
        fm.findViewById(R.id.fileDate).performClick();
        // Ascending by date: 2019, 2020, 2023.
        awaitShown(fm, "b.txt", "c.txt", "a.txt");
    }

    /** The screen that recreating old made (a recreate runs from the main looper). */
    static FileManagerActivityPro recreated(ActivityController<FileManagerActivityPro> screen, FileManagerActivityPro old) {
        // The controller holds the new activity only after the main looper has run the recreate.
        settle(() -> screen.get() != old);
        assertNotSame(old, screen.get());
        return screen.get();
    }

    @Test
    public void chooseColumnLanguageAndIconView() throws Exception {
        String user = newUser("gold");
        put(server.store.accountDir(user, "Storage"), "a.txt", "x".repeat(1536), "2021-01-01");
        // silver sees the upgrade prompt instead of the column picker
        FileManagerActivityPro silver = Robolectric.buildActivity(FileManagerActivityPro.class,
                row(user, "Storage").putExtra("role", "silver")).setup().get();
        silver.findViewById(R.id.imgCustomColumns).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(silver.getString(R.string.feature_in_mivinex_pro)));
        // No column dialog is ever made for silver.
        assertNull(silver.columnDialog);

        ActivityController<FileManagerActivityPro> screen = open(user, "Storage");
        FileManagerActivityPro fm = screen.get();
        awaitShown(fm, "a.txt");
        fm.findViewById(R.id.imgCustomColumns).performClick();
        fm.columnDialog.findViewById(R.id.size).performClick();
        // Picking a column saves its code and recreates the screen.
        assertEquals("size", pref(fm, R.string.col_pref_name, "columnCode"));
        FileManagerActivityPro again = recreated(screen, fm);
        awaitShown(again, "a.txt");
        assertEquals(View.VISIBLE, again.findViewById(R.id.sizeHeaderContainer).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.dateHeaderContainer).getVisibility());
        ListView list = again.findViewById(R.id.fileList);
        // 1536 bytes show as "1.50 kb" (1536 / 1024 = 1.5) in the row's second column, whose view
        // is fileDate.
        assertEquals("1.50 kb", ((TextView) list.getChildAt(0).findViewById(R.id.fileDate)).getText().toString());

        again.onOptionsItemSelected(again.optionsMenu.findItem(R.id.changeLang));
        again.languageDialog.findViewById(R.id.fr).performClick();
        assertEquals("fr", pref(again, R.string.lang_pref_name, "languageCode"));

        FileManagerActivityPro last = recreated(screen, again);
        awaitShown(last, "a.txt");
        // After the French choice and another recreate, the size header reads "Taille".
        assertEquals("Taille", ((TextView) last.findViewById(R.id.fileSize)).getText().toString());
        last.onOptionsItemSelected(last.optionsMenu.findItem(R.id.iconView));
        GridView icons = last.findViewById(R.id.filemanagerIconsView);
        // The icon view shows the grid and hides the list, and the list option swaps them back.
        assertEquals(View.VISIBLE, icons.getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.filemanagerListView).getVisibility());
        settle(() -> texts(icons).contains("a.txt"));
        assertTrue(texts(icons).contains("a.txt"));
        last.onOptionsItemSelected(last.optionsMenu.findItem(R.id.listView));
        assertEquals(View.VISIBLE, last.findViewById(R.id.filemanagerListView).getVisibility());
        assertEquals(View.GONE, icons.getVisibility());
    }

    @Test
    public void autoRefreshEveryMinuteWhenTurnedOn() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        put(drive, "a.txt", "a", "2021-01-01");
        ActivityController<FileManagerActivityPro> screen = open(user, "Storage");
        FileManagerActivityPro fm = screen.get();
        awaitShown(fm, "a.txt");
        fm.onOptionsItemSelected(fm.optionsMenu.findItem(R.id.autoRefresh));
        // Auto-refresh starts off, with "no" selected.
        assertTrue(((RadioButton) fm.autoRefreshDialog.findViewById(R.id.no)).isChecked());
        fm.autoRefreshDialog.findViewById(R.id.yes).performClick();
        assertEquals("yes", pref(fm, R.string.auto_refresh_pref_name, "autoRefreshOption"));
        awaitShown(recreated(screen, fm), "a.txt");

        put(drive, "b.txt", "b", "2021-01-02");
        // At 59 seconds the new file is still not listed; the refresh comes at one minute, after
        // which both files show.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        // screen.get() is the recreated activity, not fm.
        assertEquals(List.of("a.txt"), shown(screen.get()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitShown(screen.get(), "a.txt", "b.txt");
    }
}
