/*
 * Sorts the file list by size: descending when the sortSizeDesc view is visible, ascending
 * otherwise. The visible indicator therefore decides the direction.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

public final class SortSizeClickListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortSizeClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.findViewById(R.id.sortSizeDesc).getVisibility() == View.VISIBLE) {
            activity.sortBySizeDesc();
        } else {
            activity.sortBySizeAsc();
        }
    }
}
