/*
 * Reads the server's account list into activity.items and counts active accounts per provider
 * along the way. Those counts then set each combined shortcut's opacity and click listener, and a
 * new AccountAdapter is installed on the accounts list view. One code path serves both dashboards:
 * pro holds the Pro view of activity or null, and that choice picks the listener each enabled
 * shortcut gets.
 */
package app.dashboard.callbacks;

import android.widget.ListView;
import android.widget.Toast;

import app.dashboard.handlers.GdriveFilesUpgradeListener;
import app.dashboard.handlers.OpenAllDrivesClickListener;
import app.dashboard.handlers.OnedriveFilesUpgradeListener;
import app.dashboard.handlers.S3DriveFilesUpgradeListener;
import app.dashboard.handlers.DropboxFilesUpgradeListener;
import app.filemanager.ui.AccountAdapter;
import app.filemanager.ui.FileItem;

import com.android.volley.Response;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds the accounts list and turns the combined-view shortcuts on or off from the server's
 * account list. Progress is hidden on every path. On the base dashboard the per-provider
 * shortcuts offer the Pro upgrade instead of opening a combined view.
 */
public final class PopulateAccountsResponseListener implements Response.Listener<JSONObject> {

    /**
     * This field is typed as the base dashboard so either variant can be passed; Pro-only
     * listeners go through pro.
     */
    public final DashboardActivity activity;

