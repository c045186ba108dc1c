/*
 * Array adapter over drive type keys. The closed view and each drop-down row both show a readable
 * label for the "all" keys, pass any other key through unchanged, and cut the label to maxLength
 * characters.
 */
package app.filemanager.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CloudDriveAdapter extends ArrayAdapter<String> {

    /**
     * This is the longest label shown; 0 empties every label, and a negative value makes substring
     * throw.
     */
    public final int maxLength;
    public final List<String> items;

    public CloudDriveAdapter(Context context, int resource, List<String> items, int maxLength) {
        super(context, resource, items);
        this.items = items;
        this.maxLength = maxLength;
    }

    /**
     * Only the six exact keys below map to labels. Matching is case-sensitive, and a null key
     * throws from the string switch.
     */
    public final String toDisplayName(String type) {
        switch (type) {
            case "allS3drive":
                return "All S3Drive";
            case "allGdrive":
                return "All GDrive";
            case "allOnedrive":
                return "All OneDrive";
            case "allDropbox":
                return "All Dropbox";
            case "allBox":
                return "All Box";
            case "allDrives":
                return "All Drives";
            default:
                return type;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The row is built with super.getView, so drop-down rows use the adapter's main layout
        // resource, whose root must be a TextView for the cast.
        TextView view = (TextView) super.getView(position, convertView, parent);
        String baseName = toDisplayName(items.get(position));
        
        // With maxLength 8, "allOnedrive" becomes "All OneDrive" and then "All OneD".
        String truncatedName = baseName.length() > maxLength ? baseName.substring(0, maxLength) : baseName;
        
        view.setText(truncatedName);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        String baseName = toDisplayName(items.get(position));
        
        String truncatedName = baseName.length() > maxLength ? baseName.substring(0, maxLength) : baseName;
        
        view.setText(truncatedName);
        return view;
    }
}
