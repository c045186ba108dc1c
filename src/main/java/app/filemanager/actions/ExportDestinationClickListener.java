package app.filemanager.actions;

import android.view.View;
import android.widget.TextView;

import app.filemanager.dialogs.FileListDialog;

import com.mivinex.onyx.R;

/**
 * Clears the error text on presenter's modal and opens a FileListDialog for target; the two may be
 * the same modal. presenter.modalView must already be inflated, or the lookup throws.
 */
public final class ExportDestinationClickListener implements View.OnClickListener {
    public final ExportModal presenter;
    public final ExportModal target;

    @Override
    public final void onClick(View v) {
        // clear the error message and open the file list dialog
        TextView errorMessage = presenter.modalView.findViewById(R.id.errorMessage);
        errorMessage.setText("");
        FileListDialog fileListDialog = new FileListDialog(target);
        fileListDialog.show();
    }

    /**
     * Create a new custom click listener
     * @param presenter modal whose error message is cleared
     * @param target modal passed to the file list dialog
     */
    public ExportDestinationClickListener(ExportModal presenter, ExportModal target) {
        super();
        this.presenter = presenter;
        this.target = target;
    }
}
