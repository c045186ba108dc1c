/*
 * Passes each popup menu tap on to the activity's handleActionItem.
 */
package app.filemanager.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

public final class FileMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final FileManagerActivity activity;

    public FileMenuItemListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        this.activity.handleActionItem(it);
        // Returns false, reporting the click to the PopupMenu as not consumed.
        return false;
    }
}
