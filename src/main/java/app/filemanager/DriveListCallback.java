/*
 * Fills the drive spinner from the server's drive-list reply. A failed reply calls autoLogin when
 * the error is "Session Expired" and otherwise shows a toast. A successful reply rebuilds
 * activity.accounts from the account entries and appends combined entries for providers with
 * several accounts. It then binds the labels to the spinner through CloudDriveAdapter. The
 * progress indicator is hidden in every case, including a JSON parse error.
 */
package app.filemanager;

import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.CloudDriveAdapter;
import app.filemanager.ui.FileItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DriveListCallback implements Response.Listener<JSONObject> {
    public final FileManagerActivity activity;
    public final AppCompatSpinner driveSpinner;

    public DriveListCallback(FileManagerActivity activity, AppCompatSpinner driveSpinner) {
        this.activity = activity;
        this.driveSpinner = driveSpinner;
    }

    @Override
    public final void onResponse(JSONObject serverResponse)
    {
        try {
            // A missing "success" key, or on failure a missing "error" key, throws JSONException,
            // which is only logged below.
            if (!serverResponse.getBoolean("success")) {
                if (serverResponse.getString("error") != null && serverResponse.getString("error").equals("Session Expired")) {
                    activity.autoLogin();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.could_not_fetch_drive_list), Toast.LENGTH_LONG).show();
                }
            } else {
                // The list is cleared first so a refresh replaces it rather than appending to it.
                // Real accounts are added before combined entries, which fixes their order in the
                // spinner.
                activity.accounts.clear();
                JSONArray data = serverResponse.getJSONArray("data");
                int gdriveCount = 0;
                int onedriveCount = 0;
                int dropboxCount = 0;
                int s3driveCount = 0;
                int driveCount = 0;
                for (int i = 0; i < data.length(); i++) {
                    JSONObject entry = (JSONObject) data.get(i);
                    // Entries whose type is not "account" are ignored and counted nowhere.
                    if (entry.getString("type").equals("account")) {
                        String provider = entry.getString("provider");
                        // Box accounts, matched case-insensitively, are dropped unless boxEnabled
                        // is set, and dropped accounts are not counted either.
                        if (activity.boxEnabled || !"box".equalsIgnoreCase(provider)) {
                            FileItem drive = new FileItem();
                            drive.name = entry.getString("driveName");
                            drive.provider = provider;
                            drive.expired = false;
                            activity.accounts.add(drive);
                            switch (provider) {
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
                                // Other providers, such as box when it is enabled, still count
                                // toward driveCount.
                                default:
                                    break;
                            }
                            driveCount++;
                        }
                    }
                }
                // combined entries for providers with more than one account
                if (gdriveCount > 1) {
                    activity.accounts.add(new FileItem("", "allGdrive"));
                }
                if (onedriveCount > 1) {
                    activity.accounts.add(new FileItem("", "allOnedrive"));
                }
                if (dropboxCount > 1) {
                    activity.accounts.add(new FileItem("", "allDropbox"));
                }
                if (s3driveCount > 1) {
                    activity.accounts.add(new FileItem("", "allS3drive"));
                }
                // Example: two gdrive accounts and one dropbox account give three account entries,
                // then one allGdrive entry, then one allDrives entry. Only the gdrive count and
                // the total exceed one.
                if (driveCount > 1) {
                    activity.accounts.add(new FileItem("", "allDrives"));
                }
                // The visible name length is parsed from a string resource, so that resource must
                // hold an integer.
                int visibleLength = Integer.parseInt(activity.getString(R.string.ACCOUNT_NAME_VISIBLE_LENGTH));
                ArrayList<String> labels = new ArrayList<>();
                for (FileItem drive : activity.accounts) {
                    // Providers listed in multiAccountViews are labelled with their provider key,
                    // others with their drive name. Labels keep the order of accounts, so spinner
                    // positions match list indices.
                    labels.add(activity.multiAccountViews.contains(drive.provider) ? drive.provider : drive.name);
                }
                ArrayAdapter<String> adapter = new CloudDriveAdapter(activity, R.layout.dashboard_spinner_item, labels, visibleLength);
                driveSpinner.setAdapter(adapter);
                // A shared account selects the label equal to its provider, otherwise the label
                // equal to the account name; the lookup is by label text.
                driveSpinner.setSelection(adapter.getPosition(activity.isSharedAccount ? activity.provider : activity.accountName));
            }
        } catch (JSONException e) {
            Log.v("FileManager", "Error: " + e.getMessage());
        } finally {
            activity.hideProgress();
        }
    }
}
