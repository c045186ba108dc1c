/*
 * Shows a trail of RemoteFile crumbs in a RecyclerView, one label per crumb, with an arrow before
 * every crumb except the first. Each bind attaches a BreadcrumbClickListener that holds the
 * crumb's position and item. That listener cuts the breadcrumbs list, notifies this adapter and
 * scrolls the attached recyclerView, so the list is shared by reference with whoever built the
 * adapter.
 */
package app.filemanager.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivinex.onyx.R;

import java.util.ArrayList;

public class BreadcrumbBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as passed in, so when the click listener truncates this list, the caller's list
     * changes too.
     */
    public final ArrayList<RemoteFile> breadcrumbs;
    public final Context context;
    /**
     * Set only in onAttachedToRecyclerView and null until then. Click listeners scroll through it.
     */
    public RecyclerView recyclerView;

    public BreadcrumbBarAdapter(Context context, ArrayList<RemoteFile> breadcrumbs) {
        this.context = context;
        this.breadcrumbs = breadcrumbs;
    }

    @Override
    public int getItemCount() {
        return this.breadcrumbs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BreadcrumbViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filemanager_breadcrumb_item, parent, false));
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BreadcrumbViewHolder holder = (BreadcrumbViewHolder) viewHolder;
        RemoteFile item = this.breadcrumbs.get(position);
        holder.label.setText(item.displayName);
        // Position 0 is the root crumb, so it has no leading arrow. Three crumbs render as "A > B
        // > C".
        holder.arrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.label.setOnClickListener(new BreadcrumbClickListener(this, position, item));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static class BreadcrumbViewHolder extends RecyclerView.ViewHolder {
        public final ImageView arrow;
        public final TextView label;

        public BreadcrumbViewHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.breadcrumbText);
            this.arrow = itemView.findViewById(R.id.breadcrumbArrow);
        }
    }
}
