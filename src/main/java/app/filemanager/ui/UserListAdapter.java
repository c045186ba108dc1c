package app.filemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.onyx.R;

import java.util.ArrayList;

/**
 * Lists the user ids entered for sharing. Each row has a remove button that removes that name from
 * items.
 */
public class UserListAdapter extends ArrayAdapter<String> {
    /**
     * The list passed in is kept as it is, so removals here change the caller's list too.
     */
    public final ArrayList<String> items;

    public UserListAdapter(Context context, ArrayList<String> objects) {
        super(context, 0, objects);
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String listItem = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.modal_add_user_list_item, parent, false);
        }
        TextView email = convertView.findViewById(R.id.userIdToAdd);
        email.setText(listItem);

        ImageButton button = convertView.findViewById(R.id.removeButton);
        // A new listener is set on every bind. It replaces the one left from the row's previous
        // position when the view is recycled. Removal uses whatever text the row shows when tapped.
        button.setOnClickListener(new RemoveSharedWithClickListener(this, email));

        return convertView;
    }
}