    public PopulateAccountsResponseListener(final DashboardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject response) {
        final DashboardActivityPro pro = activity instanceof DashboardActivityPro ? (DashboardActivityPro) activity : null;
        try {
            if (response.getBoolean("success")) {
                // items is cleared only on a successful reply; on failure the previous list stays.
                // If a later entry is malformed, items keeps only the entries read before it,
                // while the shortcuts and adapter keep their old state.
                activity.items.clear();

                final JSONArray array = response.getJSONArray("data");
                int onedriveAccountsCount = 0;
                int gdriveAccountsCount = 0;
                int s3driveAccountsCount = 0;
                int dropboxAccountsCount = 0;
                int boxAccountsCount = 0;
                int allAccountsCount = 0;
                // The type field decides each entry. "query" entries are skipped entirely.
                // "expiredAccount" entries are listed as expired but never counted. "account"
                // entries are listed and counted both per provider and in allAccountsCount. Any
                // other type is still listed and uncounted, with expired left as FileItem sets it.
                for (int i = 0; i < array.length(); i++) {
                    // An array element that is not an object fails this cast with
                    // ClassCastException, which goes to the Throwable catch and shows the crash
                    // toast.
                    final JSONObject account = (JSONObject) array.get(i);
                    if (!account.getString("type").equals("query")) {
                        final FileItem item = new FileItem();
                        item.name = account.getString("email");
                        item.provider = account.getString("provider");

                        if (account.getString("type").equals("expiredAccount")) {
                            item.expired = true;
                        } else if (account.getString("type").equals("account")) {
                            item.expired = false;
                            // A provider outside these five still adds to allAccountsCount below.
                            switch (item.provider) {
                                case "gdrive":
                                    gdriveAccountsCount++;
                                    break;
                                case "onedrive":
                                    onedriveAccountsCount++;
                                    break;
                                case "s3drive":
                                    s3driveAccountsCount++;
                                    break;
                                case "dropbox":
                                    dropboxAccountsCount++;
                                    break;
                                case "box":
                                    boxAccountsCount++;
                                    break;
                            }
                            allAccountsCount++;
                        }

                        activity.items.add(item);
                    }
                }
                // A shortcut needs at least two active accounts, and expired ones don't count.
                // Example: with two gdrive, one onedrive and one expired onedrive account,
                // allGdrive is at full opacity and clickable, allOnedrive is dimmed to 0.5 with no
                // listener, and allDrives is enabled because allAccountsCount is 3.
                if (gdriveAccountsCount > 1) {
                    activity.findViewById(R.id.allGdrive).setAlpha(1.0f);
                    activity.findViewById(R.id.allGdrive)
                            .setOnClickListener(pro != null ? new OpenGdriveFilesListener(pro) : new GdriveFilesUpgradeListener(activity));
                } else {
                    activity.findViewById(R.id.allGdrive).setAlpha(0.5f);
                    // Setting a null listener also disables a shortcut that an earlier response
                    // had enabled.
                    activity.findViewById(R.id.allGdrive).setOnClickListener(null);
                }
                if (onedriveAccountsCount > 1) {
                    activity.findViewById(R.id.allOnedrive).setAlpha(1.0f);
                    activity.findViewById(R.id.allOnedrive)
                            .setOnClickListener(pro != null ? new OpenOnedriveFilesListener(pro) : new OnedriveFilesUpgradeListener(activity));
                } else {
                    activity.findViewById(R.id.allOnedrive).setAlpha(0.5f);
                    activity.findViewById(R.id.allOnedrive).setOnClickListener(null);
                }
                if (s3driveAccountsCount > 1) {
                    activity.findViewById(R.id.allS3drive).setAlpha(1.0f);
                    activity.findViewById(R.id.allS3drive)
                            .setOnClickListener(pro != null ? new OpenS3DriveFilesListener(pro) : new S3DriveFilesUpgradeListener(activity));
                } else {
                    activity.findViewById(R.id.allS3drive).setAlpha(0.5f);
                    activity.findViewById(R.id.allS3drive).setOnClickListener(null);
                }
                if (dropboxAccountsCount > 1) {
                    activity.findViewById(R.id.allDropbox).setAlpha(1.0f);
                    activity.findViewById(R.id.allDropbox)
                            .setOnClickListener(pro != null ? new OpenDropboxFilesListener(pro) : new DropboxFilesUpgradeListener(activity));
                } else {
                    activity.findViewById(R.id.allDropbox).setAlpha(0.5f);
                    activity.findViewById(R.id.allDropbox).setOnClickListener(null);
                }
                // Unlike the other providers, allBox gets no upgrade listener on the base
                // dashboard: the shortcut is drawn at full opacity but its listener is null.
                if (boxAccountsCount > 1) {
                    activity.findViewById(R.id.allBox).setAlpha(1.0f);
                    activity.findViewById(R.id.allBox)
                            .setOnClickListener(pro != null ? new OpenBoxFilesListener(pro) : null);
                } else {
                    activity.findViewById(R.id.allBox).setAlpha(0.5f);
                    activity.findViewById(R.id.allBox).setOnClickListener(null);
                }
                // allDrives counts active accounts across all providers, so one account each from
                // two providers is enough to enable it.
                if (allAccountsCount > 1) {
                    activity.findViewById(R.id.allDrives).setAlpha(1.0f);
                    activity.findViewById(R.id.allDrives)
                            .setOnClickListener(pro != null ? new OpenFileManagerClickListener(pro) : new OpenAllDrivesClickListener(activity));
                } else {
                    activity.findViewById(R.id.allDrives).setAlpha(0.5f);
                    activity.findViewById(R.id.allDrives).setOnClickListener(null);
                }
                // A new adapter replaces the previous one on every successful reply. It is built
                // from the rebuilt items and the current username and role.
                activity.adapter = new AccountAdapter(
                        activity.activity,
                        activity.items,
                        activity.username,
                        activity.role.toString());

                ((ListView) activity.activity
                        .findViewById(R.id.accountsListView))
                        .setAdapter(activity.adapter);
            } else {
                // Only the exact text "Session Expired" triggers relogin; any other error changes
                // nothing except hiding progress. A reply without an error key throws
                // JSONException and is reported.
                if (response.getString("error").equals("Session Expired")) {
                    activity.relogin();
                }
            }
        } catch (final JSONException exception) {
            // JSON problems are reported without a toast.
            final StringWriter writer = new StringWriter();
            exception.printStackTrace(new PrintWriter(writer));
            activity.reportCrash("populateAccountsList", writer.toString());
        } catch (final Throwable ex) {
            // Anything else, such as a failed cast, shows the crash toast and is then reported.
            Toast.makeText(
                    activity.activity,
                    activity.getString(R.string.app_crash_error),
                    Toast.LENGTH_LONG).show();

            final StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            activity.reportCrash("populateAccountsList", writer.toString());
        } finally {
            // Progress is hidden whether the reply succeeded, failed or threw.
            activity.hideProgress();
        }
    }

}
