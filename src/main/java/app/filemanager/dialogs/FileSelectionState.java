package app.filemanager.dialogs;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.BreadcrumbAdapter2;
import app.filemanager.ui.FileIconAdapter;
import app.filemanager.ui.FileListAdapter;
import app.filemanager.ui.RemoteFile;

import java.util.ArrayList;

/**
 * Holds references to the activity's state, taken at construction.
 */
public class FileSelectionState {
    public final FileManagerActivity activity;
    public final ArrayList<RemoteFile> selectedItems;
    public final BreadcrumbAdapter2 accountInfo;
    public FileListAdapter currentFolder;
    public FileIconAdapter destinationFolder;
    public final String currentUser;

    public FileSelectionState(FileManagerActivity activity) {
        this.activity = activity;
        // Assignment copies references, so later edits to fileEntries show through. Replacing the
        // activity's adapters later does not.
        this.selectedItems = activity.fileEntries;
        this.accountInfo = activity.breadcrumbAdapter;
        this.currentFolder = activity.listAdapter;
        this.destinationFolder = activity.gridAdapter;
        this.currentUser = activity.columnCode;
        Integer.parseInt(activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT));
    }
}
