/*
 * Click handler that runs the activity's descending name sort on every tap; it checks no view
 * state and never toggles direction.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

/** listener that sorts the list by name, descending */
public final class SortNameDescListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortNameDescListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.sortByNameDesc();
    }
}
