/*
 * Grid adapter that inflates one icon item per RemoteFile, showing its displayName and a folder or
 * file icon chosen from its type.
 */
package app.filemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivinex.onyx.R;

import java.util.ArrayList;

public class FileIconAdapter extends ArrayAdapter<RemoteFile> {
    public FileIconAdapter(Context context, int resource, ArrayList<RemoteFile> items) {
        super(context, resource, items);
    }
    public FileIconAdapter(@NonNull Context context, @NonNull ArrayList<RemoteFile> fileItems) {
        super(context, 0, fileItems);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type and getViewTypeCount returns the item count, so a
        // recycled row only comes back to the same position. With no items, the count falls back
        // to the superclass value.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        if(this.getCount()>0){
            return this.getCount();
        }else{
            return super.getViewTypeCount();
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        RemoteFile fileItem = getItem(position);

        if (convertView == null) {
            // Inflated only when no recycled view is given; a reused view is filled again below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.filemanager_file_icon_item, parent, false);
        }

        TextView fileName = convertView.findViewById(R.id.fileName);
        ImageView fileType = convertView.findViewById(R.id.fileType);

        fileName.setText(fileItem.displayName);
        // Only the type "dir" marks a folder; type must be non-null.
        if(fileItem.type.equals("dir")) {
            fileType.setImageResource(R.drawable.ic_folder_48dp);
        }else{
            fileType.setImageResource(R.drawable.ic_file_48dp);
        }

        return convertView;
    }
}
