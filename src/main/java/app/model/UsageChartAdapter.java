/*
 * Fills the usage chart's list rows, one per DriveUsage. Each row shows a logo chosen from the
 * drive's type key, the drive's name, a used/total text and a percentage bar. formatBytes turns
 * byte counts into short decimal units for that text.
 */
package app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.onyx.R;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;

public class UsageChartAdapter extends ArrayAdapter<DriveUsage> {
    public final Context context;

    public UsageChartAdapter(Context context, ArrayList<DriveUsage> items) {
        super(context, 0, items);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DriveUsage item = getItem(position);
        int driveLogoId = 0;
        // Rows are recycled, so every field below is set on each call to overwrite the previous
        // item's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.usage_chart_item, parent, false);
        }
        ImageView driveLogo = convertView.findViewById(R.id.driveLogo);
        switch (item.type) {
            case "unix":
                driveLogoId = R.drawable.mivinex;
                break;

            case "onedrive":
                driveLogoId = R.drawable.onedrive;
                break;

            case "dropbox":
                driveLogoId = R.drawable.dropbox;
                break;

            case "gdrive":
                driveLogoId = R.drawable.drive;
                break;

            case "box":
                driveLogoId = R.drawable.box;
                break;

            case "s3drive":
                driveLogoId = R.drawable.amazon;
                break;
        }
        // an unknown type shows no logo (also on a reused row)
        driveLogo.setImageResource(driveLogoId);
        ((TextView) convertView.findViewById(R.id.driveName)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.usageText)).setText(formatBytes(item.usedBytes) + "/" + formatBytes(item.totalBytes) + " " + context.getString(R.string.used_text));
        // Show at least a sliver of progress when usage rounds down to zero
        int progress = (int) ((item.usedBytes / (1.0 * item.totalBytes)) * 100);
        ((ProgressBar) convertView.findViewById(R.id.stats_progressbar)).setProgress(progress == 0 ? 1 : progress);
        return convertView;
    }

    @SuppressLint("DefaultLocale")
    public static String formatBytes(long bytes) {
        // Values under 1000 in magnitude print as whole bytes; for example, 999 gives 999 B.
        if (-1000L < bytes && bytes < 1000L) {
            return bytes + " B";
        }
        // The iterator starts on k, and each division by 1000 moves it to the next prefix.
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        // The loop continues until the value drops below 999950, so the one-decimal result never
        // reads 1000.0. For example, 999949 stays in k and prints 999.9 kB, while 999950 is
        // divided to 999 and prints 1.0 MB. Over the full long range the loop ends at E.
        while (bytes <= -999950L || bytes >= 999950L) {
            bytes /= 1000L;
            ci.next();
        }
        // Integer division has already truncated the value; for example, 1234567 becomes 1234
        // under M and prints as 1.2 MB.
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }
}
