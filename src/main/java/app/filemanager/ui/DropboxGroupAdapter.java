/*
 * List adapter that shows each group as a checkbox row. It reuses recycled rows and sets each
 * label and checked state from the group's name and selected flag.
 */
package app.filemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.mivinex.onyx.R;

import java.util.ArrayList;

public class DropboxGroupAdapter extends ArrayAdapter<DropboxGroup> {
    public DropboxGroupAdapter(Context context, ArrayList<DropboxGroup> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DropboxGroup listItem = getItem(position);
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.modal_dropbox_groups_list_item, parent, false);
        }

        CheckBox checkBox = convertView.findViewById(R.id.dropboxGroupCheckbox);

        checkBox.setText(listItem.groupName);
        // A recycled row shows its new group's choice.
        checkBox.setChecked(listItem.selected);

        // A new listener tied to this row's group and box replaces the one from the row's earlier
        // use, since a view keeps only one click listener.
        checkBox.setOnClickListener(new CheckBoxSyncListener(listItem, checkBox));
        return convertView;
    }
}
