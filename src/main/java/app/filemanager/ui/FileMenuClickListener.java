/*
 * Opens a file's popup menu anchored to its icon. It first records the file as the activity's
 * selectedFile. It then lets the activity fill the menu and routes item taps to
 * FileMenuItemListener, so menu actions work on that stored selection.
 */
package app.filemanager.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

public final class FileMenuClickListener implements View.OnClickListener {
    public final FileManagerActivity activity;
    public final RemoteFile item;
    public final ImageView anchor;

    public FileMenuClickListener(FileManagerActivity activity, RemoteFile item, ImageView anchor) {
        this.activity = activity;
        this.item = item;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View it) {
        // Set before the menu is built, so whichever action is chosen sees this file.
        activity.selectedFile = item;
        PopupMenu anchorMenu = new PopupMenu(activity, anchor);
        anchorMenu.setOnMenuItemClickListener(new FileMenuItemListener(activity));
        activity.prepareContextMenu(anchorMenu.getMenu());
        // Throws IllegalStateException when the anchor is not attached, rather than silently
        // showing nothing.
        anchorMenu.show();
    }
}
