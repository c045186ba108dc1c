package com.mivinex.onyx.ui.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FileActionsTest extends AppTest {
    File drive;

    FileManagerActivityPro open(String... names) throws Exception {
        String user = newUser("gold");
        drive = server.store.accountDir(user, "Storage");
        for (String n : names) {
            if (n.endsWith("/")) new File(drive, n).mkdirs();
            else Files.writeString(new File(drive, n).toPath(), n);
        }
        Activity dash = loginAs(user);
        ListView accounts = dash.findViewById(R.id.accountsListView);
        idleUntil(() -> accounts.getChildCount() > 0);
        accounts.getChildAt(0).findViewById(R.id.openAccount).performClick();
        FileManagerActivityPro fm = launch(nextStarted(dash));
        ListView list = fm.findViewById(R.id.fileList);
        idleUntil(() -> list.getChildCount() > 0);
        return fm;
    }

    /** Chooses an item of a listed row's menu. */
    static void rowMenu(FileManagerActivityPro fm, String name, int item) {
        ListView list = fm.findViewById(R.id.fileList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.fileName)).getText().toString().equals(name)) {
                row.findViewById(R.id.showMenuArrow).performClick();
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                assertTrue(popup.getMenu().findItem(item).isVisible());
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
                return;
            }
        }
        fail("no row " + name);
    }

    static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    static String shown(FileManagerActivityPro fm) { return texts(fm.findViewById(R.id.fileList)); }

    @Test
    public void rename() throws Exception {
        FileManagerActivityPro fm = open("a.txt", "b.txt");
        rowMenu(fm, "a.txt", R.id.rename);
        AlertDialog d = dialog();
        EditText name = d.findViewById(R.id.newName);
        assertEquals("a.txt", name.getText().toString());
        name.setText("b.txt");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(fm.getString(R.string.error_invalid_filename), ((TextView) d.findViewById(R.id.errorMessage)).getText().toString());
        name.setText("c.txt");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !d.isShowing() && shown(fm).contains("c.txt"));
        System.out.println(shown(fm));
        assertTrue(new File(drive, "c.txt").exists());
        assertFalse(new File(drive, "a.txt").exists());
    }
}
