package app.filemanager.ui;

import android.view.View;

public final class PickerBreadcrumbClickListener implements View.OnClickListener {
    public final PickerBreadcrumbAdapter owner;
    public final int position;
    public final RemoteFile item;

    public PickerBreadcrumbClickListener(PickerBreadcrumbAdapter owner, int position, RemoteFile item) {
        this.owner = owner;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        // Trims the trail back to the tapped crumb, then reports that crumb's remoteId, virtualParentId
        // and path to the picker.
        owner.items.subList(position + 1, owner.items.size()).clear();
        owner.notifyDataSetChanged();
        owner.recyclerView.scrollToPosition(owner.items.size() - 1);
        owner.picker.fetchFolderList(item.remoteId, item.virtualParentId, item.path);
    }
}
