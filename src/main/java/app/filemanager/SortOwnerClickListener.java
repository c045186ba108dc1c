/*
 * Sorts the file list by owner: descending when the sortOwnerDesc view is visible, ascending
 * otherwise. The visible indicator therefore decides the direction.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

public final class SortOwnerClickListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortOwnerClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.findViewById(R.id.sortOwnerDesc).getVisibility() == View.VISIBLE) {
            activity.sortByOwnerDesc();
        } else {
            activity.sortByOwnerAsc();
        }
    }
}
