/*
 * Click handler that runs the activity's ascending drive sort on every tap, with no view state
 * checked and no toggling.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

/** listener that sorts the list by drive, ascending */
public final class SortDriveAscListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortDriveAscListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.sortByDriveAsc();
    }
}
