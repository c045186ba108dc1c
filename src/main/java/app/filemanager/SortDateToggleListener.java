/*
 * Date column tap handler. While the sortDateDesc view is visible it sorts descending, otherwise
 * ascending, so that view's visibility chooses the next order.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

public final class SortDateToggleListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortDateToggleListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.findViewById(R.id.sortDateDesc).getVisibility() == View.VISIBLE) {
            activity.sortByDateDesc();
        } else {
            activity.sortByDateAsc();
        }

    }
}
