/*
 * RecyclerView adapter for the path crumbs of FileListDialog. Each RemoteFile in items becomes one
 * crumb showing its displayName, with an arrow before every crumb but the first. Taps go to
 * PickerBreadcrumbClickListener, which gets this adapter, the crumb's position and its item. The
 * dialog is kept in picker and the attached RecyclerView in recyclerView.
 */
package app.filemanager.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filemanager.dialogs.FileListDialog;

import com.mivinex.onyx.R;

import java.util.ArrayList;

/**
 * Breadcrumb row for FileListDialog; the items list is held by reference, not copied, so it
 * changes along with the caller's list.
 */
public class PickerBreadcrumbAdapter extends RecyclerView.Adapter {
    public final ArrayList<RemoteFile> items;
    /**
     * Null until onAttachedToRecyclerView runs; after that it holds the last RecyclerView this
     * adapter was attached to.
     */
    public RecyclerView recyclerView;
    public final FileListDialog picker;

    public PickerBreadcrumbAdapter(FileListDialog picker,ArrayList<RemoteFile> items) {
        this.picker=picker;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filemanager_breadcrumb_item, parent, false);
        return new BreadcrumbViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is raw, so holders arrive as the base type; onCreateViewHolder only creates
        // BreadcrumbViewHolder, so the cast holds.
        BreadcrumbViewHolder breadcrumbViewHolder = (BreadcrumbViewHolder) holder;
        RemoteFile item = items.get(position);


        breadcrumbViewHolder.breadcrumbText.setText(item.displayName);
        // The first crumb has no leading arrow
        if (position == 0) {
            breadcrumbViewHolder.arrow.setVisibility(View.GONE);
        } else {
            breadcrumbViewHolder.arrow.setVisibility(View.VISIBLE);
        }
        // The position is fixed at bind time, so if items changes without a rebind, the listener
        // keeps the old index.
        breadcrumbViewHolder.breadcrumbText.setOnClickListener(new PickerBreadcrumbClickListener(this,position,item));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static class BreadcrumbViewHolder extends RecyclerView.ViewHolder {
        public final TextView breadcrumbText;
        public final ImageView arrow;

        public BreadcrumbViewHolder(View view) {
            super(view);
            breadcrumbText = view.findViewById(R.id.breadcrumbText);
            arrow = view.findViewById(R.id.breadcrumbArrow);
        }
    }


}
