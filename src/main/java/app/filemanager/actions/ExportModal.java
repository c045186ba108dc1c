/*
 * Builds and shows the export dialog, and ExportShowListener takes over its positive button once
 * it appears. A failure while building or showing is reported as a crash with its stack trace and
 * shown as a toast.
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
 * Export dialog (Pro): a new name, a target format and a destination. ExportClickListener sends
 * the request when the positive button is pressed.
 */
public class ExportModal extends FileActionBase {
    /**
     * Static, so every ExportModal shares it, and each new instance overwrites it.
     */
    public static int timeout;
    public AlertDialog dialog;

    public ExportModal(FileManagerActivity activity) {
        super(activity);
        // The resource must hold a decimal integer, or the constructor throws
        // NumberFormatException.
        timeout = Integer.parseInt(activity.getString(R.string.FILE_MANAGER_SHARD_TIMEOUT));
    }

    public void showExportModal() {
        try {
            // The same modal both clears its own error text and receives the chosen destination.
            dialog = buildMediaFormatModal(R.string.export, R.string.export_selected_items, new ExportDestinationClickListener(this, this));
            dialog.setOnShowListener(new ExportShowListener(this, dialog));
            dialog.show();
        } catch (Throwable t) {
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("showModal-export\t" + sw);
        }
    }
}
