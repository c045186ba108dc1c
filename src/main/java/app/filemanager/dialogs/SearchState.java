/*
 * Snapshot of the file manager's search-related objects taken at construction: the entries list,
 * the breadcrumb and view adapters, and the sort column code.
 */
package app.filemanager.dialogs;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.BreadcrumbBarAdapter;
import app.filemanager.ui.FileIconAdapter;
import app.filemanager.ui.FileListAdapter;
import app.filemanager.ui.RemoteFile;

import java.util.ArrayList;

public class SearchState {
    public final FileManagerActivity activity;
    public final ArrayList<RemoteFile> results;
    public final BreadcrumbBarAdapter breadcrumbAdapter;
    public FileListAdapter listAdapter;
    public FileIconAdapter iconAdapter;
    /**
     * Holds the column code as it was at construction; assigning a new value to
     * activity.columnCode later is not seen here.
     */
    public final String sortMode;

    public SearchState(FileManagerActivity activity) {
        this.activity = activity;
        // Assignment copies references, so later edits to fileEntries show through. New adapters
        // must also be given to the activity.
        this.results = activity.fileEntries;
        this.breadcrumbAdapter = activity.breadcrumbAdapter;
        this.listAdapter = activity.listAdapter;
        this.iconAdapter = activity.gridAdapter;
        this.sortMode = activity.columnCode;
        Integer.parseInt(activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT));
    }
}
