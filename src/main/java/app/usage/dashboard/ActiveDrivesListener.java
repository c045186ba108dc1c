/*
 * Fills the usage dashboard's drive spinner from a drive-list reply. When success is true, it
 * turns each account entry into a FileItem, counts accounts per provider and appends combined
 * entries. It then adds one label per item to activity.driveNames and sets a new CloudDriveAdapter
 * on the spinner, selecting the first entry. A reply without success either starts autoLogin on a
 * session error or shows a toast. JSON errors are sent as crash reports, and the progress
 * indicator is hidden on every path through finally.
 */
package app.usage.dashboard;

import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import app.filemanager.ui.FileItem;
import app.filemanager.ui.CloudDriveAdapter;

import com.android.volley.Response;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.usage.UsageDashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActiveDrivesListener implements Response.Listener<JSONObject> {
    public final UsageDashboardActivity activity;
    public final AppCompatSpinner spinner;

    public ActiveDrivesListener(UsageDashboardActivity activity, AppCompatSpinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            // Each "data" entry of type "account" becomes one FileItem and is counted per
            // provider; entries of other types are skipped.
            if (response.getBoolean("success")) {
                ArrayList<FileItem> accountItems = new ArrayList<>();
                JSONArray jsonArray = response.getJSONArray("data");
                int gdriveCount = 0, onedriveCount = 0, s3driveCount = 0, dropboxCount = 0, boxCount = 0, accountCount = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (jsonObject.getString("type").equals("account")) {
                        FileItem item = new FileItem();
                        String provider = jsonObject.getString("provider");
                        item.name = jsonObject.getString("driveName");
                        item.provider = provider;
                        // Accounts from this list are always marked as not expired.
                        item.expired = false;
                        accountItems.add(item);
                        // Providers other than the five listed still count toward accountCount, so
                        // they can still produce an "allDrives" entry.
                        switch (item.provider) {
                            case "gdrive":
                                gdriveCount++;
                                break;

                            case "onedrive":
                                onedriveCount++;
                                break;

                            case "s3drive":
                                s3driveCount++;
                                break;

                            case "dropbox":
                                dropboxCount++;
                                break;

                            case "box":
                                boxCount++;
                                break;
                        }
                        accountCount++;
                    }
                }
                // Combined entries are only offered when a provider has more than one account
                if (gdriveCount > 1) {
                    accountItems.add(new FileItem("", "allGdrive"));
                }
                if (onedriveCount > 1) {
                    accountItems.add(new FileItem("", "allOnedrive"));
                }
                if (s3driveCount > 1) {
                    accountItems.add(new FileItem("", "allS3drive"));
                }
                if (dropboxCount > 1) {
                    accountItems.add(new FileItem("", "allDropbox"));
                }
                if (boxCount > 1) {
                    accountItems.add(new FileItem("", "allBox"));
                }
                if (accountCount > 1) {
                    accountItems.add(new FileItem("", "allDrives"));
                }
                for (FileItem accountItem : accountItems) {
                    // Items whose provider is in multiAccountViews are labelled by provider,
                    // others by name; labels are appended to driveNames without clearing it first.
                    if (activity.multiAccountViews.contains(accountItem.provider)) {
                        activity.driveNames.add(accountItem.provider);
                    } else {
                        activity.driveNames.add(accountItem.name);
                    }
                }
                // A resource value that is not a whole number throws NumberFormatException, which
                // this method does not catch.
                int nameLength = Integer.parseInt(activity.getString(R.string.ACCOUNT_NAME_VISIBLE_LENGTH_FOR_USAGE_DASHBOARD));
                CloudDriveAdapter dataSourceAdapter = new CloudDriveAdapter(activity, R.layout.usage_dashboard_spinner_item, activity.driveNames, nameLength);
                spinner.setAdapter(dataSourceAdapter);
                spinner.setSelection(0);
            } else {
                // A missing error key makes getString throw JSONException, which lands in the
                // crash report below instead of showing the toast.
                if ((response.getString("error") != null) && response.getString("error").equals("Session Expired")) {
                    activity.autoLogin();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.could_not_fetch_drive_list), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            activity.sendCrashReport("populateActiveDrivesInDropdown" + sw);
        } finally {
            activity.hideProgress();
        }

    }

}
