/*
 * Renders notification rows for a FileManagerActivity list. Each bind fills the title from the
 * item's title and count, builds either a per-file details list or an error message, hides both,
 * and wires the clear and info icons to their listeners. The single progressHolder field is shared
 * by all rows. It ends on the last bound row, and the clear listener points it at the tapped row
 * before showProgress and hideProgress act on it.
 */
package app.filemanager.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends ArrayAdapter<NotificationItem> {
    public final Context context;
    /**
     * Null until the first bind, which is why showProgress and hideProgress check it.
     */
    public FrameLayout progressHolder;

    public NotificationAdapter(Context context, ArrayList<NotificationItem> items) {
        super(context, 0, items);
        this.context = context;
    }

    @NonNull
    @Override
    @SuppressLint("StringFormatInvalid")
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final NotificationItem item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.filemanager_notifications_list_item, parent, false);
        }

        // This field is overwritten on every bind; ClearNotificationClickListener points it back at
        // its own row (the tag of the clear icon) before showing progress.
        progressHolder = convertView.findViewById(R.id.progressBarHolder);
        // Reset on every bind, so a recycled row does not keep showing a spinner from another
        // notification.
        progressHolder.setVisibility(View.GONE);

        TextView title = convertView.findViewById(R.id.notificationTitle);
        ImageView clearNotification = convertView.findViewById(R.id.clearNotification);
        ImageView info = convertView.findViewById(R.id.notificationInfo);
        LinearLayout detailsList = convertView.findViewById(R.id.notificationDetailsList);
        TextView errorView = convertView.findViewById(R.id.commonErrorMessage);

        HashMap<String, String> details = item.details;
        if (details != null) {
            // Keys are file paths and values are the message for each file. Their order follows
            // the HashMap, not the order in which entries were added.
            String[] filePaths = details.keySet().toArray(new String[details.size()]);
            // Cleared first because a recycled row still holds the detail views of its previous
            // item.
            detailsList.removeAllViews();
            for (final String filePath : filePaths) {
                // The context must be a FileManagerActivity. Its dialogContainer serves only as
                // the parent for layout parameters, since attach is false.
                View listItemView = ((FileManagerActivity) context).getLayoutInflater()
                        .inflate(R.layout.filemanager_notification_details_list_item, ((FileManagerActivity) context).dialogContainer, false);
                ((TextView) listItemView.findViewById(R.id.filePath)).setText(filePath);
                ((TextView) listItemView.findViewById(R.id.messageForFile)).setText(details.get(filePath));
                detailsList.addView(listItemView);
            }
        } else if (item.errorMessage != null) {
            errorView.setText(item.errorMessage);
        }

        // Both start hidden. ToggleDetailsClickListener shows one of them when the info icon is
        // tapped.
        detailsList.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // The title and count fill the notification_count format as its first and second
        // arguments, for example "Uploads" and 3.
        title.setText(String.format(context.getString(R.string.notification_count), item.title, item.count));

        // The tag carries this row's progress frame, which ClearNotificationClickListener reads
        // back from the clicked view.
        clearNotification.setTag(progressHolder);
        clearNotification.setOnClickListener(new ClearNotificationClickListener(this, item));
        info.setOnClickListener(new ToggleDetailsClickListener(item, detailsList, errorView));

        // Return the completed view to render on screen
        return convertView;
    }

    public void showProgress() {
        if (progressHolder != null)
            progressHolder.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (progressHolder != null)
            progressHolder.setVisibility(View.GONE);
    }
}
