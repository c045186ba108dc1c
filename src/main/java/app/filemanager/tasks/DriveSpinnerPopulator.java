/*
 * Fills the file manager's drive dropdown from a drive-list response. On success it rebuilds
 * fileManager.accounts with one FileItem per account entry, then appends an aggregate entry for
 * each provider that has more than one account and an allDrives entry when there is more than one
 * account overall. The list becomes labels for a CloudDriveAdapter, and the spinner selects the
 * current provider or account name. A Session Expired failure calls autoLogin, other failures show
 * a toast, and progress is hidden in every case.
 */
package app.filemanager.tasks;

import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.android.volley.Response;

import app.filemanager.ui.CloudDriveAdapter;
import app.filemanager.ui.FileItem;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.filemanager.FileManagerActivityPro;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DriveSpinnerPopulator implements Response.Listener<JSONObject> {
    public final FileManagerActivityPro fileManager;
    public final AppCompatSpinner spinner;

    public DriveSpinnerPopulator(FileManagerActivityPro fileManager, AppCompatSpinner spinner) {
        this.fileManager = fileManager;
        this.spinner = spinner;
    }

    @Override
    public final void onResponse(JSONObject response) {
        int selection;
        // Counts every account entry, whatever its provider, and decides whether allDrives is
        // added.
        int driveCount = 0;
        try {
            if (!response.getBoolean("success")) {
                // A missing error key makes getString throw, so that case reaches the
                // JSONException handler instead of this toast.
                if (response.getString("error") == null || !response.getString("error").equals("Session Expired")) {
                    Toast.makeText(fileManager, fileManager.getString(R.string.could_not_fetch_drive_list), Toast.LENGTH_LONG).show();
                } else {
                    fileManager.autoLogin();
                }
            } else {
                // Cleared first so a repeated response replaces the entries rather than adding to
                // them.
                fileManager.accounts.clear();
                JSONArray data = response.getJSONArray("data");
                int gdriveCount = 0;
                int onedriveCount = 0;
                int s3driveCount = 0;
                int dropboxCount = 0;
                int boxCount = 0;
                int index = 0;
                while (index < data.length()) {
                    JSONObject account = (JSONObject) data.get(index);
                    // Entries whose type is not account are neither added nor counted.
                    if (account.getString("type").equals("account")) {
                        String provider = account.getString("provider");
                        FileItem fileItem = new FileItem();
                        fileItem.name = account.getString("driveName");
                        fileItem.provider = provider;
                        fileItem.expired = false;
                        fileManager.accounts.add(fileItem);
                        // The provider is mapped to an index 0 to 4; an unknown provider keeps -1,
                        // so its account is still added and counted in driveCount but in no
                        // per-provider count.
                        int providerType = -1;
                        switch (provider) {
                            case "gdrive":
                                providerType = 0;
                                break;
                            case "box":
                                providerType = 4;
                                break;
                            case "s3drive":
                                providerType = 2;
                                break;
                            case "dropbox":
                                providerType = 3;
                                break;
                            case "onedrive":
                                providerType = 1;
                                break;
                        }
                        if (providerType == 0) {
                            gdriveCount++;
                        } else if (providerType == 1) {
                            onedriveCount++;
                        } else if (providerType == 2) {
                            s3driveCount++;
                        } else if (providerType == 3) {
                            dropboxCount++;
                        } else if (providerType == 4) {
                            boxCount++;
                        }
                        driveCount++;
                    }
                    index++;
                }
                // Example: accounts gdrive, gdrive, box and an unknown provider give gdriveCount
                // 2, boxCount 1, driveCount 4, so allGdrive and allDrives are appended but allBox
                // is not.
                if (gdriveCount > 1) {
                    fileManager.accounts.add(new FileItem("", "allGdrive"));
                }
                if (onedriveCount > 1) {
                    fileManager.accounts.add(new FileItem("", "allOnedrive"));
                }
                if (s3driveCount > 1) {
                    fileManager.accounts.add(new FileItem("", "allS3drive"));
                }
                if (dropboxCount > 1) {
                    fileManager.accounts.add(new FileItem("", "allDropbox"));
                }
                if (boxCount > 1) {
                    fileManager.accounts.add(new FileItem("", "allBox"));
                }
                // Two accounts from different providers still add allDrives, since driveCount sums
                // all of them.
                if (driveCount > 1) {
                    fileManager.accounts.add(new FileItem("", "allDrives"));
                }
                // The resource must hold an integer string; a NumberFormatException here is not
                // caught, though the finally block still hides progress.
                int visibleLength = Integer.parseInt(fileManager.getString(R.string.ACCOUNT_NAME_VISIBLE_LENGTH));
                ArrayList<String> labels = new ArrayList<>();
                for (FileItem drive : fileManager.accounts) {
                    // Providers listed in multiAccountViews are labelled by their provider key,
                    // all other entries by their drive name.
                    if (fileManager.multiAccountViews.contains(drive.provider)) {
                        labels.add(drive.provider);
                    } else {
                        labels.add(drive.name);
                    }
                }
                CloudDriveAdapter adapter = new CloudDriveAdapter(fileManager, R.layout.dashboard_spinner_item, labels, visibleLength);
                spinner.setAdapter(adapter);
                // A shared account is matched by provider label and any other by account name; the
                // position comes from the adapter's own lookup over the labels.
                if (fileManager.isSharedAccount) {
                    selection = adapter.getPosition(fileManager.provider);
                } else {
                    selection = adapter.getPosition(fileManager.accountName);
                }
                spinner.setSelection(selection);
            }
        } catch (JSONException e) {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            // This reportCrash takes a single string, so the method tag and the stack trace are
            // joined into one message.
            fileManager.reportCrash("populateActiveDrivesInDropdown " + stringWriter);
        } finally {
            // Hides progress after success, a server-reported failure or a JSON parse error.
            fileManager.hideProgress();
        }
    }
}
