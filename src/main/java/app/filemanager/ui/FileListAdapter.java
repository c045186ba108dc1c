/*
 * List adapter that fills one row per RemoteFile with the name, a type icon, a secondary line
 * chosen by sortMode, the account name and a menu arrow. It reads isSharedAccount and
 * selectionMode from the hosting FileManagerActivity on every getView, so the context must be that
 * activity. Shared accounts show the account line instead of the secondary line. Selection mode
 * hides the arrow while keeping its space.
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
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The secondary line depends on sortMode: the first ten characters of date for "date", a size
 * for "size", otherwise owner.
 */
public class FileListAdapter extends ArrayAdapter<RemoteFile> {

    /**
     * Set only by the three-argument constructor; getView calls equalsIgnoreCase on it, so it must
     * be non-null before rows are drawn.
     */
    public String sortMode;

    public FileListAdapter(Context context, int resource, ArrayList<RemoteFile> items) {
        super(context, resource, items);
    }

    public FileListAdapter(@NonNull Context context, @NonNull ArrayList<RemoteFile> fileItems, String sortMode) {
        super(context, 0, fileItems);
        this.sortMode = sortMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same scheme as FileIconAdapter: one view type per position, so recycled rows
        // return only to their own position.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        if (this.getCount() > 0) {
            return this.getCount();
        } else {
            return super.getViewTypeCount();
        }
    }
    /**
     * Shared by all instances and always prints two decimals, so 1024 bytes shows as "1.00 kb".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        RemoteFile fileItem = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.filemanager_file_list_item, parent, false);
        }

        TextView fileName = convertView.findViewById(R.id.fileName);
        TextView fileDate = convertView.findViewById(R.id.fileDate);
        TextView sourceDrive = convertView.findViewById(R.id.sourceDrive);
        ImageView fileType = convertView.findViewById(R.id.fileType);
        ImageView showMenuArrow = convertView.findViewById(R.id.showMenuArrow);
        fileName.setText(fileItem.displayName);

        if (sortMode.equalsIgnoreCase("date")) {
            // Shows the first ten characters; a shorter date is shown whole.
            if (fileItem.date != null)
                fileDate.setText(fileItem.date.equals("") ? "" : fileItem.date.substring(0, Math.min(10, fileItem.date.length())));
        } else if (sortMode.equalsIgnoreCase("size")) {
            // size holds a decimal byte count here, and empty or "null" values show nothing.
            // Example: "1536" prints "1.50 kb".
            if (fileItem.size != null && !fileItem.size.isEmpty() && !fileItem.size.equalsIgnoreCase("null")) {
                // Thresholds are powers of 1024: below 1024 shows plain bytes, then kb, mb and gb.
                // For example, "5242880" is 5 × 1024 × 1024 and prints "5.00 mb". A non-numeric
                // size throws NumberFormatException out of getView.
                if (Long.parseLong(fileItem.size) < 1024) {
                    fileDate.setText(fileItem.size.equals("") ? "" : fileItem.size + " bytes");
                } else if (Long.parseLong(fileItem.size) >= 1024 && (Long.parseLong(fileItem.size) < (1024 * 1024))) {
                    fileDate.setText(fileItem.size.equals("") ? "" : decimalFormat.format(Double.parseDouble(fileItem.size) / (1024)) + " kb");

                } else if ((Long.parseLong(fileItem.size)) >= (1024 * 1024) && (Long.parseLong(fileItem.size) < (1024 * 1024 * 1024))) {
                    fileDate.setText(fileItem.size.equals("") ? "" : decimalFormat.format(Double.parseDouble(fileItem.size) / (1024) / (1024)) + " mb");

                } else if ((Long.parseLong(fileItem.size)) >= (1024 * 1024 * 1024)) {
                    // 1024 * 1024 * 1024 is 1073741824, which still fits in an int, so the
                    // threshold does not overflow.
                    fileDate.setText(fileItem.size.equals("") ? "" : decimalFormat.format(Double.parseDouble(fileItem.size) / (1024) / (1024) / (1024)) + " gb");
                }
            }
        } else {
            // Any other sortMode shows the owner; a null owner, like a null date above, leaves
            // whatever text the reused view already held.
            if (fileItem.owner != null)
                fileDate.setText(fileItem.owner.equals("") ? "" : fileItem.owner);
        }
        sourceDrive.setText(fileItem.account);
        if (fileItem.type.equals("dir")) {
            fileType.setImageResource(R.drawable.ic_folder_24dp);
        } else {
            fileType.setImageResource(R.drawable.ic_file_24dp);
        }

        FileManagerActivity activity = (FileManagerActivity) getContext();
        // Shared accounts swap the secondary line for the account name set above.
        if (activity.isSharedAccount) {
            fileDate.setVisibility(View.GONE);
            sourceDrive.setVisibility(View.VISIBLE);
        } else {
            fileDate.setVisibility(View.VISIBLE);
            sourceDrive.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind so it holds the fileItem for this position.
        showMenuArrow.setOnClickListener(new FileMenuClickListener(activity, fileItem, showMenuArrow));

        if (activity.selectionMode) {
            // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not shift
            // in selection mode.
            showMenuArrow.setVisibility(View.INVISIBLE);
        } else {
            showMenuArrow.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
