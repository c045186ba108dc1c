/*
 * Picks the size sort direction from the sortSizeDesc view. While that view is visible a tap sorts
 * descending, otherwise ascending, and the activity does the sorting.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

/** listener for when the user taps on a size arrow to sort */
public final class SortSizeArrowListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortSizeArrowListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.findViewById(R.id.sortSizeDesc).getVisibility() == View.VISIBLE) {
            activity.sortBySizeDesc();
        } else {
            activity.sortBySizeAsc();
        }

    }
}
