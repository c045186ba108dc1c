/*
 * Handles a tap on the column picker. Users with the SILVER role get the upgrade dialog. Everyone
 * else gets a dialog whose radio button for the activity's current columnCode is already checked.
 * Any failure while building that dialog shows a crash toast and sends the stack trace through the
 * activity's reportCrash.
 */
package app.filemanager;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.UserRole;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ColumnPickerClickListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public ColumnPickerClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.userRole == UserRole.SILVER) {
            activity.showUpgradeDialog();
        } else {
            try {
                LayoutInflater inflater = activity.getLayoutInflater();
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
                builder.setTitle(R.string.select_column);

                // Passing dialogContainer with false gives the layout its parent's layout
                // parameters without adding it to the container; the builder attaches it through
                // setView.
                View inflatedLayout = inflater.inflate(R.layout.modal_select_column, activity.dialogContainer,
                        false);
                // columnCode is used as a resource id name and resolved at run time. If no id has
                // that name, getIdentifier returns 0, no view is found, and setChecked below
                // throws into the catch.
                RadioButton columnCodeButton =
                        inflatedLayout.findViewById(activity.getResources()
                                .getIdentifier(activity.columnCode, "id", activity.getPackageName()));
                columnCodeButton.setChecked(true);

                builder.setView(inflatedLayout);
                // The dialog is kept on the activity rather than in a local variable.
                activity.columnDialog = builder.create();
                activity.columnDialog.show();
            } catch (Throwable t) {
                Toast.makeText(activity.hostActivity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                activity.reportCrash(sw.toString());
            }
        }
    }
}
