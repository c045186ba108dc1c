/*
 * Forwards every click to sortByDateAsc on the file manager activity given at construction; the
 * clicked view is not used.
 */
package app.filemanager;

import android.view.View;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

public final class SortDateAscListener implements View.OnClickListener {
    public final FileManagerActivity activity;

    public SortDateAscListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.sortByDateAsc();
    }
}
