/*
 * Click handler that runs the activity's ascending name sort on every tap; it checks no view state
 * and never toggles direction.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

/** listener that sorts the list by name, ascending */
public final class SortNameAscListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortNameAscListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.sortByNameAsc();
    }
}
