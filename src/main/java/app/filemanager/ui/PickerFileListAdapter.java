package app.filemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.filemanager.dialogs.FileActionBase;

import androidx.appcompat.app.AlertDialog;

import com.mivinex.onyx.R;

import java.util.ArrayList;

/**
 * List adapter for the folder-picker dialog. Each row shows a name and an icon, and its select
 * button hands that item to the controller.
 */
public class PickerFileListAdapter extends ArrayAdapter<RemoteFile> {
    public final FileActionBase controller;
    public final AlertDialog dialog;

    public PickerFileListAdapter(FileActionBase controller, AlertDialog dialog, Context context, ArrayList<RemoteFile> items) {
        super(context, 0, items);
        this.dialog = dialog;
        this.controller = controller;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final RemoteFile item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.modal_file_list_item, parent, false);
        }

        // Lookup view for data population
        TextView fileName = convertView.findViewById(R.id.fileName);
        ImageView fileType = convertView.findViewById(R.id.fileType);
        Button selectButton = convertView.findViewById(R.id.selectButton);

        // Populate the data into the template view using the data object
        fileName.setText(item.displayName);

        // Only a type of exactly "dir" gets the folder icon. Any other value, including
        // "DIR", gets the file icon. The type must not be null here.
        fileType.setImageResource(item.type.equals("dir") ? R.drawable.ic_folder_24dp : R.drawable.ic_file_24dp);

        // A new listener is attached on every bind, so a recycled row never keeps the previous
        // item.
        selectButton.setOnClickListener(new FolderSelectClickListener(this, item));

        // Return the completed view to render on screen
        return convertView;
    }
}
