package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Clears the owner's error text, then opens a FileListDialog for the target. The two fields may
 * hold different modals.
 */
public final class ErrorClearingAndRunListener implements View.OnClickListener {
    public final ExtractModal owner;
    public final ExtractModal target;

    public ErrorClearingAndRunListener(ExtractModal owner, ExtractModal target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        FileActionBase modal = this.owner;
        ExtractModal owner = this.target;
        ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(owner).show();
    }
}
