/*
 * Removes one chosen upload URI from the adapter's list and refreshes the list, but only when the
 * adapter's context is a FileManagerActivity.
 */
package app.filemanager.ui;

import android.view.View;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

public final class UploadRemoveClickListener implements View.OnClickListener {
    public final UploadListAdapter owner;
    public final int position;

    public UploadRemoveClickListener(UploadListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (owner.context instanceof FileManagerActivity) {
            // Removes by index, the position stored when the row was bound. Later URIs shift down
            // one index.
            owner.uris.remove(position);
            owner.notifyDataSetChanged();
        }
    }
}
