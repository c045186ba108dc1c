package app.filemanager.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivinex.onyx.R;

import java.util.ArrayList;

/**
 * Lists URIs picked for upload, each with a display name and a remove button.
 */
public class UploadListAdapter extends ArrayAdapter<Uri> {

    /**
     * This is the same list the ArrayAdapter wraps, so removing from it changes what
     * notifyDataSetChanged shows.
     */
    public final ArrayList<Uri> uris;
    public final Context context;

    public UploadListAdapter(Context context, ArrayList<Uri> items) {
        super(context, 0, items);
        this.context = context;
        this.uris = items;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final Uri item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.modal_upload_list_item, parent, false);
        }

        // The provider is queried on every bind, and the cursor is closed before the method
        // returns.
        final Cursor cursor = this.context.getContentResolver()
                .query(item, null, null, null, null);
        // A URI with no provider (e.g. file://) gives no cursor, and an empty cursor has no row.
        boolean hasRow = cursor != null && cursor.moveToFirst();

        String displayName;

        // With no display-name column, the URI's last path segment is used instead. For example,
        // ".../images/42" shows "42".
        int nameIndex = hasRow ? cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME) : -1;

        if (nameIndex == -1) {
            displayName = item.getLastPathSegment();
        } else {
            displayName = cursor.getString(nameIndex);
        }

        // Lookup view for data population
        TextView fileName = convertView.findViewById(R.id.uploadFileName);
        ImageButton removeUpload = convertView.findViewById(R.id.removeButton);

        // Populate the data into the template view using the data object
        fileName.setText(displayName);
        // The position is captured at bind time and used later to remove by index.
        removeUpload.setOnClickListener(new UploadRemoveClickListener(this, position));

        if (cursor != null) cursor.close();

        // Return the completed view to render on screen
        return convertView;
    }
}
