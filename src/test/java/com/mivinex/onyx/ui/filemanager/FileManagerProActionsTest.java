/*
 * Runs each Pro file action the way a user would. open logs in and opens the drive from the
 * dashboard, and choose finds the file's row, fills a popup menu through the activity's own
 * preparation, invokes the action and returns the new dialog. confirm presses the dialog's action
 * button and waits for it to close, and the results are then checked in the backend's drive
 * folders and, through row and shown, in the reloaded listing. Each test makes its own gold user,
 * so drives and files start fresh.
 */
package com.mivinex.onyx.ui.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.AppTest;
import com.mivinex.onyx.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** Jobs 62 to 69: the Pro file actions, each from the menu of a listed row against the backend replacement. */
public class FileManagerProActionsTest extends AppTest {

    @Test
    public void shardAcrossDrives() throws Exception {
        String user = newUser("gold");
        File a = server.store.addAccount(user, "DriveA", "gdrive"), b = server.store.addAccount(user, "DriveB", "onedrive");
        Files.write(new File(a, "data.bin").toPath(), "012345678".getBytes());
        FileManagerActivityPro fm = open(user, "DriveA");
        // The drive list loads after the screen opens, and the shard dialog lists those drives, so
        // the list must be in place first.
        idleUntil(() -> fm.accounts.size() >= 3);
        AlertDialog dialog = choose(fm, "data.bin", R.id.shard);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Storage,Phone,DriveA,DriveB"));
        ((EditText) dialog.findViewById(R.id.newName)).setText("parts.bin");
        confirm(fm, dialog);
        // one piece on each registered drive (every user starts with "Storage" and "Phone")
        assertEquals("01", new String(Files.readAllBytes(new File(a.getParentFile(), "Storage/parts.bin.shard1of4").toPath())));
        assertEquals("45", new String(Files.readAllBytes(new File(a, "parts.bin.shard3of4").toPath())));
        assertEquals("678", new String(Files.readAllBytes(new File(b, "parts.bin.shard4of4").toPath())));
        // Sharding removes the source file.
        assertFalse(new File(a, "data.bin").exists());
        assertTrue(shown(fm, "parts.bin.shard3of4"));
    }

    @Test
    public void unshardBackIntoOneFile() throws Exception {
        String user = newUser("gold");
        File a = server.store.addAccount(user, "DriveA", "gdrive"), b = server.store.addAccount(user, "DriveB", "onedrive");
        Files.write(new File(a, "data.bin.shard1of2").toPath(), "01234".getBytes());
        Files.write(new File(b, "data.bin.shard2of2").toPath(), "56789".getBytes());
        FileManagerActivityPro fm = open(user, "DriveA");
        AlertDialog dialog = choose(fm, "data.bin.shard1of2", R.id.unshard);
        // The proposed name is the picked piece's name without its ".shard1of2" suffix.
        assertEquals("data.bin", ((EditText) dialog.findViewById(R.id.newName)).getText().toString());
        confirm(fm, dialog);
        // The two five-byte pieces are joined in piece order on the drive of the piece that was
        // picked, and the other piece is deleted.
        assertEquals("0123456789", new String(Files.readAllBytes(new File(a, "data.bin").toPath())));
        assertFalse(new File(b, "data.bin.shard2of2").exists());
        assertTrue(shown(fm, "data.bin"));
    }

    @Test
    public void shrinkMedia() throws Exception {
        // Format 1 with the name "small" yields small.webm, so the extension comes from the chosen
        // format.
        media(R.id.shrink, 1, "small", "small.webm");
    }

    @Test
    public void exportMedia() throws Exception {
        media(R.id.export, 2, "audio", "audio.mp3");
    }

    @Test
    public void convertMediaNeedsAName() throws Exception {
        // An empty name is refused and the dialog stays open; the same action with a name then
        // succeeds, on a fresh user.
        media(R.id.convert, 3, "", null);
        media(R.id.convert, 3, "clip2", "clip2.ogg");
    }

    @Test
    public void checksumFromTheFileBytes() throws Exception {
        String user = newUser("gold");
        Files.write(new File(server.store.addAccount(user, "DriveA", "gdrive"), "a.txt").toPath(), "hello".getBytes());
        FileManagerActivityPro fm = open(user, "DriveA");
        AlertDialog dialog = choose(fm, "a.txt", R.id.checksum);
        TextView text = dialog.findViewById(R.id.checksumModalText);
        // The digest arrives after the dialog opens; the colon after the algorithm name marks that
        // it is there.
        idleUntil(() -> text.getText().toString().contains(":"));
        // This is the SHA-256 digest of the five bytes "hello" written above, so the value comes
        // from the file's content.
        assertEquals("SHA-256: 2cf24dba5fb0a30e26e83b2ac5b9e29e1b161e5c1fa7425e73043362938b9824", text.getText().toString());
    }

