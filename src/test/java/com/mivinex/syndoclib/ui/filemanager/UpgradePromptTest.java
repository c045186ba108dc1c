/*
 * Checks that a silver user's file manager answers both the custom-column button and the Share
 * action with the upgrade prompt. The user first logs in and reaches the plan dialog.
 * FileManagerActivity is then built directly with the extras the dashboard's account row passes.
 * assertUpgradePrompt reads the latest dialog's text and closes it with its positive button before
 * the next action.
 */
package com.mivinex.syndoclib.ui.filemanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: a silver user's file manager answers the column picker and Share with the "feature in Pro" prompt. */
public class UpgradePromptTest extends AppTest {

    /**
     * Checks the newest dialog, so it must run straight after the action that should open the
     * prompt.
     */
    private static void assertUpgradePrompt(Context context) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains(context.getString(R.string.upgrade_app)));
        assertTrue(shown, shown.contains(context.getString(R.string.feature_in_mivinex_pro)));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void silverUserMeetsTheUpgradePrompt() throws Exception {
        String silver = newUser("silver");
        Context context = RuntimeEnvironment.getApplication();
        startAs(silver, PASSWORD);
        // The plan dialog appearing shows the silver login has finished before the file manager is
        // opened.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);   // logged in, met billing

        // opened as the dashboard's account row opens it
        Intent open = new Intent(context, FileManagerActivity.class).putExtra("username", silver).putExtra("role", "silver")
                .putExtra("accountName", "Storage").putExtra("provider", "unix");
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class, open).setup().get();
        files.findViewById(R.id.imgCustomColumns).performClick();
        assertUpgradePrompt(files);

        // The context menu is inflated only to get the share item for handleActionItem and is
        // never shown.
        PopupMenu menu = new PopupMenu(files, files.findViewById(R.id.imgCustomColumns));
        menu.inflate(R.menu.item_context_menu);
        files.handleActionItem(menu.getMenu().findItem(R.id.share));
        assertUpgradePrompt(files);
    }
}
