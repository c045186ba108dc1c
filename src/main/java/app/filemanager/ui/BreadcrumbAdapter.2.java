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
 * Breadcrumb trail for the file manager. Each crumb shows the item title and jumps back to that
 * level.
 */
public class BreadcrumbAdapter extends b<BreadcrumbAdapter.BreadcrumbVH> {
    public final ArrayList<FileItem> breadcrumbs;
    public final Context context;
    public final RecyclerView recyclerView;

    public BreadcrumbAdapter(Context context, RecyclerView recyclerView) {
        a=false;
        this.context = context;
        this.recyclerView = recyclerView;
        // The trail starts empty. Callers append crumbs, and BreadcrumbClickListener trims them.
        this.breadcrumbs = new ArrayList<>();
    }

    @NonNull
    @Override
    public BreadcrumbAdapter.BreadcrumbVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new BreadcrumbAdapter.BreadcrumbVH(LayoutInflater.from(context).inflate(R.layout.filemanager_breadcrumb_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BreadcrumbAdapter.BreadcrumbVH breadcrumbVH, int position) {
        final FileItem item = breadcrumbs.get(position);
        breadcrumbVH.breadcrumbButton.setText(item.title);
        // The bound position stays valid because taps only remove crumbs after the tapped one.
        breadcrumbVH.breadcrumbButton.setOnClickListener(new BreadcrumbClickListener(this, position, item));
    }

    @Override
    public int getItemCount() {
        return breadcrumbs.size();
    }

    public static class BreadcrumbVH extends RecyclerView.ViewHolder {
        public final Button breadcrumbButton;


        public BreadcrumbVH(@NonNull View itemView) {
            super(itemView);
            breadcrumbButton = itemView.findViewById(R.id.breadcrumbButton);
        }
    }
}
