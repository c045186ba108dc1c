package app.filemanager.actions;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.dialogs.FileActionBase;
import app.filemanager.dialogs.NoOpClickListener;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Export dialog (Pro): a new name, a target format and a destination. ExportClickListener sends
 * the request when the positive button is pressed.
 */
public class MoveConfirmListener extends FileActionBase {
    public static int timeout;
    public AlertDialog dialog;

    public MoveConfirmListener(FileManagerActivity mf) {
        super(mf);
        timeout = Integer.parseInt(mf.getString(R.string.FILE_MANAGER_SHARD_TIMEOUT));
    }

    public void showExportModal() {
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
            builder.setTitle(R.string.export);
            modalView = inflater.inflate(R.layout.modal_media_format, activity.dialogContainer, false);
            builder.setView(modalView);
            ((TextView) modalView.findViewById(R.id.mediaModalText)).setText(activity.selectionMode
                    ? activity.getString(R.string.export_selected_items, items.size())
                    : activity.getString(R.string.enter_new_name_for) + " " + items.get(0).displayName);
            // the chosen format gives the extension
            ((EditText) modalView.findViewById(R.id.newName)).setText(activity.selectionMode ? "" : items.get(0).displayName.replaceFirst("\\.[^.]*$", ""));

            // destination defaults to the current folder
            currentFolder = activity.getCurrentFolder();
            showPath(currentFolder.path);
            ((TextView) modalView.findViewById(R.id.selectedAccount)).setText(defaultAccount);
            selectedAccount = defaultProvider;
            targetAccount = defaultAccount;
            View changeDestinationButton = modalView.findViewById(R.id.changeDestinationButton);
            changeDestinationButton.setOnClickListener(new ExportRetryClickListener(this, this));

            builder.setPositiveButton(R.string.export, NoOpClickListener.NO_OP);
            builder.setNegativeButton(R.string.cancel, NoOpClickListener.NO_OP);
            dialog = builder.create();
            dialog.setOnShowListener(new PositiveButtonShowListener(this, dialog));
            dialog.show();
        } catch (Throwable t) {
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("showModal-export\t" + sw);
        }
    }
}
