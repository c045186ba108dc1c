package app.filemanager.ui;

import android.view.View;
import android.widget.ImageView;

import b.b.h.o0;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

public final class FileMenuClickListener implements View.OnClickListener {
    public final FileManagerActivity activity;
    public final FileItem item;
    public final ImageView anchor;

    public FileMenuClickListener(FileManagerActivity activity, FileItem item, ImageView anchor) {
        this.activity = activity;
        this.item = item;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View it) {
        FileManagerActivity activity = this.activity;
        FileItem item = this.item;
        ImageView anchor = this.anchor;
        // Stored on the activity before the menu is built, so menu preparation and item handling
        // can read the chosen file.
        activity.selectedFile = item;
        o0 anchorMenu = new o0(activity, anchor);
        anchorMenu.c = new FileMenuItemListener(activity);
        activity.prepareContextMenu(anchorMenu.a);
        // A false result here ends in an IllegalStateException rather than silently showing
        // nothing.
        if (!anchorMenu.b.f()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }
}
