package app.filemanager.ui;

import android.view.View;

public final class BreadcrumbSelectClickListener implements View.OnClickListener {
    public final BreadcrumbAdapter2 owner;
    public final int position;
    public final FileItem item;

    public BreadcrumbSelectClickListener(BreadcrumbAdapter2 owner, int position, FileItem item) {
        this.owner = owner;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        BreadcrumbAdapter2 owner = this.owner;
        int position = this.position;
        FileItem item = this.item;
        // Trims the trail back to the tapped crumb, then reports that crumb's remoteId, sizeLabel
        // and path to the picker.
        owner.items.subList(position + 1, owner.items.size()).clear();
        owner.a.b();
        owner.recyclerView.l0(owner.items.size() - 1);
        owner.callback.c(item.remoteId, item.sizeLabel, item.path);
    }
}
