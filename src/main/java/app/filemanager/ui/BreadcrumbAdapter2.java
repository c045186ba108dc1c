package app.filemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivinex.onyx.R;

import java.util.ArrayList;

/**
 * Breadcrumb trail for the folder picker. Crumbs show displayName and report the chosen level to
 * ModalFileSelect.
 */
public class BreadcrumbAdapter2 extends b<BreadcrumbAdapter2.BreadcrumbVH> {
    public final ModalFileSelect callback;
    public final ArrayList<FileItem> items;
    public final Context context;
    public final RecyclerView recyclerView;

    public BreadcrumbAdapter2(ModalFileSelect callback, Context context, RecyclerView recyclerView) {
        a=false;
        this.context = callback.getContext();
        this.callback = callback;
        this.recyclerView = recyclerView;
        this.items = new ArrayList<>();
    }

    @NonNull
    @Override
    public BreadcrumbAdapter2.BreadcrumbVH onCreateViewHolder(@NonNull ViewGroup itemView, int itemType) {
        return new BreadcrumbAdapter2.BreadcrumbVH(LayoutInflater.from(context).inflate(R.layout.filemanager_breadcrumb_item, itemView, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BreadcrumbAdapter2.BreadcrumbVH breadcrumbVH, int position) {
        final FileItem item = items.get(position);
        // Labels come from displayName here, not from title as in BreadcrumbAdapter.
        breadcrumbVH.breadcrumbButton.setText(item.displayName);
        // The position is captured at bind time. Trimming removes only later crumbs, so earlier
        // positions stay valid.
        breadcrumbVH.breadcrumbButton.setOnClickListener(new BreadcrumbSelectClickListener(this, position, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BreadcrumbVH extends RecyclerView.ViewHolder {
        public final Button breadcrumbButton;

        public BreadcrumbVH(@NonNull View itemView) {
            super(itemView);
            breadcrumbButton = itemView.findViewById(R.id.breadcrumbButton);
        }
    }
}
