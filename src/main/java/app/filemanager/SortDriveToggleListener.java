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
        FileManagerActivity fileManager = this.activity;
        // The visible arrow picks the direction: descending while sortDriveDesc shows, otherwise
        // ascending.
        if (fileManager.findViewById(R.id.sortDriveDesc).getVisibility() == View.VISIBLE) {
            fileManager.sortByDriveDesc();
        } else {
            fileManager.sortByDriveAsc();
        }

    }
}
