/*
 * Lists the users a file is shared with, each with read and edit checkboxes tied to that user's
 * SharedWithEntry. Checkbox changes are written straight back into the entries through
 * ReadPermissionListener and EditPermissionListener, so the backing list holds the edited
 * permissions.
 */
package app.filemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivinex.onyx.R;

import java.util.ArrayList;

public class SharedWithAdapter extends ArrayAdapter<SharedWithEntry> {

    public SharedWithAdapter(Context context, ArrayList<SharedWithEntry> sharedWithEntries) {
        super(context, 0, sharedWithEntries);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final SharedWithEntry item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.modal_shared_with_list_item, parent, false);
        }

        TextView sharedWith = convertView.findViewById(R.id.sharedWith);
        CheckBox read = convertView.findViewById(R.id.read);
        CheckBox edit = convertView.findViewById(R.id.edit);

        sharedWith.setText(item.name);
        read.setChecked(item.canRead);
        edit.setChecked(item.canEdit);

        // New listeners on each bind tie both boxes to this position's entry and replace those
        // left from the row's earlier item.
        read.setOnCheckedChangeListener(new ReadPermissionListener(read, item));
        edit.setOnCheckedChangeListener(new EditPermissionListener(edit, item));

        // Return the completed view to render on screen
        return convertView;
    }
}
