package app.filemanager.ui;

import android.view.View;

import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

public final class BreadcrumbClickListener implements View.OnClickListener {
    public final BreadcrumbBarAdapter owner;
    public final int position;
    public final RemoteFile item;

    public BreadcrumbClickListener(BreadcrumbBarAdapter owner, int position, RemoteFile item) {
        this.owner = owner;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        // Drops every crumb after the tapped one. Tapping the last crumb clears an empty range and
        // keeps the list.
        owner.breadcrumbs.subList(position + 1, owner.breadcrumbs.size()).clear();
        owner.notifyDataSetChanged();
        owner.recyclerView.scrollToPosition(owner.breadcrumbs.size() - 1);
        if (owner.context instanceof FileManagerActivity) {
            // A crumb of type "searchRoot" reruns a search for its remoteId. Any other
            // crumb lists that folder (device storage locally). Nothing happens outside
            // FileManagerActivity.
            if("searchRoot".equals(item.type)) {
                ((FileManagerActivity) owner.context).searchAll(item.remoteId);
            } else {
                ((FileManagerActivity) owner.context).listFolder(item);
            }
        }
    }
}
