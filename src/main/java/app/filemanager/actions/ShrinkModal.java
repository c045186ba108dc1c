/*
 * Builds and shows the shrink dialog through the base class's media-format builder. The same modal
 * serves as both presenter and target of the destination picker, and the show listener takes over
 * the positive button. The constructor parses the timeout resource into a static field, so a
 * non-numeric value throws.
 */
package app.filemanager.actions;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.dialogs.FileActionBase;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Shrink dialog (Pro): a new name, a media format and a destination. ShrinkClickListener sends
 * the request when the positive button is pressed.
 */
public class ShrinkModal extends FileActionBase {
    /**
     * Static, so every new ShrinkModal overwrites the value for all instances.
     */
    public static int timeout;
    public AlertDialog dialog;

    public ShrinkModal(FileManagerActivity activity) {
        super(activity);
        timeout = Integer.parseInt(activity.getString(R.string.FILE_MANAGER_SHARD_TIMEOUT));
    }

    public void showShrinkModal() {
        try {
            dialog = buildMediaFormatModal(R.string.shrink, R.string.shrink_selected_items, new ShrinkDestinationClickListener(this, this));
            dialog.setOnShowListener(new ShrinkShowListener(this, dialog));
            dialog.show();
        } catch (Throwable t) {
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("showModal-shrink\t" + sw);
        }
    }
}
