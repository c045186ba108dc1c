package com.mivinex.onyx.ui.filemanager;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FileContentActionsTest extends AppTest {

    @Test
    public void probe() throws Exception {
        String user = newUser("gold");
        File drive = server.store.accountDir(user, "Storage");
        Files.writeString(new File(drive, "a.txt").toPath(), "hello");
        new File(drive, "Docs").mkdirs();
        Activity dash = loginAs(user);
        ListView accounts = dash.findViewById(R.id.accountsListView);
        idleUntil(() -> accounts.getAdapter() != null && accounts.getChildCount() > 0);
        System.out.println("ROWS " + accounts.getChildCount());
        accounts.getChildAt(0).findViewById(R.id.openAccount).performClick();
        android.content.Intent in = nextStarted(dash);
        System.out.println("EXTRAS " + in.getExtras());
        FileManagerActivityPro fm = launch(in);
        ListView list = fm.findViewById(R.id.fileList);
        idleUntil(() -> list.getChildCount() > 0);
        System.out.println("FM\n" + texts(fm.getWindow().getDecorView()));
        View arrow = list.getChildAt(1).findViewById(R.id.showMenuArrow);
        arrow.performClick();
        System.out.println("SEL " + fm.selectedFile.displayName);
    }
}
