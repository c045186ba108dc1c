/*
 * Picks the drive sort direction from the sortDriveDesc view. While that view is visible a tap
 * sorts descending, otherwise ascending, and the activity does the sorting.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

/** listener for when the user taps on the drive column to sort */
public final class SortDriveToggleListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortDriveToggleListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.findViewById(R.id.sortDriveDesc).getVisibility() == View.VISIBLE) {
            activity.sortByDriveDesc();
        } else {
            activity.sortByDriveAsc();
        }

    }
}
