package app.filemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivinex.onyx.R;

import java.util.ArrayList;

/**
 * Shows user names, each with a clear button that removes that name from items.
 */
public class UserListAdapter extends b<UserListAdapter.UserListVH> {
    private final Context context;
    /**
     * The list passed in is kept as it is, so removals here change the caller's list too.
     */
    public ArrayList<String> items;

    public UserListAdapter(Context context, ArrayList<String> datasource) {
        a=false;
        this.context = context;
        this.items = datasource;
    }

    @NonNull
    @Override
    public UserListVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserListVH(LayoutInflater.from(context).inflate(R.layout.accounts_folder_dialog_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserListVH userListVH, int position) {
        String item = items.get(position);
        userListVH.sharedWith.setText(item);

        // The listener gets the row's TextView rather than the string. Removal uses whatever text
        // the row shows when tapped.
        userListVH.clearButton.setOnClickListener(new RemoveSharedWithClickListener(this, userListVH.sharedWith));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class UserListVH extends RecyclerView.ViewHolder {
        public final TextView sharedWith;
        public final ImageView clearButton;

        public UserListVH(@NonNull View itemView) {
            super(itemView);
            sharedWith = itemView.findViewById(R.id.sharedWith);
            clearButton = itemView.findViewById(R.id.clearButton);
        }
    }
}
