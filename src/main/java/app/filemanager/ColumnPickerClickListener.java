package app.filemanager;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.AccountTier;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ColumnPickerClickListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public ColumnPickerClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.userRole == AccountTier.SILVER) {
            activity.showUpgradeDialog();
        } else {
            try {
                LayoutInflater inflater = activity.getLayoutInflater();
                final b.b.c.g_2.a_2 builder = new b.b.c.g_2.a_2(activity, R.style.CustomAlertDialogLight);
                builder.f(R.string.select_column);

                View inflatedLayout = inflater.inflate(R.layout.modal_select_column, activity.dialogContainer,
                        false);
                RadioButton columnCodeButton = (RadioButton)
                        inflatedLayout.findViewById(activity.getResources()
                                .getIdentifier(activity.columnCode, "id", activity.getPackageName()));
                columnCodeButton.setChecked(true);

                builder.a.q = inflatedLayout;
                activity.columnDialog = builder.a();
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