    @Test
    public void previewImageAndFailedDownload() throws Exception {
        String user = newUser("gold");
        File pic = new File(server.store.addAccount(user, "DriveA", "gdrive"), "pic.png");
        // Writes a real 4x4 PNG so the preview has an image to decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", pic);
        FileManagerActivityPro fm = open(user, "DriveA");
        AlertDialog dialog = choose(fm, "pic.png", R.id.preview);
        View progress = dialog.findViewById(R.id.progressBarHolder);
        android.widget.ImageView image = dialog.findViewById(R.id.previewImage);
        idleUntil(() -> image.getDrawable() != null);
        // Once the image is set, the progress holder is no longer visible.
        assertNotEquals(View.VISIBLE, progress.getVisibility());
        // "next" loads again; the file is gone now, so the download fails
        pic.delete();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> progress.getVisibility() != View.VISIBLE);
        // The failure shows the generic error inside the dialog, which stays open.
        assertEquals(fm.getString(R.string.generic_error), ((TextView) dialog.findViewById(R.id.errorMessage)).getText().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void playFromSharingLink() throws Exception {
        String user = newUser("gold");
        // The content is never checked; only the audio file name matters here.
        Files.write(new File(server.store.addAccount(user, "DriveA", "gdrive"), "song.mp3").toPath(), new byte[64]);
        FileManagerActivityPro fm = open(user, "DriveA");
        AlertDialog dialog = choose(fm, "song.mp3", R.id.play);
        View play = dialog.findViewById(R.id.playButton), video = dialog.findViewById(R.id.playerView);
        idleUntil(play::isEnabled);
        play.performClick();
        // The dialog's controller is reached through the listener set on the play button, whose
        // modal field holds it.
        app.filemanager.actions.PlayModal controller =
                ((app.filemanager.actions.PlayTrackClickListener) org.robolectric.Shadows.shadowOf(play).getOnClickListener()).modal;
        assertTrue(controller.sharingLink.startsWith("http://127.0.0.1:8480/shared/"));
        // The player's current item plays exactly the sharing link from the local backend.
        assertEquals(controller.sharingLink, controller.player.getCurrentMediaItem().localConfiguration.uri.toString());
        dialog.findViewById(R.id.fullscreenButton).performClick();
        assertTrue(controller.fullscreen && controller.fullscreenDialog.isShowing());
        // Fullscreen takes the player view out of its container in the dialog, and the second
        // press puts it back.
        assertNotEquals(dialog.findViewById(R.id.playerContainer), video.getParent());
        dialog.findViewById(R.id.fullscreenButton).performClick();
        assertFalse(controller.fullscreen || controller.fullscreenDialog.isShowing());
        assertEquals(dialog.findViewById(R.id.playerContainer), video.getParent());
        dialog.dismiss();
    }

    /** Shrink, export or convert clip.mp4 to the format at formatIndex under name; expect names the output or null for the error. */
    private void media(int action, int formatIndex, String name, String expect) throws Exception {
        String user = newUser("gold");
        File a = server.store.addAccount(user, "DriveA", "gdrive");
        Files.write(new File(a, "clip.mp4").toPath(), "frames".getBytes());
        FileManagerActivityPro fm = open(user, "DriveA");
        AlertDialog dialog = choose(fm, "clip.mp4", action);
        ((Spinner) dialog.findViewById(R.id.mediaFormat)).setSelection(formatIndex);
        ((EditText) dialog.findViewById(R.id.newName)).setText(name);
        // Without an expected output, the action button is pressed directly rather than through
        // confirm, since the dialog must stay open to show the filename error.
        if (expect == null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(fm.getString(R.string.error_invalid_filename), ((TextView) dialog.findViewById(R.id.errorMessage)).getText().toString());
            return;
        }
        confirm(fm, dialog);
        // The output holds the clip's bytes unchanged under the new name.
        assertEquals("frames", new String(Files.readAllBytes(new File(a, expect).toPath())));
        assertTrue(shown(fm, expect));
    }

    private FileManagerActivityPro open(String user, String drive) throws Exception {
        Activity dash = loginAs(user);
        ListView rows = dash.findViewById(R.id.accountsListView);
        // The dashboard's account rows load after login, and the drive's row must be there before
        // its button can be clicked.
        idleUntil(() -> rows.getChildCount() > 0 && texts(rows).contains(drive));
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row matches when its text contains the drive name, and the open button of each
            // such row is clicked.
            if (texts(rows.getChildAt(i)).contains(drive)) {
                rows.getChildAt(i).findViewById(R.id.openAccount).performClick();
            }
        }
        return launch(nextStarted(dash));
    }

    /** Opens the row's menu and picks the action, as the row's menu arrow does; returns the dialog it shows. */
    private AlertDialog choose(FileManagerActivityPro fm, String file, int action) {
        ListView list = fm.findViewById(R.id.fileList);
        // A one-element array, because the lambda below cannot assign a local variable; it keeps
        // the row that was found.
        View[] row = new View[1];
        idleUntil(() -> (row[0] = row(list, file)) != null);
        row[0].findViewById(R.id.showMenuArrow).performClick();
        // A separate popup is filled by the activity's prepareContextMenu so the action item can
        // be looked up and handed to handleActionItem.
        PopupMenu menu = new PopupMenu(fm, row[0]);
        fm.prepareContextMenu(menu.getMenu());
        MenuItem item = menu.getMenu().findItem(action);
        assertTrue(item.isVisible());
        // The latest dialog is kept from before the action, so the check below proves a new dialog
        // appeared and not one left from an earlier step.
        Dialog before = ShadowDialog.getLatestDialog();
        fm.handleActionItem(item);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's action button and waits until the reply closed it and the listing is reloaded. */
    private void confirm(FileManagerActivityPro fm, AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
        // The dialog's error text is the failure message, so a dialog that stays open tells why.
        assertFalse(((TextView) dialog.findViewById(R.id.errorMessage)).getText().toString(), dialog.isShowing());
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the exact file name; the method returns null when no row has it.
            if (((TextView) list.getChildAt(i).findViewById(R.id.fileName)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the reloaded listing shows a row named name. */
    private static boolean shown(FileManagerActivityPro fm, String name) {
        ListView list = fm.findViewById(R.id.fileList);
        idleUntil(() -> row(list, name) != null);
        return row(list, name) != null;
    }
}
