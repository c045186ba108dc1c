/*
 * Turns the server's folder-listing reply into RemoteFile entries and shows them. When "result" is
 * an array, each item is mapped with defaults for optional keys, and box items are kept only if
 * boxEnabled. The date is converted to the user's format, the list and grid adapters are rebuilt,
 * and the empty-folder message is toggled. When "result" is an object reporting failure, the error
 * is shown and the breadcrumb stack steps back one level to reload the parent. Progress is hidden
 * and afterFolderLoaded is called on every path.
 */
package app.filemanager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.FileListAdapter;
import app.filemanager.ui.RemoteFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileListResponseListener implements Response.Listener<JSONObject> {
    public final FileManagerActivity activity;

    public FileListResponseListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // fileEntries is emptied before the reply is examined, so it is empty even when the reply
        // is an error.
        activity.fileEntries.clear();
        try {
            if (response.get("result") instanceof JSONArray) {
                JSONArray results = response.getJSONArray("result");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject item = (JSONObject) results.get(i);
                    if (activity.boxEnabled || !"box".equalsIgnoreCase(item.getString("provider"))) {
                        RemoteFile file = new RemoteFile();
                        String virtualParentId = "";
                        // name, type, account and provider are required. If any one is missing,
                        // getString throws and the catch below ends the whole loop before the
                        // adapters are rebuilt.
                        file.remoteId = !item.has("id") ? "" : item.getString("id");
                        file.displayName = item.getString("name");
                        String date;
                        if (!item.has("date")) {
                            date = "";
                        } else {
                            date = item.getString("date");
                        }
                        file.serverDate = date;
                        if (date.equals("")) {
                            file.date = "";
                        } else {
                            // The output pattern comes from the user preferences under
                            // "date_format". The server value must match yyyy-MM-dd HH:mm:ss; a
                            // value that fails to parse leaves an empty date, while serverDate
                            // keeps the raw text.
                            String dateFormat = activity.getSharedPreferences(activity.getString(R.string.user_pref_name), Context.MODE_PRIVATE)
                                    .getString("date_format", "MM-dd-yyyy hh:mm:ss");
                            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date parsed = serverFormat.parse(date);
                                file.date = new SimpleDateFormat(dateFormat).format(parsed);
                            } catch (ParseException e) {
                                Log.v("FileManager", e.getMessage());
                                file.date = "";
                            }
                        }
                        // A missing size is stored as "0"; the other optional keys default to an
                        // empty string.
                        file.size = !item.has("size") ? "0" : item.getString("size");
                        file.parentFolderId = !item.has("parentId") ? "" : item.getString("parentId");
                        file.owner = !item.has("owner") ? "" : item.getString("owner");
                        if (item.has("virtualParentId")) {
                            virtualParentId = item.getString("virtualParentId");
                        }
                        file.virtualParentId = virtualParentId;
                        file.type = item.getString("type");
                        // The path is the current breadcrumb path plus a slash and the item name.
                        file.path = activity.getBreadcrumbPath() + "/" + item.getString("name");
                        if (item.has("sharedFolderId")) {
                            file.sharedId = item.getString("sharedFolderId");
                        }
                        // When both shared keys are present, sharedDriveId overwrites
                        // sharedFolderId.
                        if (item.has("sharedDriveId")) {
                            file.sharedId = item.getString("sharedDriveId");
                        }
                        if (item.has("sharedDriveName")) {
                            file.sharedDriveName = item.getString("sharedDriveName");
                        }
                        file.account = item.getString("account");
                        file.provider = item.getString("provider");
                        activity.fileEntries.add(file);
                    }
                }
                // Both adapters are built over the same fileEntries list, so the list view and the
                // icon view show the same items.
                activity.listAdapter = activity.createFileAdapter(activity.hostActivity, activity.fileEntries, activity.columnCode);
                new FileListAdapter(activity, activity.fileEntries, activity.columnCode);
                ((ListView) activity.findViewById(R.id.fileList)).setAdapter(activity.listAdapter);
                activity.listAdapter.notifyDataSetChanged();
                ((GridView) activity.findViewById(R.id.filemanagerIconsView)).setAdapter(activity.gridAdapter = activity.createGridAdapter(activity, activity.fileEntries));
                activity.hideSearchMessages();
                // An empty result shows the empty-folder message, including one where every item
                // was a filtered-out box item.
                if (activity.fileEntries.size() != 0) {
                    activity.findViewById(R.id.emptyFolderMessage).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.emptyFolderMessage).setVisibility(View.VISIBLE);
                }
            } else {
                JSONObject result = response.getJSONObject("result");
                if (!result.getBoolean("success")) {
                    String error = result.getString("error");
                    Toast.makeText(activity.hostActivity, error, Toast.LENGTH_LONG).show();
                    // go back to the previous folder
                    if (activity.breadcrumbStack.size() > 1) {
                        // Example: with a stack of root, A and B, B is removed and A is reloaded.
                        // With only root left, nothing is reloaded.
                        activity.breadcrumbStack.remove(activity.breadcrumbStack.size() - 1);
                        RemoteFile previous = activity.breadcrumbStack.get(activity.breadcrumbStack.size() - 1);
                        activity.breadcrumbAdapter.notifyDataSetChanged();
                        activity.loadRemoteFolder(previous);
                    }
                }
            }
        } catch (JSONException e) {
            Log.v("FileManager", "Error: " + e.getMessage());
        } finally {
            // These calls run after both branches and after a parse error.
            activity.hideProgress();
            activity.afterFolderLoaded();
        }
    }

}
