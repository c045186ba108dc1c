package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

public final class OpenDestinationListener implements View.OnClickListener {
    public final ShareAction shareAction;

    public final ShareAction destinationAction;

    public OpenDestinationListener(ShareAction shareAction, ShareAction destinationAction) {
        this.shareAction = shareAction;
        this.destinationAction = destinationAction;
    }

    /**
     * Clears the previous error text, then opens the destination picker for destinationAction.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ShareAction shareAction = this.shareAction;
        ShareAction destinationAction = this.destinationAction;
        ((TextView) shareAction.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(destinationAction).show();
    }
}
