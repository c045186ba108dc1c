package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

public final class OpenDestinationListener implements View.OnClickListener {
    public final AutoSyncModal shareAction;

    public final AutoSyncModal destinationAction;

    public OpenDestinationListener(AutoSyncModal shareAction, AutoSyncModal destinationAction) {
        this.shareAction = shareAction;
        this.destinationAction = destinationAction;
    }

    /**
     * Clears the previous error text, then opens the destination picker for destinationAction.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        AutoSyncModal shareAction = this.shareAction;
        AutoSyncModal destinationAction = this.destinationAction;
        ((TextView) shareAction.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(destinationAction).show();
    }
}
