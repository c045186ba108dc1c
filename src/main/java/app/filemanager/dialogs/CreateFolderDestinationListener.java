/*
 * Clears the errorMessage text in the host create-folder modal, then builds and shows a
 * FileListDialog around the helper modal.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.TextView;

import com.mivinex.onyx.R;

public final class CreateFolderDestinationListener implements View.OnClickListener {
    public final CreateFolderModal host;
    public final CreateFolderModal helper;

    public CreateFolderDestinationListener(CreateFolderModal host, CreateFolderModal helper) {
        this.host = host;
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        CreateFolderModal modal = host;
        CreateFolderModal target = helper;
        ((TextView) modal.modalView.findViewById(R.id.errorMessage)).setText("");
        new FileListDialog(target).show();
    }
}
