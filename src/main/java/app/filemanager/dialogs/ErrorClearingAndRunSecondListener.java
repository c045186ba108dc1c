package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Clears the owner's error text, then opens a FileListDialog for the target. The two fields may
 * hold different uploads.
 */
public final class ErrorClearingAndRunSecondListener implements View.OnClickListener {
    public final UploadModal owner;
    public final UploadModal target;

    public ErrorClearingAndRunSecondListener(UploadModal owner, UploadModal target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        FileActionBase modal = this.owner;
        UploadModal owner = this.target;
        ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(owner).show();
    }
}
