/*
 * Click handler that calls sortByDriveDesc on the given file manager activity on each click, with
 * no check of the current sort or view.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

/** listener that sorts the list by drive, descending */
public final class SortDriveDescListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortDriveDescListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.sortByDriveDesc();
    }
}
