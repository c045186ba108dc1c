package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

public final class OpenDestinationListener implements View.OnClickListener {
    public final AutoBackupModal shareAction;

    public final AutoBackupModal destinationAction;

    public OpenDestinationListener(AutoBackupModal shareAction, AutoBackupModal destinationAction) {
        this.shareAction = shareAction;
        this.destinationAction = destinationAction;
    }

    /**
     * Clears the previous error text, then opens the destination picker for destinationAction.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        AutoBackupModal shareAction = this.shareAction;
        AutoBackupModal destinationAction = this.destinationAction;
        ((TextView) shareAction.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(destinationAction).show();
    }
}
