package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

public final class ClearErrorListener implements View.OnClickListener {
    public final CopyModal copyAction;

    public final CopyModal destinationAction;

    public ClearErrorListener(CopyModal copyAction, CopyModal destinationAction) {
        this.copyAction = copyAction;
        this.destinationAction = destinationAction;
    }

    /**
     * Clears the previous error text, then opens the destination picker for destinationAction.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        CopyModal copyAction = this.copyAction;
        CopyModal destinationAction = this.destinationAction;
        ((TextView) copyAction.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(destinationAction).show();
    }
}
