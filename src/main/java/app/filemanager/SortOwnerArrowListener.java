/*
 * Picks the owner sort direction from the arrow views: while sortOwnerDesc is visible a click
 * sorts descending, otherwise ascending.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

/** listener for when the user taps on an owner arrow to sort */
public final class SortOwnerArrowListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortOwnerArrowListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // INVISIBLE and GONE both fail this check, so either leads to sortByOwnerAsc.
        if (activity.findViewById(R.id.sortOwnerDesc).getVisibility() == View.VISIBLE) {
            activity.sortByOwnerDesc();
        } else {
            activity.sortByOwnerAsc();
        }

    }
}
