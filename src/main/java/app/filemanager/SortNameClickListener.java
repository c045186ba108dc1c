/*
 * Sorts the file list by name: descending when the sortNameDesc view is visible, ascending
 * otherwise. The visible indicator therefore decides the direction.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

public final class SortNameClickListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortNameClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.findViewById(R.id.sortNameDesc).getVisibility() == View.VISIBLE) {
            activity.sortByNameDesc();
        } else {
            activity.sortByNameAsc();
        }
    }
}
