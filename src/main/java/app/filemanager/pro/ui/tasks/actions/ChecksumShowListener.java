package app.filemanager.pro.ui.tasks.actions;

import android.content.DialogInterface;
import android.view.View;

import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Gives the checksum dialog's positive button its action once shown: the checksum is calculated
 * again and the dialog stays open.
 */
public final class ChecksumShowListener implements DialogInterface.OnShowListener, View.OnClickListener {
    public final ChecksumAction action;

    public ChecksumShowListener(ChecksumAction action) {
        this.action = action;
    }

    @Override
    public void onShow(DialogInterface d) {
        action.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            action.calculateChecksum();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            action.activity.reportCrash("calculateChecksum\t" + sw);
        }
    }
}
